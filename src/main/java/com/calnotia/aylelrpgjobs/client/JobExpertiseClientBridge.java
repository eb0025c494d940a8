package com.calnotia.aylelrpgjobs.client;

/**
 * Pont de données côté client : lit l'ID du job équipé et son palier depuis le
 * {@link JobClientDataCache}.
 */
public class JobExpertiseClientBridge {

    private JobExpertiseClientBridge() {}

    /** @return l'ID du job actuellement équipé par le joueur local, ou {@code null}. */
    public static String getEquippedJobId() {
        // Passes through to the cache, so the value is the last synced snapshot. It is null when
        // no job is equipped or after logout.
        return JobClientDataCache.getEquippedJobId();
    }

    /** @return le palier de carte actuel du joueur local, ou {@code 0} s'il n'a pas de job équipé. */
    public static int getEquippedJobTier() {
        return JobClientDataCache.getEquippedJobTier();
    }
}

package com.calnotia.aylelrpgjobs.client;

import com.calnotia.aylelrpgjobs.network.PacketServerToClientSyncJobData;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * Cache côté client des données de job du joueur local.
 * <p>
 * Mis à jour à partir des données du paquet {@link com.calnotia.aylelrpgjobs.network.PacketServerToClientSyncJobData PacketServerToClientSyncJobData}.
 * <p>
 * Ne jamais stocker de données autoritaires ici : ce cache est un snapshot local,
 * non vérifié, destiné uniquement à l'affichage.
 */
@OnlyIn(Dist.CLIENT)
public class JobClientDataCache {

    private JobClientDataCache() {}

    // ── État du job équipé ────────────────────────────────────────────────────

    private static String equippedJobId   = null;
    /**
     * A null id with tier 0 is the unequipped state that clear() restores.
     */
    private static int    equippedJobTier = 0;
    private static long   equippedSince   = 0L;

    // ── Progression par job (snapshot de tous les jobs) ───────────────────────

    private static final Map<String, PacketServerToClientSyncJobData.JobProgress> progressByJob = new HashMap<>();

    // ── Salaire ───────────────────────────────────────────────────────────────

    private static int dailyWage        = 0;
    /**
     * This holds the value from the last sync and does not advance between packets.
     * wageSyncClientTimeMs records when that sync arrived on the client clock.
     */
    private static int wageTicksElapsed = 0;

    /** Temps client ({@code System.currentTimeMillis()}) lors de la réception du dernier paquet de synchronisation. */
    private static long wageSyncClientTimeMs = 0L;

    /**
     * This is only changed by update() and clear().
     */
    private static int     protectedBlockCount    = 0;

    /** Vrai si le mode Fondations est actif pour le joueur local. */
    private static boolean foundationsModeActive = false;

    // ── API de mise à jour ────────────────────────────────────────────────────

    /**
     * Remplace l'état de job équipé et l'instantané de progression placés dans le cache.
     *
     * @param jobId                   ID du job équipé, ou null / vide si aucun.
     * @param tier                    palier actuel.
     * @param equippedAt              horodatage d'équipement tel que reçu du serveur.
     * @param allProgress             instantané de la progression de tous les jobs.
     * @param wage                    salaire quotidien.
     * @param ticksElapsed            progression actuelle de la paie (en ticks).
     * @param protectedBlockCount     nombre de blocs actuellement protégés.
     */
    public static void update(String jobId, int tier, long equippedAt,
                               Map<String, PacketServerToClientSyncJobData.JobProgress> allProgress,
                               int wage, int ticksElapsed,
                               int protectedBlockCount) {
        // Null and the empty string both mean "no job" and are stored as null. This lets
        // hasEquippedJob() rely on a null check alone.
        equippedJobId   = (jobId == null || jobId.isEmpty()) ? null : jobId;
        equippedJobTier = tier;
        equippedSince   = equippedAt;

        // The snapshot is replaced, not merged: jobs missing from the new map disappear. A null
        // map leaves the snapshot empty.
        progressByJob.clear();
        if (allProgress != null) progressByJob.putAll(allProgress);

        dailyWage            = wage;
        wageTicksElapsed     = ticksElapsed;
        // This is stamped on every update using the local clock, not a server time, so wage timing
        // restarts from each packet's arrival.
        wageSyncClientTimeMs = System.currentTimeMillis();  // recalé ici
        // Qualified with the class name because the parameter shadows the static field of the same
        // name.
        JobClientDataCache.protectedBlockCount = protectedBlockCount;
    }

    /**
     * Met à jour le drapeau « mode Fondations actif ».
     *
     * @param active {@code true} pour activer le mode, {@code false} pour l'éteindre.
     */
    public static void setFoundationsModeActive(boolean active) {
        // update() never touches this flag; only this setter and clear() change it.
        foundationsModeActive = active;
    }

    /** Réinitialise le cache à l'état vide non équipé (ex. lors de la déconnexion). */
    public static void clear() {
        // wageSyncClientTimeMs is not reset here and keeps the time of the last sync.
        equippedJobId   = null;
        equippedJobTier = 0;
        equippedSince   = 0L;
        dailyWage            = 0;
        wageTicksElapsed     = 0;
        protectedBlockCount  = 0;
        foundationsModeActive = false;
        progressByJob.clear();
    }

    // ── Accesseurs ────────────────────────────────────────────────────────────

    /** @return {@code true} si le mode Fondations est actif pour le joueur local. */
    public static boolean isFoundationsModeActive() { return foundationsModeActive; }

    /** @return l'ID du job équipé actuellement, ou null s'il n'a pas d'équipement. */
    public static String getEquippedJobId() { return equippedJobId; }

    /** @return palier du job équipé (0 si aucun). */
    public static int getEquippedJobTier() { return equippedJobTier; }

    /** @return valeur brute du champ {@code equippedSince} reçue lors de la dernière synchronisation. */
    public static long getEquippedSince() { return equippedSince; }

    /** @return le niveau du joueur pour le job donné, ou 0 si non présent dans le snapshot. */
    public static int getJobLevel(String jobId) {
        PacketServerToClientSyncJobData.JobProgress jp = progressByJob.get(jobId);
        // A job absent from the snapshot reads as level 0, which cannot be told apart from a
        // synced level of 0.
        return jp != null ? jp.level() : 0;
    }

    /** @return la XP du joueur pour le job donné, ou 0 si non présent dans le snapshot. */
    public static long getJobXP(String jobId) {
        PacketServerToClientSyncJobData.JobProgress jp = progressByJob.get(jobId);
        return jp != null ? jp.xp() : 0L;
    }

    /** @return le compteur de récolte pour le job donné, ou 0 si non présent dans le snapshot. */
    public static int getHarvestCount(String jobId) {
        PacketServerToClientSyncJobData.JobProgress jp = progressByJob.get(jobId);
        return jp != null ? jp.harvestCount() : 0;
    }

    /**
     * @return une vue immuable de la progression de tous les jobs synchronisée,
     * y compris pour les jobs non équipés.
     */
    public static Map<String, PacketServerToClientSyncJobData.JobProgress> getAllProgress() {
        // The map is read-only but live: a later update() or clear() changes what a caller holding
        // this map sees.
        return Collections.unmodifiableMap(progressByJob);
    }

    /** @return {@code true} si le joueur local a actuellement un job équipé. */
    public static boolean hasEquippedJob() { return equippedJobId != null; }

    /** @return salaire quotidien synchronisé (0 par défaut). */
    public static int getDailyWage() { return dailyWage; }

    /** @return ticks de paie écoulés lors de la dernière synchronisation. */
    public static int getWageTicksElapsed() { return wageTicksElapsed; }

    /** @return le temps client réel (ms) lors de la réception du dernier paquet de synchronisation. */
    public static long getWageSyncClientTimeMs() { return wageSyncClientTimeMs; }

    /** @return nombre de blocs actuellement protégés pour le joueur local. */
    public static int getProtectedBlockCount() { return protectedBlockCount; }
}

package com.calnotia.aylelrpgjobs.leveling;

import com.calnotia.aylelrpgjobs.config.JobLevelingConfigLoader;

/**
 * Courbe d'XP des métiers : coût d'un palier de niveau, tiré de {@code xp_base} et
 * {@code xp_exponent} (lus par les getters, donc les valeurs synchronisées du serveur côté client).
 */
public final class JobXPCurveCalculator {

    private JobXPCurveCalculator() {}

    /**
     * XP pour passer de {@code level} à {@code level + 1} : {@code round(base × max(1, level)^exposant)},
     * au moins 1. Avec les défauts (40, 1.2), le niveau 0 et le niveau 1 coûtent 40, le niveau 10 coûte 634.
     */
    public static long getXPRequiredForNextLevel(int level) {
        double scaledLevel = Math.pow(Math.max(1, level), JobLevelingConfigLoader.getXpExponent());
        return Math.max(1L, Math.round(JobLevelingConfigLoader.getXpBase() * scaledLevel));
    }
}

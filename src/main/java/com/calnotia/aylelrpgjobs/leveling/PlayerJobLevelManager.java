/*
 * Adds XP to the player's equipped job and turns stored XP into job levels. addJobXP applies the
 * notebook bonus, credits the equipped job, shows the gain, then lets checkAndProcessLevelUp spend
 * XP one level at a time up to the cap from resolveMaxLevel. Each level records a ranking entry,
 * pays a reward, sends two chat lines and syncs at once. A throttled sync follows every addJobXP
 * call. The read-only getters return 0 when the player has no job data.
 */
package com.calnotia.aylelrpgjobs.leveling;

import com.calnotia.aylelrpgjobs.CalnotiaRPGJobsMod;
import com.calnotia.aylelrpgjobs.api.card.IJobCard;
import com.calnotia.aylelrpgjobs.capability.player.PlayerJobData;
import com.calnotia.aylelrpgjobs.capability.player.PlayerJobDataProvider;
import com.calnotia.aylelrpgjobs.card.JobCardRegistry;
import com.calnotia.aylelrpgjobs.compat.LevelingXpGainLineCompat;
import com.calnotia.aylelrpgjobs.compat.econ.JobRewardPayer;
import com.calnotia.aylelrpgjobs.config.JobLevelingConfigLoader;
import com.calnotia.aylelrpgjobs.data.JobRankingData;
import com.calnotia.aylelrpgjobs.item.CompanionNotebookItem;
import com.calnotia.aylelrpgjobs.network.JobDataSyncHelper;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

/**
 * Gère l'ajout d'XP, les niveaux et les récompenses par métier.
 * Niveau max par métier = cap par palier, borné par le cap global de la config.
 */
public class PlayerJobLevelManager {

    public static void addJobXP(ServerPlayer player, long baseAmount) {
        // Zero or negative base amounts are dropped before the notebook bonus is applied.
        if (baseAmount <= 0) return;

        // Bonus XP du Carnet de Compagnons.
        long amount = CompanionNotebookItem.applyBonus(player, baseAmount);

        // If the capability is absent, no XP is stored, but the throttled sync below still runs.
        player.getCapability(PlayerJobDataProvider.PLAYER_JOB_DATA).ifPresent(data -> {
            String jobId = data.getEquippedJobId();
            // With no equipped job, the bonus XP is discarded rather than stored anywhere.
            if (jobId == null || jobId.isEmpty()) return;
            data.addJobXP(jobId, amount);
            // Affiche le gain d'XP bonifié.
            LevelingXpGainLineCompat.showJobXpGain(player,
                    Component.m_237110_(
                            "chat.aylelrpgjobs.xp.job_gain", amount)
                            .m_130940_(ChatFormatting.GREEN));
            // Runs after every gain, so a large amount can raise several levels in one call.
            checkAndProcessLevelUp(player, data, jobId);
        });

        JobDataSyncHelper.syncToClientThrottled(player);
    }

    /**
     * The loop spends XP level by level. If the curve asked 100 at level 3 and 150 at level 4,
     * then 300 XP at level 3 gives level 5 with 50 XP left.
     */
    private static void checkAndProcessLevelUp(ServerPlayer player, PlayerJobData data, String jobId) {
        int maxLevel = resolveMaxLevel(data, jobId);
        IJobCard nameCard = JobCardRegistry.get(jobId);
        String jobNameKey = nameCard != null ? nameCard.getTranslationKey() : jobId;

        while (true) {
            int currentLevel = data.getJobLevel(jobId);
            // A cap of 0 or less means no cap. Once the cap is reached, stored XP is zeroed so it
            // cannot pile up beyond the last level.
            if (maxLevel > 0 && currentLevel >= maxLevel) {
                data.setJobXP(jobId, 0);
                break;
            }
            long xpRequired = JobXPCurveCalculator.getXPRequiredForNextLevel(currentLevel);
            if (data.getJobXP(jobId) < xpRequired) break;

            // XP is subtracted before the level is raised, so the surplus carries into the next
            // pass.
            data.setJobXP(jobId, data.getJobXP(jobId) - xpRequired);
            data.setJobLevel(jobId, currentLevel + 1);
            int newLevel = data.getJobLevel(jobId);
            // The reward tier comes from the equipped card, not from jobId.
            int tier = data.getEquippedJobTier();

            // Classement métier : enregistre le nouveau niveau.
            MinecraftServer server = player.m_20194_();
            // The ranking entry is skipped when no server is available, but the reward is still
            // paid.
            if (server != null) {
                JobRankingData.get(server).recordJobLevel(player.m_20148_(),
                        player.m_7755_().getString(), jobId, newLevel,
                        server.m_129783_().m_46467_());
            }

            // Récompense selon la config par niveau et le palier du métier.
            int reward = JobLevelingConfigLoader.getLevelUpReward(newLevel, tier);
            JobRewardPayer.pay(player, reward);

            player.m_213846_(Component.m_237110_(
                            "aylelrpgjobs.joblevel.up",
                            Component.m_237115_(jobNameKey),
                            String.valueOf(newLevel))
                    .m_130940_(ChatFormatting.GOLD));
            player.m_213846_(Component.m_237110_(
                            "aylelrpgjobs.joblevel.reward", String.valueOf(reward),
                            Component.m_237115_(
                                    JobRewardPayer.getCurrencyKey()))
                    .m_130940_(ChatFormatting.GREEN));
            CalnotiaRPGJobsMod.LOGGER.info(
                    "[CalnotiaRPGJobs] {} est passé niveau {} au métier {} (+{} récompense)",
                    player.m_7755_().getString(), newLevel, jobId, reward);

            // Each level triggers a full, unthrottled sync, so the client sees every step.
            JobDataSyncHelper.syncToClient(player);
        }

        // Marked dirty once, after the loop, even when no level was gained.
        data.markDirty();
    }

    /**
     * Takes the stricter of the two caps. Tier 50 and global 40 gives 40. Tier 0 and global 40
     * gives 40. If both are 0 or less, the result is uncapped.
     */
    private static int resolveMaxLevel(PlayerJobData data, String jobId) {
        int tier = data.getEquippedJobTier();
        IJobCard card = JobCardRegistry.get(jobId);
        // The card's own per-tier cap wins; the config per-tier cap is used only when the job has
        // no registered card.
        int tierCap = card != null ? card.getMaxJobLevel(tier)
                : JobLevelingConfigLoader.getMaxJobLevelForTier(tier);
        int globalCap = JobLevelingConfigLoader.getMaxLevel();

        if (tierCap <= 0) return globalCap;  // pas de cap par palier → fallback sur cap global
        if (globalCap <= 0) return tierCap;  // pas de cap global → utilise le cap par palier
        return Math.min(tierCap, globalCap); // cap le plus restrictif
    }

    public static int getJobLevel(ServerPlayer player, String jobId) {
        // Returns 0 when the player has no job data.
        return player.getCapability(PlayerJobDataProvider.PLAYER_JOB_DATA)
                .map(data -> data.getJobLevel(jobId)).orElse(0);
    }

    public static long getJobXP(ServerPlayer player, String jobId) {
        return player.getCapability(PlayerJobDataProvider.PLAYER_JOB_DATA)
                .map(data -> data.getJobXP(jobId)).orElse(0L);
    }

    public static long getXPRequiredForNextLevel(ServerPlayer player, String jobId) {
        // A player without job data is treated as level 0.
        return JobXPCurveCalculator.getXPRequiredForNextLevel(getJobLevel(player, jobId));
    }
}

package com.calnotia.aylelrpgjobs.handler;

import com.calnotia.aylelrpgjobs.capability.player.PlayerJobData;
import com.calnotia.aylelrpgjobs.capability.player.PlayerJobDataProvider;
import com.calnotia.aylelrpgjobs.config.JobApothecaryConfigLoader;
import com.calnotia.aylelrpgjobs.skill.apothecary.ApothecaryDistillationSkill;

import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BrewingStandBlockEntity;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.server.ServerLifecycleHooks;

/**
 * Compétence « Distillation Accélérée » de l'Alchimiste : chaque intervalle configuré,
 * les supports de brassage à portée du joueur connecté ayant déjà commencé à préparer
 * une potion ont leur compteur vanilla (clé NBT « BrewTime ») réduit.
 */
@Mod.EventBusSubscriber
public class JobBrewingStandSpeedHandler {

    private static final String NBT_BREW_TIME = "BrewTime";

    /**
     * One counter is shared by the whole server, so each interval triggers one sweep for all
     * players.
     */
    private static int tickCounter = 0;

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) { return; }
        if (!JobApothecaryConfigLoader.isDistillationEnabled()) { return; }

        tickCounter++;
        // An interval of 0 or 1 makes a sweep run every tick.
        if (tickCounter < JobApothecaryConfigLoader.getDistillationIntervalTicks()) { return; }
        tickCounter = 0;

        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        if (server == null) { return; }

        List<ServerPlayer> players = server.m_6846_().m_11314_();
        for (int i = 0; i < players.size(); i++) {
            accelerateAround(players.get(i));
        }
    }

    private static void accelerateAround(ServerPlayer player) {
        PlayerJobData data = player.getCapability(PlayerJobDataProvider.PLAYER_JOB_DATA)
                .orElse(null);
        if (data == null) { return; }

        String jobId = data.getEquippedJobId();
        if (jobId == null || jobId.isEmpty()) { return; }
        if (!ApothecaryDistillationSkill.INSTANCE.getId().startsWith(jobId + ".")) { return; }

        double reduction = ApothecaryDistillationSkill.INSTANCE.getReductionForTier(data.getEquippedJobTier());
        if (reduction <= 0.0D) { return; }
        if (!(player.m_9236_() instanceof ServerLevel level)) { return; }

        // Retirer k = T·d / (1 − d) ticks à chaque intervalle T réduit la durée
        // de brassage d'une fraction d.
        int interval = JobApothecaryConfigLoader.getDistillationIntervalTicks();
        // With interval 20 and reduction 0.25, 20 × 0.25 / 0.75 ≈ 6.67 rounds to 7 ticks. That
        // gives 27 ticks of progress per 20 real ticks, about 26% shorter. A reduction of 1 or
        // more gives a non-positive value after the cast.
        int bonusTicks = (int) Math.round(interval * (reduction / (1.0D - reduction)));
        if (bonusTicks <= 0) { return; }
        // Sweeps from different players add up, so a stand in range of two distillers is pushed
        // twice.
        sweepBrewingStands(level, player.m_20183_(), bonusTicks);
    }

    private static void sweepBrewingStands(ServerLevel level, BlockPos center, int bonusTicks) {
        int radius = JobApothecaryConfigLoader.getApothecaryRadius();
        int radiusSq = radius * radius;
        int maxStands = JobApothecaryConfigLoader.getDistillationMaxStands();

        // Seuls les chunks déjà chargés comptent : on n'accélère jamais un stand qui force
        // le chargement d'un chunk (getChunkNow renvoie null pour un chunk non chargé).
        int chunkRadius = (radius >> 4) + 1;
        int centerChunkX = center.m_123341_() >> 4;
        int centerChunkZ = center.m_123343_() >> 4;

        int treated = 0;
        for (int cx = centerChunkX - chunkRadius; cx <= centerChunkX + chunkRadius; cx++) {
            for (int cz = centerChunkZ - chunkRadius; cz <= centerChunkZ + chunkRadius; cz++) {
                LevelChunk chunk = level.m_7726_().m_7131_(cx, cz);
                if (chunk == null) { continue; }

                Map<BlockPos, BlockEntity> blockEntities = chunk.m_62954_();
                if (blockEntities.isEmpty()) { continue; }

                for (Map.Entry<BlockPos, BlockEntity> entry : blockEntities.entrySet()) {
                    if (!(entry.getValue() instanceof BrewingStandBlockEntity stand)) { continue; }
                    if (entry.getKey().m_123331_(center) > radiusSq) { continue; }

                    pushBrewProgress(stand, bonusTicks);

                    // The cap is per player per sweep. A cap of 0 or less still treats one stand.
                    if (++treated >= maxStands) { return; }
                }
            }
        }
    }

    /**
     * Réduit le compteur de préparation d'un stand : sauvegarde NBT, réduction de
     * « BrewTime », puis rechargement du NBT modifié dans le stand.
     */
    private static void pushBrewProgress(BrewingStandBlockEntity stand, int bonusTicks) {
        CompoundTag tag = stand.m_187482_();
        short brewTime = tag.m_128448_(NBT_BREW_TIME);
        if (brewTime <= 1) { return; } // surtout pas de complétion forcée ici

        // Progress never goes below 1, so the stand completes the brew on its own tick. BrewTime 5
        // with a bonus of 7 becomes 1.
        int boosted = Math.max(1, brewTime - bonusTicks);
        if (boosted >= brewTime) { return; }

        tag.m_128376_(NBT_BREW_TIME, (short) boosted);
        // Changes only take effect once the edited tag is loaded back into the stand.
        stand.m_142466_(tag);
    }

}

/*
 * Speeds up lit furnaces near players on a fixed server-tick cycle. The tick handler counts
 * end-of-tick events in one shared static counter. Each time the counter reaches the configured
 * interval, the handler passes every online player to accelerateAround. That method checks the
 * player's equipped job and tier, turns the tier's reduction into bonus ticks and hands them to
 * sweepFurnaces. sweepFurnaces walks the nearby chunks and calls pushCookProgress on each furnace
 * in range, up to a per-player limit.
 */
package com.calnotia.aylelrpgjobs.handler;

import com.calnotia.aylelrpgjobs.capability.player.PlayerJobData;
import com.calnotia.aylelrpgjobs.capability.player.PlayerJobDataProvider;
import com.calnotia.aylelrpgjobs.config.JobLevelingConfigLoader;
import com.calnotia.aylelrpgjobs.skill.smelter.SmelterExpertiseSkill;

import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.entity.AbstractFurnaceBlockEntity;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.server.ServerLifecycleHooks;

/**
 * Smelter Expertise passive: every configured interval, each online player
 * with the Smelter Expertise job equipped fast-forwards the cook timers of
 * lit furnaces within the configured radius around them.
 */
@Mod.EventBusSubscriber
public class JobFurnaceSpeedHandler {

    /**
     * NBT keys that pushCookProgress reads from the furnace's tag, and the key it writes back.
     */
    private static final String NBT_BURN_TIME       = "BurnTime";
    private static final String NBT_COOK_TIME       = "CookTime";
    private static final String NBT_COOK_TIME_TOTAL = "CookTimeTotal";

    /**
     * Counts END-phase ticks since the last cycle; it is shared by all players and reset to zero
     * only when a cycle fires.
     */
    private static int tickCounter = 0;

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        if (!JobLevelingConfigLoader.isSmelterExpertiseEnabled()) return;
        // Because of the pre-increment, an interval of 20 makes ticks 1 to 19 return early and
        // lets the 20th run; an interval of 1 or less runs every tick.
        if (++tickCounter < JobLevelingConfigLoader.getSmelterExpertiseIntervalTicks()) return;
        tickCounter = 0;

        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        if (server == null) return;
        List<ServerPlayer> players = server.m_6846_().m_11314_();
        for (int i = 0; i < players.size(); i++) {
            accelerateAround(players.get(i));
        }
    }

    private static void accelerateAround(ServerPlayer player) {
        PlayerJobData data = player.getCapability(PlayerJobDataProvider.PLAYER_JOB_DATA).orElse(null);
        if (data == null) return;
        // The equipped job id plus a dot must be a prefix of the skill id, so job x matches skill
        // ids that begin with x followed by a dot. A null or empty job id becomes a single
        // NUL-character prefix.
        if (!SmelterExpertiseSkill.INSTANCE.getId().startsWith(jobPrefix(data.getEquippedJobId()))) return;
        double reduction = SmelterExpertiseSkill.INSTANCE.getReductionForTier(data.getEquippedJobTier());
        if (reduction <= 0) return;

        if (!(player.m_9236_() instanceof ServerLevel level)) return;

        // Equivalent ticks-skipped per cycle.
        int bonusTicks = (int) Math.round(
                JobLevelingConfigLoader.getSmelterExpertiseIntervalTicks()
                        * (reduction / (1.0 - reduction)));
        // The formula adds interval * r / (1 - r) ticks per cycle for a reduction r. With an
        // interval of 20, r = 0.25 gives 6.67, rounded to 7, and r = 0.5 gives 20. Very small
        // reductions round to zero and stop here.
        if (bonusTicks <= 0) return;

        sweepFurnaces(level, player.m_20183_(), bonusTicks);
    }

    private static void sweepFurnaces(ServerLevel level, BlockPos center, int bonusTicks) {
        int radius = JobLevelingConfigLoader.getSmelterExpertiseRadius();
        int radiusSq = radius * radius;
        int maxFurnaces = JobLevelingConfigLoader.getSmelterExpertiseMaxFurnaces();
        // The chunk span covers the radius plus one chunk of slack: a radius of 16 gives (16 >> 4)
        // + 1 = 2, a 5 by 5 square of chunks around the player's chunk.
        int chunkRadius = (radius >> 4) + 1;
        int centerChunkX = center.m_123341_() >> 4;
        int centerChunkZ = center.m_123343_() >> 4;
        int treated = 0;
        for (int cx = centerChunkX - chunkRadius; cx <= centerChunkX + chunkRadius; cx++) {
            for (int cz = centerChunkZ - chunkRadius; cz <= centerChunkZ + chunkRadius; cz++) {
                // Chunks returned as null are skipped.
                LevelChunk chunk = level.m_7726_().m_7131_(cx, cz);
                if (chunk == null) continue;
                // Matching on the block entity is enough — furnace BEs are AbstractFurnaceBlockEntity.
                Map<BlockPos, BlockEntity> blockEntities = chunk.m_62954_();
                if (blockEntities.isEmpty()) continue;
                for (Map.Entry<BlockPos, BlockEntity> e : blockEntities.entrySet()) {
                    if (!(e.getValue() instanceof AbstractFurnaceBlockEntity furnace)) continue;
                    // Entries whose m_123331_ value from the center exceeds the radius squared are
                    // skipped, which trims the square chunk scan down to the radius.
                    if (e.getKey().m_123331_(center) > radiusSq) continue;
                    pushCookProgress(furnace, bonusTicks);
                    treated++;
                    // treated is local to one call, so the cap limits furnaces per player per
                    // cycle, and players who overlap can each push the same furnace.
                    if (treated >= maxFurnaces) return;
                }
            }
        }
    }

    /**
     * Adds {@code bonusTicks} to the furnace's CookTime NBT, capped to one
     * tick before CookTimeTotal so vanilla still fires its completion path
     * via the BlockEntity tick.
     */
    private static void pushCookProgress(AbstractFurnaceBlockEntity furnace, int bonusTicks) {
        CompoundTag tag = furnace.m_187482_();
        if (tag.m_128448_(NBT_BURN_TIME) <= 0) return; // unlit furnaces don't progress
        short cookTime = tag.m_128448_(NBT_COOK_TIME);
        short cookTimeTotal = tag.m_128448_(NBT_COOK_TIME_TOTAL);
        // Only furnaces with positive progress are pushed; a total of 1 or less leaves no tick
        // below the cap to move to.
        if (cookTime <= 0 || cookTimeTotal <= 1) return;
        int next = cookTime + bonusTicks;
        int cap = cookTimeTotal - 1;
        if (next >= cap) next = cap;
        // For example, CookTime 150, total 200 and bonus 60 give 210, which is capped to 199. A
        // furnace already at 199 gets a next value equal to cookTime and is left untouched.
        if (next <= cookTime) return;
        tag.m_128376_(NBT_COOK_TIME, (short) next);
        // The edited tag is passed back to the furnace through m_142466_.
        furnace.m_142466_(tag);
    }

    private static String jobPrefix(String jobId) {
        return (jobId == null || jobId.isEmpty()) ? "\0" : jobId + ".";
    }
}

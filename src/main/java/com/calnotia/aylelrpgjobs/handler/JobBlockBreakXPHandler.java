package com.calnotia.aylelrpgjobs.handler;

import com.calnotia.aylelrpgjobs.capability.player.PlayerJobData;
import com.calnotia.aylelrpgjobs.capability.player.PlayerJobDataProvider;
import com.calnotia.aylelrpgjobs.config.JobLevelingConfigLoader;
import com.calnotia.aylelrpgjobs.leveling.PlayerJobLevelManager;
import com.calnotia.aylelrpgjobs.skill.JobHarvestSkillProcessor;

import it.unimi.dsi.fastutil.longs.LongOpenHashSet;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraftforge.common.util.FakePlayer;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Grants job XP to a player when they <b>break</b> a configured block and when
 * they <b>place</b> a configured block.
 *
 * <p>Break XP is resolved from the job's block table ({@link #getBlockXpForJob(String, BlockState)});
 * place XP from the job's separate place table ({@link #getPlaceXpForJob(String, BlockState)}).
 * Both are keyed by the block's registry id, then tag fallbacks.</p>
 *
 * <p>To stop place-then-break farming, any block worth at least the
 * placed-tracking minimum XP for some job is recorded when a player places it
 * and removed when it is broken. Breaking a tracked block whose break XP reaches
 * that minimum grants no XP.</p>
 *
 * Tracking is stored in a server-side {@link LongOpenHashSet} per dimension
 * (primitive longs, not {@code BlockPos} objects) for low memory per entry. It is
 * not persisted across restarts.
 */
@Mod.EventBusSubscriber
public class JobBlockBreakXPHandler {

    /** Per-dimension placed-block set, cleared on server stop. Not persisted. */
    private static final Map<ResourceKey<Level>, LongOpenHashSet> placedBlocks = new HashMap<>();

    /** Lazily-built block-tag keys, cached per tag id. */
    private static final Map<String, TagKey<Block>> tagCache = new HashMap<>();

    // =========================================================================
    // Placed-block tracking
    // =========================================================================

    /**
     * Record blocks placed by a player so a later break of the same position
     * grants no XP. Tracking is gated on the block's <i>configured</i> XP via
     * {@link #deservesTracking(BlockState)} — a block that grants basically no
     * XP can't be farmed, so it is not worth remembering.
     */
    @SubscribeEvent
    public static void onBlockPlace(BlockEvent.EntityPlaceEvent event) {
        if (event.getLevel().m_5776_()) return;
        // Any Player counts here, including fake players, even though they never receive place XP.
        if (!(event.getEntity() instanceof Player)) return;

        BlockState placed = event.getPlacedBlock();
        // Crops (blocks with an integer `age`) are never tracked, so replanted
        // crops keep their harvest XP.
        if (isCrop(placed)) return;

        // Only worry about protecting blocks that are actually worth farming.
        if (!deservesTracking(placed)) return;

        // Levels without a dimension key (not a ServerLevel) are never tracked.
        ResourceKey<Level> dim = dimensionOf(event.getLevel());
        if (dim == null) return;
        // The packed long position must match the key used by untrack.
        placedBlocks.computeIfAbsent(dim, k -> new LongOpenHashSet())
                .add(event.getPos().m_121878_());
    }

    // =========================================================================
    // Placing XP
    // =========================================================================

    /**
     * Grant place XP when a player places a block, using the job's place table.
     *
     * <p>Runs as its own subscriber, independent of placed-block tracking.</p>
     */
    @SubscribeEvent
    public static void onBlockPlaceGrantsXP(BlockEvent.EntityPlaceEvent event) {
        if (event.getLevel().m_5776_()) return;

        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        if (player instanceof FakePlayer) return;
        // Creative players get no place XP.
        if (player.m_7500_()) return;

        PlayerJobData data = getJobData(player);
        if (data == null) return;
        String jobId = data.getEquippedJobId();
        if (jobId == null || jobId.isEmpty()) return;

        // Only jobs with a place section grant place XP.
        if (!JobLevelingConfigLoader.hasPlaceXpTable(jobId)) return;

        long baseXp = getPlaceXpForJob(jobId, event.getPlacedBlock());
        if (baseXp <= 0) return;

        double multiplier = getDistanceMultiplier(player);
        // A positive base never rounds down to 0. For example, base 3 × 0.1 = 0.3 rounds to 0,
        // then becomes 1.
        long finalXp = Math.max(1, Math.round(baseXp * multiplier));
        PlayerJobLevelManager.addJobXP(player, finalXp);
    }

    /**
     * Resolve place XP for the placed block using the job's place table:
     * explicit block id → tag fallbacks → seed fallback for crops (crop-fallback
     * jobs only) → the job's place default.
     */
    private static long getPlaceXpForJob(String jobId, BlockState state) {
        ResourceLocation id = ForgeRegistries.BLOCKS.getKey(state.m_60734_());
        if (id == null) return 0;

        // An explicit entry wins even when it is 0, so an explicit 0 blocks the tag and default
        // fallbacks.
        Long explicit = JobLevelingConfigLoader.getExplicitPlaceXp(jobId, id.toString());
        if (explicit != null) return explicit;

        long tagXp = resolvePlaceTagXp(jobId, state);
        // Tag entries with 0 or negative XP fall through to the next stage.
        if (tagXp > 0) return tagXp;

        // Crop-fallback jobs grant the flat seed default for planting crops.
        if (JobLevelingConfigLoader.hasCropFallback(jobId) && isCrop(state)) {
            return JobLevelingConfigLoader.getSeedPlaceFallbackXp();
        }

        return JobLevelingConfigLoader.getPlaceDefaultXp(jobId);
    }

    private static long resolvePlaceTagXp(String jobId, BlockState state) {
        List<JobLevelingConfigLoader.TagXpEntry> fallbacks = JobLevelingConfigLoader.getPlaceTagFallbacks(jobId);
        // The first matching tag in config order wins, so list order matters.
        for (int i = 0; i < fallbacks.size(); i++) {
            JobLevelingConfigLoader.TagXpEntry e = fallbacks.get(i);
            if (state.m_204336_(getTagKey(e.tagId))) return e.xp;
        }
        return 0;
    }

    // =========================================================================
    // Breaking XP
    // =========================================================================

    @SubscribeEvent
    public static void onBlockBreak(BlockEvent.BreakEvent event) {
        if (event.getLevel().m_5776_()) return;

        if (!(event.getPlayer() instanceof ServerPlayer player)) return;
        if (player instanceof FakePlayer) return;

        // Always consume the tracking entry for a broken block, even in creative.
        boolean wasPlacedByPlayer = untrack(event.getLevel(), event.getPos());

        if (player.m_7500_()) return;

        PlayerJobData data = getJobData(player);
        if (data == null) return;

        String jobId = data.getEquippedJobId();
        if (jobId == null || jobId.isEmpty()) return;

        // Only jobs with a block XP table grant break XP.
        if (!JobLevelingConfigLoader.hasBlockXpTable(jobId)) return;

        // This is the state being broken, so crop age reflects the harvested block.
        long baseXp = getBlockXpForJob(jobId, event.getState());
        if (baseXp <= 0) return;

        // Exploit guard: a big-XP block that was just placed grants no XP.
        if (wasPlacedByPlayer && baseXp >= JobLevelingConfigLoader.getPlacedTrackingMinXp()) {
            return;
        }

        double multiplier = getDistanceMultiplier(player);
        long finalXp = Math.max(1, Math.round(baseXp * multiplier));

        PlayerJobLevelManager.addJobXP(player, finalXp);

        // Harvest skill hook for the equipped job.
        JobHarvestSkillProcessor.onEligibleBlockBroken(
                player, data, jobId, event.getPos());
    }

    /** Drop all placed-block tracking when the server stops (no persistence). */
    @SubscribeEvent
    public static void onServerStopped(ServerStoppedEvent event) {
        placedBlocks.clear();
    }

    // =========================================================================
    // Block lookup / resolution
    // =========================================================================

    /**
     * Resolve block-break XP for a broken block using the job's block table:
     * explicit block id → tag fallbacks → crop fallback (crop-fallback jobs
     * only) → 0. Every non-zero result is passed through {@link #applyMaturity}.
     */
    private static long getBlockXpForJob(String jobId, BlockState state) {
        ResourceLocation id = ForgeRegistries.BLOCKS.getKey(state.m_60734_());
        if (id == null) return 0;

        Long explicit = JobLevelingConfigLoader.getExplicitBlockXp(jobId, id.toString());
        // An explicit 0 goes through applyMaturity and yields 0, skipping tags and the crop
        // fallback.
        if (explicit != null) return applyMaturity(jobId, state, explicit);

        long tagXp = resolveTagXp(jobId, state);
        if (tagXp > 0) return applyMaturity(jobId, state, tagXp);

        // A job that opts into the crop fallback grants a flat crop amount for
        // unlisted crops, maturity-scaled the same way.
        if (JobLevelingConfigLoader.hasCropFallback(jobId) && isCrop(state)) {
            return applyMaturity(jobId, state, JobLevelingConfigLoader.getCropFallbackXp());
        }

        // Unlisted block: 0 XP.
        return 0;
    }

    /**
     * Scale a crop's base XP by its maturity, or 0 when it's below the threshold.
     * Blocks without an {@code age} property always pay the full base.
     */
    private static long applyMaturity(String jobId, BlockState state, long baseXp) {
        if (baseXp <= 0) return 0;

        // The maturity model only applies to jobs with the crop fallback.
        if (!JobLevelingConfigLoader.hasCropFallback(jobId)) return baseXp;

        IntegerProperty age = getAgeProperty(state);
        if (age == null) return baseXp; // non-age block: full base, no maturity gate
        double fraction = getMaturityFraction(state);
        // With a threshold of 0.5, for example, age 3 of 7 (about 0.43) pays nothing.
        if (fraction < JobLevelingConfigLoader.getCropMaturityThreshold()) return 0;
        // For example, base 10 at age 5 of 7 gives round(7.14) = 7, and the floor of 1 keeps tiny
        // fractions paying.
        return Math.max(1, Math.round(baseXp * fraction));
    }

    /** The block's integer {@code age} property (crop maturity), or null if it has none. */
    @SuppressWarnings("unchecked")
    private static IntegerProperty getAgeProperty(BlockState state) {
        // The first integer property named exactly "age" is used.
        for (Property<?> prop : state.m_61147_()) {
            if (prop instanceof IntegerProperty ip && "age".equals(prop.m_61708_())) return ip;
        }
        return null;
    }

    /** True for blocks with an integer {@code age} property, i.e. crops. */
    private static boolean isCrop(BlockState state) {
        // Any block with an integer age counts, not only farm crops.
        return getAgeProperty(state) != null;
    }

    /**
     * Fraction of a crop's final growth reached by this block state, in [0, 1].
     * Returns 1.0 for blocks without an {@code age} property or with a max age of 0;
     * otherwise age / max(age), read from the block state.
     */
    private static double getMaturityFraction(BlockState state) {
        IntegerProperty age = getAgeProperty(state);
        if (age == null) return 1.0;

        int current = state.m_61143_(age);
        int maxAge = 0;
        // The max is taken from the property's possible values rather than assumed from a fixed
        // range.
        for (int v : age.m_6908_()) if (v > maxAge) maxAge = v;
        if (maxAge <= 0) return 1.0;
        return (double) current / maxAge;
    }

    private static long resolveTagXp(String jobId, BlockState state) {
        List<JobLevelingConfigLoader.TagXpEntry> fallbacks = JobLevelingConfigLoader.getTagFallbacks(jobId);
        for (int i = 0; i < fallbacks.size(); i++) {
            JobLevelingConfigLoader.TagXpEntry e = fallbacks.get(i);
            if (state.m_204336_(getTagKey(e.tagId))) return e.xp;
        }
        return 0;
    }

    private static TagKey<Block> getTagKey(String tagId) {
        // One TagKey per tag id string, reused across lookups.
        return tagCache.computeIfAbsent(tagId,
                id -> TagKey.m_203882_(Registries.f_256747_, new ResourceLocation(id)));
    }

    // =========================================================================
    // Tracking internals
    // =========================================================================

    /**
     * True iff this block grants at least the placed-tracking minimum break XP
     * for at least one job. Only such blocks need placed-block protection. The
     * cost is bounded: only blocks placed by players ever reach this check.
     */
    private static boolean deservesTracking(BlockState state) {
        long min = JobLevelingConfigLoader.getPlacedTrackingMinXp();
        // A minimum of 0 or less disables tracking entirely.
        if (min <= 0) return false;
        // Uses break XP, including maturity, for every job with a block table, so the cost grows
        // with the number of jobs.
        for (String jobId : JobLevelingConfigLoader.getJobIdsWithBlockXp()) {
            if (getBlockXpForJob(jobId, state) >= min) return true;
        }
        return false;
    }

    /**
     * Remove the position from the tracked set.
     *
     * @return true if it was present — i.e. the player placed this block
     */
    private static boolean untrack(LevelAccessor level, BlockPos pos) {
        ResourceKey<Level> dim = dimensionOf(level);
        if (dim == null) return false;
        LongOpenHashSet set = placedBlocks.get(dim);
        if (set == null) return false;
        // Removing consumes the entry, so only the first break after placement is treated as
        // player-placed.
        return set.remove(pos.m_121878_());
    }

    private static ResourceKey<Level> dimensionOf(LevelAccessor level) {
        return level instanceof ServerLevel sl ? sl.m_46472_() : null;
    }

    private static PlayerJobData getJobData(ServerPlayer player) {
        // Null when the player has no job capability attached.
        return player.getCapability(PlayerJobDataProvider.PLAYER_JOB_DATA).orElse(null);
    }

    /**
     * XP multiplier based on squared horizontal distance from world spawn.
     * Returns 1.0 outside a server level.
     */
    public static double getDistanceMultiplier(ServerPlayer player) {
        if (player.m_9236_() instanceof ServerLevel serverLevel) {
            BlockPos spawnPos = serverLevel.m_220360_();
            double dx = player.m_20185_() - spawnPos.m_123341_();
            double dz = player.m_20189_() - spawnPos.m_123343_();
            // Height is ignored and the squared distance is passed as is. For example, dx = 30 and
            // dz = 40 give 2500 (a distance of 50).
            return JobLevelingConfigLoader.getDistanceXpMultiplier(dx * dx + dz * dz);
        }
        return 1.0;
    }
}

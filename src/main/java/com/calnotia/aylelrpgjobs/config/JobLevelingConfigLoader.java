/*
 * Loads a JSON settings file into static fields, and answers lookups for job XP tables, distance
 * multipliers, level-up rewards, wages, job-change costs, and smelter and builder skill values.
 * load() builds a default tree, reads the file, runs three legacy migrations, merges, writes the
 * file back when anything changed, then hands the tree to one section parser after another. Each
 * parser validates entries and refills its static map, list or array. Most getters read those
 * fields directly, but many first ask JobServerSyncedDisplayValues.forCurrentThread() and use its
 * values when it returns non-null. Until load() succeeds, scalars hold the DEFAULT_ constants
 * while the maps and distance arrays are empty.
 */
package com.calnotia.aylelrpgjobs.config;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class JobLevelingConfigLoader {
    /**
     * The same name goes to readJson, getConfigFilePath and writeJson, so the file that is read,
     * checked for existence and rewritten is the same one.
     */
    private static final String FILE_NAME = "job_leveling_config.json";

    /**
     * These strings are the property names read and written in the JSON file. Changing one makes
     * load() look for a different property, so a value saved under the old name is no longer read.
     */
    private static final String KEY_XP_BASE = "xp_base";
    private static final String KEY_XP_EXPONENT = "xp_exponent";
    private static final String KEY_MAX_LEVEL = "max_level";
    private static final String KEY_LEVELS_PER_TIER = "levels_per_tier";

    /**
     * The distance array holds objects with max_distance and multiplier, in any order. Bounds are
     * written unsquared and loadDistanceMultipliers squares them.
     */
    private static final String KEY_DISTANCE_MULTS = "distance_xp_multipliers";
    private static final String KEY_DISTANCE_BEYOND = "distance_xp_multiplier_beyond";
    private static final String KEY_JOB_BLOCK_XP = "job_block_xp";
    private static final String KEY_JOB_TAG_FALLBACKS = "job_block_xp_tag_fallbacks";

    private static final String KEY_JOB_PLACE_XP = "job_place_xp";
    private static final String KEY_JOB_PLACE_TAG_FALLBACKS = "job_place_xp_tag_fallbacks";
    private static final String KEY_JOB_PLACE_DEFAULT_XP = "job_place_default_xp";

    private static final String KEY_JOB_SMELT_XP = "job_smelt_xp";
    private static final String KEY_JOB_SMELT_TAG_FALLBACKS = "job_smelt_xp_tag_fallbacks";
    private static final String KEY_SMELT_REQUIRE_FURNACE_OWNER = "smelt_require_furnace_owner";
    private static final String KEY_SMELTER_GENEROUS = "smelter_generous_melt";
    private static final String KEY_SMELTER_EXPERTISE = "smelter_expertise";
    /**
     * These chance and expertise keys are looked up inside the smelter_generous_melt and
     * smelter_expertise objects, not at the root. "enabled", "radius" and "interval_ticks" also
     * occur under builder_vision through separate constants with the same strings.
     */
    private static final String KEY_GENEROUS_CHANCE_1 = "chance_level_1";
    private static final String KEY_GENEROUS_CHANCE_2 = "chance_level_2";
    private static final String KEY_GENEROUS_CHANCE_3 = "chance_level_3";
    private static final String KEY_EXPERTISE_ENABLED = "enabled";
    private static final String KEY_EXPERTISE_RADIUS = "radius";
    private static final String KEY_EXPERTISE_INTERVAL_TICKS = "interval_ticks";
    private static final String KEY_EXPERTISE_MAX_FURNACES = "max_furnaces";
    private static final String KEY_EXPERTISE_REDUCTION_1 = "cook_time_reduction_level_1";
    private static final String KEY_EXPERTISE_REDUCTION_2 = "cook_time_reduction_level_2";
    private static final String KEY_EXPERTISE_REDUCTION_3 = "cook_time_reduction_level_3";

    private static final String KEY_CROP_MATURITY_THRESHOLD = "crop_maturity_threshold";
    private static final String KEY_CROP_FALLBACK_XP = "crop_fallback_xp";
    private static final String KEY_SEED_PLACE_FALLBACK_XP = "seed_place_fallback_xp";
    private static final String KEY_CROP_FALLBACK_JOBS = "crop_fallback_jobs";
    private static final String KEY_REPLANT_DELAY_TICKS = "replant_delay_ticks";
    private static final String KEY_TAG = "tag";
    private static final String KEY_TAG_XP = "xp";
    private static final String KEY_PLACED_TRACKING_MIN_XP = "placed_tracking_min_xp";
    /**
     * Legacy keys are read only by the migrations and by loadLegacyMinerBlockXp, which serves the
     * deprecated getBlockXp and getDefaultOreXp.
     */
    private static final String KEY_LEGACY_MINER_BLOCK_XP = "miner_block_xp";
    private static final String KEY_LEGACY_DEFAULT_ORE_XP = "default_ore_xp";

    private static final String KEY_LEVELUP_REWARD_BASE = "level_up_reward_base";
    private static final String KEY_LEVELUP_REWARD_PER_LEVEL = "level_up_reward_per_level";
    private static final String KEY_LEVELUP_REWARD_EXPONENT = "level_up_reward_exponent";
    private static final String KEY_TIER_EARNINGS_BONUS = "tier_earnings_bonus_percent";
    private static final String KEY_XP_SYNC_INTERVAL = "xp_sync_interval_ticks";
    private static final String KEY_DAILY_WAGE_BY_TIER = "daily_wage_by_tier";
    private static final String KEY_DAILY_WAGE_FALLBACK = "daily_wage_fallback_per_tier";
    private static final String KEY_WAGE_INTERVAL_TICKS = "wage_interval_ticks";
    private static final String KEY_RARITY_WAGE_MULTS = "rarity_wage_multipliers";
    private static final String KEY_JOB_CHANGE_COST_VALENS = "job_change_cost_valens";
    private static final String KEY_JOB_CHANGE_COST_EMERALDS = "job_change_cost_emeralds";
    private static final String KEY_JOB_CHANGE_COST_GROWTH = "job_change_cost_growth_percent";
    /**
     * upgradeJobChangeCost treats the presence of this property as "already upgraded". It never
     * compares the stored number.
     */
    private static final String KEY_JOB_CHANGE_COST_VERSION = "job_change_cost_version";
    private static final String KEY_LEGACY_UNEQUIP_COST_VALENS = "unequip_cost_valens";
    private static final String KEY_LEGACY_UNEQUIP_COST_EMERALDS = "unequip_cost_emeralds";
    private static final String KEY_RANKING_PAGE_SIZE = "ranking_page_size";
    private static final String KEY_STARTER_JOBS = "starter_jobs";
    private static final String KEY_BUILDER_VISION = "builder_vision";
    private static final String KEY_VISION_ENABLED = "enabled";
    private static final String KEY_VISION_RADIUS = "radius";
    private static final String KEY_VISION_MAX_PARTICLES = "max_particles";
    private static final String KEY_VISION_INTERVAL_TICKS = "interval_ticks";
    private static final String KEY_VISION_PARTICLE = "particle";
    private static final String KEY_BUILDER_EXPIRY = "builder_expiry";
    private static final String KEY_EXPIRY_DAYS = "days_without_login";
    private static final String KEY_BUILDER_REACH = "builder_reach";
    private static final String KEY_REACH_LEVEL_1 = "bonus_level_1";
    private static final String KEY_REACH_LEVEL_2 = "bonus_level_2";
    private static final String KEY_REACH_LEVEL_3 = "bonus_level_3";
    private static final String KEY_BUILDER_QUOTA = "builder_quota";
    private static final String KEY_QUOTA_LEVEL_1 = "blocks_level_1";
    private static final String KEY_QUOTA_LEVEL_2 = "blocks_level_2";
    private static final String KEY_QUOTA_LEVEL_3 = "blocks_level_3";
    private static final String KEY_MAX_DISTANCE = "max_distance";
    private static final String KEY_MULTIPLIER = "multiplier";

    /**
     * Job ids serve only as keys in the default tables and lists. The loaders accept any job key
     * found in the file, not just these six.
     */
    private static final String JOB_MINER = "miner";
    private static final String JOB_LUMBERJACK = "lumberjack";
    private static final String JOB_EXCAVATOR = "excavator";
    private static final String JOB_FARMER = "farmer";
    private static final String JOB_BUILDER = "builder";
    private static final String JOB_SMELTER = "smelter";

    /**
     * Each DEFAULT_ constant is used up to three times: as the field's starting value, as the
     * value placed in buildDefaults, and as the fallback when a key is absent or rejected.
     */
    private static final double DEFAULT_XP_BASE = 40.0;
    private static final double DEFAULT_XP_EXPONENT = 1.2;
    private static final int DEFAULT_MAX_LEVEL = 0;
    private static final int DEFAULT_LEVELS_PER_TIER = 50;
    private static final long DEFAULT_ORE_TAG_XP = 10L;
    private static final long DEFAULT_LOG_TAG_XP = 3L;
    private static final long DEFAULT_EXCAVATOR_TAG_XP = 2L;
    private static final long DEFAULT_CROP_TAG_XP = 3L;

    private static final long DEFAULT_SEED_PLACE_XP = 1L;

    private static final long DEFAULT_BUILDER_PLACE_XP = 2L;
    private static final long DEFAULT_BUILDER_CRAFTED_XP = 3L;
    private static final long DEFAULT_BUILDER_COSTLY_XP = 5L;
    private static final long DEFAULT_BUILDER_VALUABLE_XP = 7L;

    private static final long DEFAULT_INGOT_TAG_XP = 4L;
    private static final long DEFAULT_SMELT_MINERAL_XP = 1L;
    private static final boolean DEFAULT_SMELT_REQUIRE_FURNACE_OWNER = true;
    private static final double DEFAULT_GENEROUS_CHANCE_1 = 0.05;
    private static final double DEFAULT_GENEROUS_CHANCE_2 = 0.10;
    private static final double DEFAULT_GENEROUS_CHANCE_3 = 0.15;
    private static final boolean DEFAULT_EXPERTISE_ENABLED = true;
    private static final int DEFAULT_EXPERTISE_RADIUS = 32;
    private static final int DEFAULT_EXPERTISE_INTERVAL_TICKS = 20;
    private static final int DEFAULT_EXPERTISE_MAX_FURNACES = 64;
    private static final double DEFAULT_EXPERTISE_REDUCTION_1 = 0.10;
    private static final double DEFAULT_EXPERTISE_REDUCTION_2 = 0.20;
    private static final double DEFAULT_EXPERTISE_REDUCTION_3 = 0.30;
    private static final double DEFAULT_CROP_MATURITY_THRESHOLD = 0.75;
    private static final long DEFAULT_PLACED_TRACKING_MIN_XP = 2L;
    private static final double DEFAULT_DISTANCE_BEYOND = 5.0;
    private static final double DEFAULT_LEVELUP_REWARD_BASE = 112.5;
    private static final double DEFAULT_LEVELUP_REWARD_PER_LEVEL = 11.25;
    private static final double DEFAULT_LEVELUP_REWARD_EXPONENT = 1.2;
    private static final double DEFAULT_TIER_EARNINGS_BONUS = 10.0;
    private static final int DEFAULT_XP_SYNC_INTERVAL = 20;
    private static final int DEFAULT_DAILY_WAGE_FALLBACK = 300;
    private static final int DEFAULT_WAGE_INTERVAL_TICKS = 24000;
    private static final double DEFAULT_RARITY_WAGE_MULT = 1.0;
    private static final int DEFAULT_JOB_CHANGE_COST_VALENS = 30000;
    private static final int DEFAULT_JOB_CHANGE_COST_EMERALDS = 256;
    private static final double DEFAULT_JOB_CHANGE_COST_GROWTH = 10.0;
    /**
     * Only upgradeJobChangeCost uses this, to recognise a stored valens cost still equal to the
     * old default.
     */
    private static final int LEGACY_DEFAULT_JOB_CHANGE_COST_VALENS = 1500;
    /**
     * Written into new files and by the upgrade. Because the upgrade checks presence, not value,
     * raising this number would not make the upgrade run again on files that already carry the
     * key.
     */
    private static final int JOB_CHANGE_COST_VERSION = 1;
    private static final int DEFAULT_RANKING_PAGE_SIZE = 100;
    /**
     * These arrays are only read by buildDefaults to fill the JSON arrays. The loaded values live
     * in starterJobs and cropFallbackJobs.
     */
    private static final String[] DEFAULT_STARTER_JOBS = { JOB_MINER, JOB_LUMBERJACK, JOB_EXCAVATOR };
    private static final boolean DEFAULT_VISION_ENABLED = true;
    private static final int DEFAULT_VISION_RADIUS = 24;
    private static final int DEFAULT_VISION_MAX_PARTICLES = 200;
    private static final int DEFAULT_VISION_INTERVAL_TICKS = 20;
    private static final String DEFAULT_VISION_PARTICLE = "minecraft:wax_on";
    private static final double DEFAULT_EXPIRY_DAYS = 90.0;
    private static final double DEFAULT_REACH_LEVEL_1 = 4.0;
    private static final double DEFAULT_REACH_LEVEL_2 = 6.0;
    private static final double DEFAULT_REACH_LEVEL_3 = 8.0;
    private static final int DEFAULT_QUOTA_LEVEL_1 = 10000;
    private static final int DEFAULT_QUOTA_LEVEL_2 = 20000;
    private static final int DEFAULT_QUOTA_LEVEL_3 = 30000;
    private static final String[] DEFAULT_CROP_FALLBACK_JOBS = { JOB_FARMER };
    private static final int DEFAULT_REPLANT_DELAY_TICKS = 10;

    /**
     * Non-final scalars start at their defaults, so getters called before load() return the
     * compiled-in values.
     */
    private static double xpBase = DEFAULT_XP_BASE;
    private static double xpExponent = DEFAULT_XP_EXPONENT;
    private static int maxLevel = DEFAULT_MAX_LEVEL;
    private static int levelsPerTier = DEFAULT_LEVELS_PER_TIER;

    /**
     * Job id to block id to XP. The map is final and cleared and refilled on each load, so
     * unmodifiable views handed out earlier show the reloaded contents.
     */
    private static final Map<String, Map<String, Long>> jobBlockXp = new HashMap<>();
    /**
     * Job id to tag entries, kept in file order. Each list holds only entries with a non-empty tag
     * and XP above zero.
     */
    private static final Map<String, List<TagXpEntry>> jobTagFallbacks = new HashMap<>();

    private static long placedTrackingMinXp = DEFAULT_PLACED_TRACKING_MIN_XP;
    /**
     * The place tables follow the break tables. jobPlaceDefaultXp holds one positive value per
     * job, used when nothing more specific is configured.
     */
    private static final Map<String, Map<String, Long>> jobPlaceXp = new HashMap<>();
    private static final Map<String, List<TagXpEntry>> jobPlaceTagFallbacks = new HashMap<>();
    private static final Map<String, Long> jobPlaceDefaultXp = new HashMap<>();

    private static final Map<String, Map<String, Long>> jobSmeltXp = new HashMap<>();
    private static final Map<String, List<TagXpEntry>> jobSmeltTagFallbacks = new HashMap<>();
    private static boolean smeltRequireFurnaceOwner = DEFAULT_SMELT_REQUIRE_FURNACE_OWNER;
    /**
     * Indexed by skill level. Index 0 stays 0.0 and the loaders only overwrite 1 to 3, so the
     * array length of 4 sets the cap the getters apply with Math.min.
     */
    private static final double[] generousChanceByLevel = { 0.0, DEFAULT_GENEROUS_CHANCE_1, DEFAULT_GENEROUS_CHANCE_2,
            DEFAULT_GENEROUS_CHANCE_3 };
    private static boolean expertiseEnabled = DEFAULT_EXPERTISE_ENABLED;
    private static int expertiseRadius = DEFAULT_EXPERTISE_RADIUS;
    private static int expertiseIntervalTicks = DEFAULT_EXPERTISE_INTERVAL_TICKS;
    private static int expertiseMaxFurnaces = DEFAULT_EXPERTISE_MAX_FURNACES;
    /**
     * Same layout as generousChanceByLevel. Values stay within 0.0 to 1.0 because readChance fills
     * both arrays.
     */
    private static final double[] expertiseReductionByLevel = { 0.0, DEFAULT_EXPERTISE_REDUCTION_1,
            DEFAULT_EXPERTISE_REDUCTION_2, DEFAULT_EXPERTISE_REDUCTION_3 };

    /**
     * A set, so a job listed twice in crop_fallback_jobs is stored once. hasCropFallback is an
     * exact, case-sensitive match.
     */
    private static final Set<String> cropFallbackJobs = new HashSet<>();
    private static int replantDelayTicks = DEFAULT_REPLANT_DELAY_TICKS;

    private static double cropMaturityThreshold = DEFAULT_CROP_MATURITY_THRESHOLD;
    private static long cropFallbackXp = DEFAULT_CROP_TAG_XP;
    private static long seedPlaceFallbackXp = DEFAULT_SEED_PLACE_XP;

    private static final Map<String, Long> legacyMinerBlockXp = new HashMap<>();
    private static long legacyDefaultOreXp = DEFAULT_ORE_TAG_XP;

    /**
     * Parallel arrays sorted by ascending bound. distanceBoundsSq[i] is the square of a configured
     * max_distance. They start empty, so before load() every distance gets distanceBeyond.
     */
    private static double[] distanceBoundsSq = new double[0];
    private static double[] distanceMultipliers = new double[0];
    private static double distanceBeyond = DEFAULT_DISTANCE_BEYOND;

    private static double levelUpRewardBase = DEFAULT_LEVELUP_REWARD_BASE;
    private static double levelUpRewardPerLevel = DEFAULT_LEVELUP_REWARD_PER_LEVEL;
    private static double levelUpRewardExponent = DEFAULT_LEVELUP_REWARD_EXPONENT;
    private static double tierEarningsBonus = DEFAULT_TIER_EARNINGS_BONUS;
    private static int xpSyncIntervalTicks = DEFAULT_XP_SYNC_INTERVAL;

    /**
     * Tier number to wage. Tiers absent here fall back to tier times dailyWageFallbackPerTier in
     * getDailyWageForTier.
     */
    private static final Map<Integer, Integer> dailyWageByTier = new HashMap<>();
    private static int dailyWageFallbackPerTier = DEFAULT_DAILY_WAGE_FALLBACK;
    private static int wageIntervalTicks = DEFAULT_WAGE_INTERVAL_TICKS;
    /**
     * Keys are rarity names exactly as written in the file. Lookup is case-sensitive, and an
     * unknown name yields DEFAULT_RARITY_WAGE_MULT.
     */
    private static final Map<String, Double> rarityWageMultipliers = new HashMap<>();

    private static int jobChangeCostValens = DEFAULT_JOB_CHANGE_COST_VALENS;
    private static int jobChangeCostEmeralds = DEFAULT_JOB_CHANGE_COST_EMERALDS;
    private static double jobChangeCostGrowthPercent = DEFAULT_JOB_CHANGE_COST_GROWTH;
    private static int rankingPageSize = DEFAULT_RANKING_PAGE_SIZE;
    /**
     * An ordered list without duplicates. loadStarterJobs keeps the first occurrence of each id.
     */
    private static final List<String> starterJobs = new ArrayList<>();

    private static boolean visionEnabled = DEFAULT_VISION_ENABLED;
    private static int visionRadius = DEFAULT_VISION_RADIUS;
    private static int visionMaxParticles = DEFAULT_VISION_MAX_PARTICLES;
    private static int visionIntervalTicks = DEFAULT_VISION_INTERVAL_TICKS;
    private static String visionParticle = DEFAULT_VISION_PARTICLE;

    private static double expiryDays = DEFAULT_EXPIRY_DAYS;
    /**
     * Reach and quota arrays follow the same level-indexed layout as the smelter arrays. Slot 0
     * stays at zero and only slots 1 to 3 are loaded.
     */
    private static final double[] reachBonusByLevel = { 0.0, DEFAULT_REACH_LEVEL_1, DEFAULT_REACH_LEVEL_2,
            DEFAULT_REACH_LEVEL_3 };
    private static final int[] quotaByLevel = { 0, DEFAULT_QUOTA_LEVEL_1, DEFAULT_QUOTA_LEVEL_2, DEFAULT_QUOTA_LEVEL_3 };

    /**
     * Immutable pair of a tag id and the XP it grants. The loaders create these only when the tag
     * is non-empty and xp is greater than zero.
     */
    public static class TagXpEntry {
        public final String tagId;
        public final long xp;

        public TagXpEntry(String tagId, long xp) {
            this.tagId = tagId;
            this.xp = xp;
        }
    }

    /**
     * Builds a fresh tree of every default on each load() call. It is passed only to
     * mergeMissingFields. Its shape matches what the section parsers expect: nested objects per
     * job, arrays of tag or distance objects, and string tier keys.
     */
    private static JsonObject buildDefaults() {
        JsonObject root = new JsonObject();
        root.addProperty(KEY_XP_BASE, DEFAULT_XP_BASE);
        root.addProperty(KEY_XP_EXPONENT, DEFAULT_XP_EXPONENT);
        root.addProperty(KEY_MAX_LEVEL, DEFAULT_MAX_LEVEL);
        root.addProperty(KEY_LEVELS_PER_TIER, DEFAULT_LEVELS_PER_TIER);

        // Only miner, lumberjack, excavator and farmer get default break tables. hasBlockXpTable
        // is therefore false for builder and smelter unless the file adds tables for them.
        JsonObject jobXp = new JsonObject();
        jobXp.add(JOB_MINER, buildMinerBlockXp());
        jobXp.add(JOB_LUMBERJACK, buildLumberjackBlockXp());
        jobXp.add(JOB_EXCAVATOR, buildExcavatorBlockXp());
        jobXp.add(JOB_FARMER, buildFarmerBlockXp());
        root.add(KEY_JOB_BLOCK_XP, jobXp);

        // Each array item is a {tag, xp} object from tagEntry, the shape loadJobTagFallbacks
        // requires. Excavator gets three tags that all grant DEFAULT_EXCAVATOR_TAG_XP.
        JsonObject tagFallbacks = new JsonObject();
        JsonArray minerTags = new JsonArray();
        minerTags.add(tagEntry("forge:ores", DEFAULT_ORE_TAG_XP));
        tagFallbacks.add(JOB_MINER, minerTags);
        JsonArray lumberjackTags = new JsonArray();
        lumberjackTags.add(tagEntry("minecraft:logs", DEFAULT_LOG_TAG_XP));
        tagFallbacks.add(JOB_LUMBERJACK, lumberjackTags);
        JsonArray excavatorTags = new JsonArray();
        excavatorTags.add(tagEntry("minecraft:dirt", DEFAULT_EXCAVATOR_TAG_XP));
        excavatorTags.add(tagEntry("minecraft:sand", DEFAULT_EXCAVATOR_TAG_XP));
        excavatorTags.add(tagEntry("forge:gravel", DEFAULT_EXCAVATOR_TAG_XP));
        tagFallbacks.add(JOB_EXCAVATOR, excavatorTags);
        root.add(KEY_JOB_TAG_FALLBACKS, tagFallbacks);

        JsonObject placeXp = new JsonObject();
        placeXp.add(JOB_FARMER, buildFarmerPlaceXp());
        placeXp.add(JOB_BUILDER, buildBuilderPlaceXp());
        root.add(KEY_JOB_PLACE_XP, placeXp);
        // The key is present but holds no jobs, so getPlaceTagFallbacks returns an empty list for
        // every job until the file adds entries.
        root.add(KEY_JOB_PLACE_TAG_FALLBACKS, new JsonObject());
        // Only builder gets a default placement XP. getPlaceDefaultXp returns 0 for every other
        // job.
        JsonObject placeDefault = new JsonObject();
        placeDefault.addProperty(JOB_BUILDER, DEFAULT_BUILDER_PLACE_XP);
        root.add(KEY_JOB_PLACE_DEFAULT_XP, placeDefault);

        JsonObject smeltXp = new JsonObject();
        smeltXp.add(JOB_SMELTER, buildSmelterSmeltXp());
        root.add(KEY_JOB_SMELT_XP, smeltXp);
        JsonObject smeltTagFallbacks = new JsonObject();
        JsonArray smelterTags = new JsonArray();
        smelterTags.add(tagEntry("forge:ingots", DEFAULT_INGOT_TAG_XP));
        smeltTagFallbacks.add(JOB_SMELTER, smelterTags);
        root.add(KEY_JOB_SMELT_TAG_FALLBACKS, smeltTagFallbacks);
        // When this value is not a boolean, loadJobSmeltXp leaves the field at its default of
        // true.
        root.addProperty(KEY_SMELT_REQUIRE_FURNACE_OWNER, DEFAULT_SMELT_REQUIRE_FURNACE_OWNER);

        JsonObject generous = new JsonObject();
        generous.addProperty(KEY_GENEROUS_CHANCE_1, DEFAULT_GENEROUS_CHANCE_1);
        generous.addProperty(KEY_GENEROUS_CHANCE_2, DEFAULT_GENEROUS_CHANCE_2);
        generous.addProperty(KEY_GENEROUS_CHANCE_3, DEFAULT_GENEROUS_CHANCE_3);
        root.add(KEY_SMELTER_GENEROUS, generous);

        JsonObject expertise = new JsonObject();
        expertise.addProperty(KEY_EXPERTISE_ENABLED, DEFAULT_EXPERTISE_ENABLED);
        expertise.addProperty(KEY_EXPERTISE_RADIUS, DEFAULT_EXPERTISE_RADIUS);
        expertise.addProperty(KEY_EXPERTISE_INTERVAL_TICKS, DEFAULT_EXPERTISE_INTERVAL_TICKS);
        expertise.addProperty(KEY_EXPERTISE_MAX_FURNACES, DEFAULT_EXPERTISE_MAX_FURNACES);
        expertise.addProperty(KEY_EXPERTISE_REDUCTION_1, DEFAULT_EXPERTISE_REDUCTION_1);
        expertise.addProperty(KEY_EXPERTISE_REDUCTION_2, DEFAULT_EXPERTISE_REDUCTION_2);
        expertise.addProperty(KEY_EXPERTISE_REDUCTION_3, DEFAULT_EXPERTISE_REDUCTION_3);
        root.add(KEY_SMELTER_EXPERTISE, expertise);

        // These three crop values are plain numbers. load() reads them in its scalar block, where
        // the first failure stops the rest.
        root.addProperty(KEY_CROP_MATURITY_THRESHOLD, DEFAULT_CROP_MATURITY_THRESHOLD);
        root.addProperty(KEY_CROP_FALLBACK_XP, DEFAULT_CROP_TAG_XP);
        root.addProperty(KEY_SEED_PLACE_FALLBACK_XP, DEFAULT_SEED_PLACE_XP);
        JsonArray cropJobs = new JsonArray();
        for (String jobId : DEFAULT_CROP_FALLBACK_JOBS) {
            cropJobs.add(jobId);
        }
        root.add(KEY_CROP_FALLBACK_JOBS, cropJobs);
        root.addProperty(KEY_REPLANT_DELAY_TICKS, DEFAULT_REPLANT_DELAY_TICKS);
        root.addProperty(KEY_PLACED_TRACKING_MIN_XP, DEFAULT_PLACED_TRACKING_MIN_XP);

        // Five ascending bands. After squaring, the bounds become 250,000, 2,250,000, 9,000,000,
        // 36,000,000 and 100,000,000.
        JsonArray distances = new JsonArray();
        distances.add(distanceEntry(500.0, 1.0));
        distances.add(distanceEntry(1500.0, 1.5));
        distances.add(distanceEntry(3000.0, 2.0));
        distances.add(distanceEntry(6000.0, 3.0));
        distances.add(distanceEntry(10000.0, 4.0));
        root.add(KEY_DISTANCE_MULTS, distances);

        // The multiplier past the last bound.
        root.addProperty(KEY_DISTANCE_BEYOND, DEFAULT_DISTANCE_BEYOND);

        root.addProperty(KEY_LEVELUP_REWARD_BASE, DEFAULT_LEVELUP_REWARD_BASE);
        root.addProperty(KEY_LEVELUP_REWARD_PER_LEVEL, DEFAULT_LEVELUP_REWARD_PER_LEVEL);
        root.addProperty(KEY_LEVELUP_REWARD_EXPONENT, DEFAULT_LEVELUP_REWARD_EXPONENT);
        root.addProperty(KEY_TIER_EARNINGS_BONUS, DEFAULT_TIER_EARNINGS_BONUS);
        root.addProperty(KEY_XP_SYNC_INTERVAL, DEFAULT_XP_SYNC_INTERVAL);
        // Tier keys must be strings because they are JSON object keys, and loadDailyWage parses
        // them back to ints. Each default equals tier times 300, the same rule the fallback
        // applies to tiers above 5.
        JsonObject dailyWage = new JsonObject();
        dailyWage.addProperty("1", 300);
        dailyWage.addProperty("2", 600);
        dailyWage.addProperty("3", 900);
        dailyWage.addProperty("4", 1200);
        dailyWage.addProperty("5", 1500);
        root.add(KEY_DAILY_WAGE_BY_TIER, dailyWage);
        root.addProperty(KEY_DAILY_WAGE_FALLBACK, DEFAULT_DAILY_WAGE_FALLBACK);
        root.addProperty(KEY_WAGE_INTERVAL_TICKS, DEFAULT_WAGE_INTERVAL_TICKS);
        // Rarity names are stored as given. getRarityWageMultiplier matches them exactly, so a
        // differently cased name falls back to 1.0.
        JsonObject rarityWage = new JsonObject();
        rarityWage.addProperty("BASIQUE", 1.0);
        rarityWage.addProperty("COMMUN", 1.40);
        rarityWage.addProperty("COMMUN_RARE", 1.95);
        rarityWage.addProperty("RARE", 2.70);
        rarityWage.addProperty("LEGENDAIRE", 3.80);
        rarityWage.addProperty("MYTHIQUE", 5.30);
        rarityWage.addProperty("DIVIN", 7.40);
        root.add(KEY_RARITY_WAGE_MULTS, rarityWage);
        root.addProperty(KEY_JOB_CHANGE_COST_VALENS, DEFAULT_JOB_CHANGE_COST_VALENS);
        root.addProperty(KEY_JOB_CHANGE_COST_EMERALDS, DEFAULT_JOB_CHANGE_COST_EMERALDS);
        root.addProperty(KEY_JOB_CHANGE_COST_GROWTH, DEFAULT_JOB_CHANGE_COST_GROWTH);
        // New files carry the version from the start, so upgradeJobChangeCost leaves a
        // default-built file alone.
        root.addProperty(KEY_JOB_CHANGE_COST_VERSION, JOB_CHANGE_COST_VERSION);
        root.addProperty(KEY_RANKING_PAGE_SIZE, DEFAULT_RANKING_PAGE_SIZE);
        JsonArray starters = new JsonArray();
        for (String jobId : DEFAULT_STARTER_JOBS) {
            starters.add(jobId);
        }
        root.add(KEY_STARTER_JOBS, starters);
        JsonObject vision = new JsonObject();
        vision.addProperty(KEY_VISION_ENABLED, DEFAULT_VISION_ENABLED);
        vision.addProperty(KEY_VISION_RADIUS, DEFAULT_VISION_RADIUS);
        vision.addProperty(KEY_VISION_MAX_PARTICLES, DEFAULT_VISION_MAX_PARTICLES);
        vision.addProperty(KEY_VISION_INTERVAL_TICKS, DEFAULT_VISION_INTERVAL_TICKS);
        vision.addProperty(KEY_VISION_PARTICLE, DEFAULT_VISION_PARTICLE);
        root.add(KEY_BUILDER_VISION, vision);
        // Days are a double, so fractional values such as 0.5 are accepted and converted to
        // milliseconds in getBuilderExpiryMillis.
        JsonObject expiry = new JsonObject();
        expiry.addProperty(KEY_EXPIRY_DAYS, DEFAULT_EXPIRY_DAYS);
        root.add(KEY_BUILDER_EXPIRY, expiry);
        JsonObject reach = new JsonObject();
        reach.addProperty(KEY_REACH_LEVEL_1, DEFAULT_REACH_LEVEL_1);
        reach.addProperty(KEY_REACH_LEVEL_2, DEFAULT_REACH_LEVEL_2);
        reach.addProperty(KEY_REACH_LEVEL_3, DEFAULT_REACH_LEVEL_3);
        root.add(KEY_BUILDER_REACH, reach);
        JsonObject quota = new JsonObject();
        quota.addProperty(KEY_QUOTA_LEVEL_1, DEFAULT_QUOTA_LEVEL_1);
        quota.addProperty(KEY_QUOTA_LEVEL_2, DEFAULT_QUOTA_LEVEL_2);
        quota.addProperty(KEY_QUOTA_LEVEL_3, DEFAULT_QUOTA_LEVEL_3);
        root.add(KEY_BUILDER_QUOTA, quota);
        return root;
    }

    /**
     * The values become the miner break table. When the file has no usable legacy miner_block_xp,
     * loadLegacyMinerBlockXp also copies the positive ones into the legacy table.
     */
    private static JsonObject buildMinerBlockXp() {
        JsonObject blockXp = new JsonObject();
        blockXp.addProperty("minecraft:stone", 1);
        blockXp.addProperty("minecraft:cobblestone", 1);
        blockXp.addProperty("minecraft:deepslate", 1);
        blockXp.addProperty("minecraft:cobbled_deepslate", 1);
        blockXp.addProperty("minecraft:tuff", 1);
        blockXp.addProperty("minecraft:granite", 1);
        blockXp.addProperty("minecraft:diorite", 1);
        blockXp.addProperty("minecraft:andesite", 1);
        blockXp.addProperty("minecraft:calcite", 1);
        blockXp.addProperty("minecraft:netherrack", 1);
        blockXp.addProperty("minecraft:basalt", 1);
        blockXp.addProperty("minecraft:blackstone", 1);
        blockXp.addProperty("minecraft:end_stone", 1);
        blockXp.addProperty("minecraft:sandstone", 1);
        blockXp.addProperty("minecraft:red_sandstone", 1);
        blockXp.addProperty("minecraft:coal_ore", 5);
        blockXp.addProperty("minecraft:deepslate_coal_ore", 5);
        blockXp.addProperty("minecraft:copper_ore", 6);
        blockXp.addProperty("minecraft:deepslate_copper_ore", 6);
        blockXp.addProperty("minecraft:iron_ore", 8);
        blockXp.addProperty("minecraft:deepslate_iron_ore", 8);
        blockXp.addProperty("minecraft:redstone_ore", 8);
        blockXp.addProperty("minecraft:deepslate_redstone_ore", 8);
        blockXp.addProperty("minecraft:lapis_ore", 10);
        blockXp.addProperty("minecraft:deepslate_lapis_ore", 10);
        blockXp.addProperty("minecraft:gold_ore", 12);
        blockXp.addProperty("minecraft:deepslate_gold_ore", 12);
        blockXp.addProperty("minecraft:diamond_ore", 20);
        blockXp.addProperty("minecraft:deepslate_diamond_ore", 20);
        blockXp.addProperty("minecraft:emerald_ore", 25);
        blockXp.addProperty("minecraft:deepslate_emerald_ore", 25);
        blockXp.addProperty("minecraft:nether_quartz_ore", 6);
        blockXp.addProperty("minecraft:nether_gold_ore", 12);
        blockXp.addProperty("minecraft:ancient_debris", 40);
        return blockXp;
    }

    /**
     * The zero entries are kept by loadJobBlockXp, which accepts values >= 0. getExplicitBlockXp
     * therefore returns 0 for these blocks, not null, so callers can tell "listed with zero" from
     * "not listed".
     */
    private static JsonObject buildLumberjackBlockXp() {
        JsonObject blockXp = new JsonObject();
        blockXp.addProperty("minecraft:dark_oak_log", 4);
        blockXp.addProperty("minecraft:mangrove_log", 4);
        blockXp.addProperty("minecraft:cherry_log", 5);
        blockXp.addProperty("minecraft:crimson_stem", 6);
        blockXp.addProperty("minecraft:warped_stem", 6);
        blockXp.addProperty("minecraft:crimson_hyphae", 6);
        blockXp.addProperty("minecraft:warped_hyphae", 6);
        blockXp.addProperty("minecraft:mushroom_stem", 2);
        blockXp.addProperty("minecraft:brown_mushroom_block", 2);
        blockXp.addProperty("minecraft:red_mushroom_block", 2);
        blockXp.addProperty("minecraft:bamboo_block", 0);
        blockXp.addProperty("minecraft:bamboo", 0);
        return blockXp;
    }

    private static JsonObject buildExcavatorBlockXp() {
        JsonObject blockXp = new JsonObject();
        blockXp.addProperty("minecraft:soul_sand", 2);
        blockXp.addProperty("minecraft:soul_soil", 2);
        blockXp.addProperty("minecraft:muddy_mangrove_roots", 2);
        blockXp.addProperty("minecraft:snow", 2);
        blockXp.addProperty("minecraft:snow_block", 0);
        blockXp.addProperty("minecraft:powder_snow", 0);
        blockXp.addProperty("minecraft:clay", 4);
        blockXp.addProperty("minecraft:suspicious_sand", 30);
        blockXp.addProperty("minecraft:suspicious_gravel", 30);
        blockXp.addProperty("minecraft:farmland", 0);
        blockXp.addProperty("minecraft:dirt_path", 0);
        blockXp.addProperty("minecraft:moss_block", 0);
        return blockXp;
    }

    /**
     * minecraft:bamboo also appears in the lumberjack table with 0. Tables are per job and
     * independent, so the same block can pay one job and not another.
     */
    private static JsonObject buildFarmerBlockXp() {
        JsonObject blockXp = new JsonObject();
        blockXp.addProperty("minecraft:bamboo", 1);
        blockXp.addProperty("minecraft:sugar_cane", 1);
        blockXp.addProperty("minecraft:cactus", 1);
        blockXp.addProperty("minecraft:melon", 2);
        blockXp.addProperty("minecraft:pumpkin", 2);
        blockXp.addProperty("minecraft:sweet_berry_bush", 2);
        blockXp.addProperty("minecraft:cave_vines", 2);
        blockXp.addProperty("minecraft:cave_vines_plant", 2);
        blockXp.addProperty("minecraft:cocoa", 3);
        blockXp.addProperty("minecraft:torchflower_crop", 4);
        blockXp.addProperty("minecraft:chorus_flower", 4);
        blockXp.addProperty("minecraft:chorus_plant", 4);
        blockXp.addProperty("minecraft:nether_wart", 4);
        blockXp.addProperty("minecraft:pitcher_crop", 15);
        return blockXp;
    }

    private static JsonObject buildFarmerPlaceXp() {
        JsonObject placeXp = new JsonObject();
        placeXp.addProperty("minecraft:cocoa", 2);
        placeXp.addProperty("minecraft:nether_wart", 2);
        return placeXp;
    }

    /**
     * Three XP levels are used: DEFAULT_BUILDER_CRAFTED_XP (3), DEFAULT_BUILDER_COSTLY_XP (5) and
     * DEFAULT_BUILDER_VALUABLE_XP (7). Blocks not listed fall to the builder default of 2 in
     * job_place_default_xp.
     */
    private static JsonObject buildBuilderPlaceXp() {
        JsonObject placeXp = new JsonObject();
        placeXp.addProperty("minecraft:glass", DEFAULT_BUILDER_CRAFTED_XP);
        placeXp.addProperty("minecraft:tinted_glass", DEFAULT_BUILDER_CRAFTED_XP);
        placeXp.addProperty("minecraft:bricks", DEFAULT_BUILDER_CRAFTED_XP);
        placeXp.addProperty("minecraft:terracotta", DEFAULT_BUILDER_CRAFTED_XP);
        placeXp.addProperty("minecraft:stone_bricks", DEFAULT_BUILDER_CRAFTED_XP);
        placeXp.addProperty("minecraft:deepslate_bricks", DEFAULT_BUILDER_CRAFTED_XP);
        placeXp.addProperty("minecraft:deepslate_tiles", DEFAULT_BUILDER_CRAFTED_XP);
        placeXp.addProperty("minecraft:mud_bricks", DEFAULT_BUILDER_CRAFTED_XP);
        placeXp.addProperty("minecraft:nether_bricks", DEFAULT_BUILDER_CRAFTED_XP);
        placeXp.addProperty("minecraft:red_nether_bricks", DEFAULT_BUILDER_CRAFTED_XP);
        placeXp.addProperty("minecraft:polished_blackstone_bricks", DEFAULT_BUILDER_CRAFTED_XP);
        placeXp.addProperty("minecraft:end_stone_bricks", DEFAULT_BUILDER_CRAFTED_XP);
        placeXp.addProperty("minecraft:purpur_block", DEFAULT_BUILDER_CRAFTED_XP);
        placeXp.addProperty("minecraft:purpur_pillar", DEFAULT_BUILDER_CRAFTED_XP);
        placeXp.addProperty("minecraft:chiseled_stone_bricks", DEFAULT_BUILDER_CRAFTED_XP);
        placeXp.addProperty("minecraft:polished_granite", DEFAULT_BUILDER_CRAFTED_XP);
        placeXp.addProperty("minecraft:polished_diorite", DEFAULT_BUILDER_CRAFTED_XP);
        placeXp.addProperty("minecraft:polished_andesite", DEFAULT_BUILDER_CRAFTED_XP);
        placeXp.addProperty("minecraft:polished_deepslate", DEFAULT_BUILDER_CRAFTED_XP);
        placeXp.addProperty("minecraft:polished_tuff", DEFAULT_BUILDER_CRAFTED_XP);
        placeXp.addProperty("minecraft:smooth_stone", DEFAULT_BUILDER_CRAFTED_XP);
        placeXp.addProperty("minecraft:cut_sandstone", DEFAULT_BUILDER_CRAFTED_XP);
        placeXp.addProperty("minecraft:cut_red_sandstone", DEFAULT_BUILDER_CRAFTED_XP);
        placeXp.addProperty("minecraft:quartz_block", DEFAULT_BUILDER_COSTLY_XP);
        placeXp.addProperty("minecraft:quartz_bricks", DEFAULT_BUILDER_COSTLY_XP);
        placeXp.addProperty("minecraft:quartz_pillar", DEFAULT_BUILDER_COSTLY_XP);
        placeXp.addProperty("minecraft:chiseled_quartz_block", DEFAULT_BUILDER_COSTLY_XP);
        placeXp.addProperty("minecraft:smooth_quartz", DEFAULT_BUILDER_COSTLY_XP);
        placeXp.addProperty("minecraft:prismarine", DEFAULT_BUILDER_COSTLY_XP);
        placeXp.addProperty("minecraft:prismarine_bricks", DEFAULT_BUILDER_COSTLY_XP);
        placeXp.addProperty("minecraft:dark_prismarine", DEFAULT_BUILDER_COSTLY_XP);
        placeXp.addProperty("minecraft:sea_lantern", DEFAULT_BUILDER_COSTLY_XP);
        placeXp.addProperty("minecraft:copper_block", DEFAULT_BUILDER_COSTLY_XP);
        placeXp.addProperty("minecraft:cut_copper", DEFAULT_BUILDER_COSTLY_XP);
        placeXp.addProperty("minecraft:amethyst_block", DEFAULT_BUILDER_COSTLY_XP);
        placeXp.addProperty("minecraft:coal_block", DEFAULT_BUILDER_COSTLY_XP);
        placeXp.addProperty("minecraft:iron_block", DEFAULT_BUILDER_VALUABLE_XP);
        placeXp.addProperty("minecraft:gold_block", DEFAULT_BUILDER_VALUABLE_XP);
        placeXp.addProperty("minecraft:lapis_block", DEFAULT_BUILDER_VALUABLE_XP);
        placeXp.addProperty("minecraft:redstone_block", DEFAULT_BUILDER_VALUABLE_XP);
        placeXp.addProperty("minecraft:emerald_block", DEFAULT_BUILDER_VALUABLE_XP);
        placeXp.addProperty("minecraft:diamond_block", DEFAULT_BUILDER_VALUABLE_XP);
        placeXp.addProperty("minecraft:netherite_block", DEFAULT_BUILDER_VALUABLE_XP);
        return placeXp;
    }

    /**
     * Keys are item ids, matched by getExplicitSmeltXp. Items not listed can still match the
     * forge:ingots fallback at DEFAULT_INGOT_TAG_XP.
     */
    private static JsonObject buildSmelterSmeltXp() {
        JsonObject smeltXp = new JsonObject();
        smeltXp.addProperty("minecraft:copper_ingot", 3);
        smeltXp.addProperty("minecraft:gold_ingot", 5);
        smeltXp.addProperty("minecraft:netherite_scrap", 25);
        smeltXp.addProperty("minecraft:stone", DEFAULT_SMELT_MINERAL_XP);
        smeltXp.addProperty("minecraft:smooth_stone", DEFAULT_SMELT_MINERAL_XP);
        smeltXp.addProperty("minecraft:deepslate", DEFAULT_SMELT_MINERAL_XP);
        smeltXp.addProperty("minecraft:glass", DEFAULT_SMELT_MINERAL_XP);
        smeltXp.addProperty("minecraft:brick", DEFAULT_SMELT_MINERAL_XP);
        smeltXp.addProperty("minecraft:terracotta", DEFAULT_SMELT_MINERAL_XP);
        smeltXp.addProperty("minecraft:nether_brick", DEFAULT_SMELT_MINERAL_XP);
        return smeltXp;
    }

    /**
     * Builds one object for a tag fallback array. The property names must match KEY_TAG and
     * KEY_TAG_XP or the loaders skip the entry.
     */
    private static JsonObject tagEntry(String tagId, long xp) {
        JsonObject entry = new JsonObject();
        entry.addProperty(KEY_TAG, tagId);
        entry.addProperty(KEY_TAG_XP, xp);
        return entry;
    }

    /**
     * Builds one object for the distance array. maxDistance is written as a plain distance, not
     * squared.
     */
    private static JsonObject distanceEntry(double maxDistance, double multiplier) {
        JsonObject entry = new JsonObject();
        entry.addProperty(KEY_MAX_DISTANCE, maxDistance);
        entry.addProperty(KEY_MULTIPLIER, multiplier);
        return entry;
    }

    /**
     * Loads job_leveling_config.json into the static fields. The three migrations run before
     * mergeMissingFields. If the defaults were merged first, job_block_xp and
     * job_change_cost_valens would already exist and the legacy values would never be carried
     * over. Any exception is printed and stops loading at that point, so fields not yet reached
     * keep their previous values; one in the top-level scalars stops only the scalars, and the
     * tables are still rebuilt.
     */
    public static void load() {
        // The outer catch covers reading, migrating, merging, writing, and every section loader
        // after the scalar block. An exception there skips all loaders not yet reached.
        try {
            JsonObject defaults = buildDefaults();
            JsonObject existing = JsonConfigManager.readJson(FILE_NAME);
            // Migrations edit the tree in place. Because |= always evaluates its right side, all
            // three migrations run whatever the earlier ones returned.
            boolean migrated = migrateLegacyMinerTable(existing);
            // This runs before upgradeJobChangeCost. A legacy unequip_cost_valens of 1500 is first
            // copied to job_change_cost_valens, then upgraded to 30000 in the next step.
            migrated |= migrateLegacyUnequipCost(existing);
            migrated |= upgradeJobChangeCost(existing);
            // The merge gets the tree after migration. Its boolean result, combined with migrated,
            // decides whether the file is rewritten.
            boolean modified = JsonConfigManager.mergeMissingFields(existing, defaults);

            Path filePath = JsonConfigManager.getConfigFilePath(FILE_NAME);
            // The file is written when it did not exist before, when the merge reported a change,
            // or when any migration altered the tree.
            if (!Files.exists(filePath) || modified || migrated) {
                JsonConfigManager.writeJson(FILE_NAME, existing);
            }

            // These four are read without a has() check. A missing or non-numeric value throws
            // here and leaves it and the scalars after it with their previous values.
            try {
                xpBase = existing.get(KEY_XP_BASE).getAsDouble();
                xpExponent = existing.get(KEY_XP_EXPONENT).getAsDouble();
                maxLevel = existing.get(KEY_MAX_LEVEL).getAsInt();
                levelsPerTier = existing.get(KEY_LEVELS_PER_TIER).getAsInt();
                // From here each scalar falls back to its default when the key is absent. No range
                // checks are applied at this point. Only the job-change cost getters clamp to zero
                // or more, while rankingPageSize, xpSyncIntervalTicks and the others are returned
                // as stored.
                levelUpRewardBase = existing.has(KEY_LEVELUP_REWARD_BASE)
                        ? existing.get(KEY_LEVELUP_REWARD_BASE).getAsDouble()
                        : DEFAULT_LEVELUP_REWARD_BASE;
                levelUpRewardPerLevel = existing.has(KEY_LEVELUP_REWARD_PER_LEVEL)
                        ? existing.get(KEY_LEVELUP_REWARD_PER_LEVEL).getAsDouble()
                        : DEFAULT_LEVELUP_REWARD_PER_LEVEL;
                levelUpRewardExponent = existing.has(KEY_LEVELUP_REWARD_EXPONENT)
                        ? existing.get(KEY_LEVELUP_REWARD_EXPONENT).getAsDouble()
                        : DEFAULT_LEVELUP_REWARD_EXPONENT;
                tierEarningsBonus = existing.has(KEY_TIER_EARNINGS_BONUS)
                        ? existing.get(KEY_TIER_EARNINGS_BONUS).getAsDouble()
                        : DEFAULT_TIER_EARNINGS_BONUS;
                xpSyncIntervalTicks = existing.has(KEY_XP_SYNC_INTERVAL)
                        ? existing.get(KEY_XP_SYNC_INTERVAL).getAsInt()
                        : DEFAULT_XP_SYNC_INTERVAL;
                dailyWageFallbackPerTier = existing.has(KEY_DAILY_WAGE_FALLBACK)
                        ? existing.get(KEY_DAILY_WAGE_FALLBACK).getAsInt()
                        : DEFAULT_DAILY_WAGE_FALLBACK;
                wageIntervalTicks = existing.has(KEY_WAGE_INTERVAL_TICKS)
                        ? existing.get(KEY_WAGE_INTERVAL_TICKS).getAsInt()
                        : DEFAULT_WAGE_INTERVAL_TICKS;
                jobChangeCostValens = existing.has(KEY_JOB_CHANGE_COST_VALENS)
                        ? existing.get(KEY_JOB_CHANGE_COST_VALENS).getAsInt()
                        : DEFAULT_JOB_CHANGE_COST_VALENS;
                jobChangeCostEmeralds = existing.has(KEY_JOB_CHANGE_COST_EMERALDS)
                        ? existing.get(KEY_JOB_CHANGE_COST_EMERALDS).getAsInt()
                        : DEFAULT_JOB_CHANGE_COST_EMERALDS;
                jobChangeCostGrowthPercent = existing.has(KEY_JOB_CHANGE_COST_GROWTH)
                        ? existing.get(KEY_JOB_CHANGE_COST_GROWTH).getAsDouble()
                        : DEFAULT_JOB_CHANGE_COST_GROWTH;
                rankingPageSize = existing.has(KEY_RANKING_PAGE_SIZE)
                        ? existing.get(KEY_RANKING_PAGE_SIZE).getAsInt()
                        : DEFAULT_RANKING_PAGE_SIZE;
                placedTrackingMinXp = existing.has(KEY_PLACED_TRACKING_MIN_XP)
                        ? existing.get(KEY_PLACED_TRACKING_MIN_XP).getAsLong()
                        : DEFAULT_PLACED_TRACKING_MIN_XP;
                cropMaturityThreshold = existing.has(KEY_CROP_MATURITY_THRESHOLD)
                        ? existing.get(KEY_CROP_MATURITY_THRESHOLD).getAsDouble()
                        : DEFAULT_CROP_MATURITY_THRESHOLD;
                cropFallbackXp = existing.has(KEY_CROP_FALLBACK_XP)
                        ? existing.get(KEY_CROP_FALLBACK_XP).getAsLong()
                        : DEFAULT_CROP_TAG_XP;
                seedPlaceFallbackXp = existing.has(KEY_SEED_PLACE_FALLBACK_XP)
                        ? existing.get(KEY_SEED_PLACE_FALLBACK_XP).getAsLong()
                        : DEFAULT_SEED_PLACE_XP;
                replantDelayTicks = existing.has(KEY_REPLANT_DELAY_TICKS)
                        ? existing.get(KEY_REPLANT_DELAY_TICKS).getAsInt()
                        : DEFAULT_REPLANT_DELAY_TICKS;
            } catch (Exception e) {
                // Only the scalar block stops here. The section loaders below still run on the
                // same tree.
                e.printStackTrace();
            }

            // Order matters: loadLegacyMinerBlockXp reads jobBlockXp, so loadJobBlockXp must run
            // first. Each loader resets its own state before reading.
            loadJobBlockXp(existing);
            loadJobTagFallbacks(existing);
            loadJobPlaceXp(existing);
            loadJobPlaceDefaultXp(existing);
            loadJobSmeltXp(existing);
            loadSmelterSkills(existing);
            loadCropFallbackJobs(existing);
            // This loader and loadDistanceMultipliers end with an unguarded getAsLong or
            // getAsDouble. A non-numeric value there throws to the outer catch, and every loader
            // after it keeps its previous contents.
            loadLegacyMinerBlockXp(existing);
            loadDistanceMultipliers(existing);
            loadDailyWage(existing);
            loadRarityWageMultipliers(existing);
            loadStarterJobs(existing);
            loadBuilderVision(existing);
            loadBuilderExpiry(existing);
            loadBuilderReach(existing);
            loadBuilderQuota(existing);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs only when job_block_xp is absent and miner_block_xp is an object. The legacy table is
     * deep-copied under the miner key, and the legacy property stays in the tree, where
     * loadLegacyMinerBlockXp still reads it.
     */
    private static boolean migrateLegacyMinerTable(JsonObject existing) {
        if (existing.has(KEY_JOB_BLOCK_XP)) {
            return false;
        }
        if (!existing.has(KEY_LEGACY_MINER_BLOCK_XP)) {
            return false;
        }
        if (!existing.get(KEY_LEGACY_MINER_BLOCK_XP).isJsonObject()) {
            return false;
        }
        JsonObject jobXp = new JsonObject();
        jobXp.add(JOB_MINER, existing.getAsJsonObject(KEY_LEGACY_MINER_BLOCK_XP).deepCopy());
        existing.add(KEY_JOB_BLOCK_XP, jobXp);
        return true;
    }

    /** Remplace une seule fois l'ancien coût par défaut par le nouveau, puis marque la version. */
    private static boolean upgradeJobChangeCost(JsonObject existing) {
        // Example: {job_change_cost_valens: 1500} becomes 30000 and gains version 1. A value of
        // 1200 is kept and the version is added. A file that already has the version is untouched.
        if (existing.has(KEY_JOB_CHANGE_COST_VERSION)) {
            return false;
        }
        if (existing.has(KEY_JOB_CHANGE_COST_VALENS)) {
            try {
                // A non-integer value throws inside getAsInt. The exception is swallowed, so the
                // value stays as it is, but the version is still stamped and the upgrade is not
                // retried.
                if (existing.get(KEY_JOB_CHANGE_COST_VALENS).getAsInt() == LEGACY_DEFAULT_JOB_CHANGE_COST_VALENS) {
                    existing.addProperty(KEY_JOB_CHANGE_COST_VALENS, DEFAULT_JOB_CHANGE_COST_VALENS);
                }
            } catch (Exception ignored) {
            }
        }
        existing.addProperty(KEY_JOB_CHANGE_COST_VERSION, JOB_CHANGE_COST_VERSION);
        return true;
    }

    /**
     * Each cost is copied independently, and only when the new key is absent. A file holding only
     * unequip_cost_emeralds gets its emeralds copied, while valens is left for the merge and the
     * defaults.
     */
    private static boolean migrateLegacyUnequipCost(JsonObject existing) {
        boolean migrated = false;
        if (!existing.has(KEY_JOB_CHANGE_COST_VALENS)
                && existing.has(KEY_LEGACY_UNEQUIP_COST_VALENS)) {
            existing.add(KEY_JOB_CHANGE_COST_VALENS, existing.get(KEY_LEGACY_UNEQUIP_COST_VALENS).deepCopy());
            migrated = true;
        }
        if (!existing.has(KEY_JOB_CHANGE_COST_EMERALDS)
                && existing.has(KEY_LEGACY_UNEQUIP_COST_EMERALDS)) {
            existing.add(KEY_JOB_CHANGE_COST_EMERALDS, existing.get(KEY_LEGACY_UNEQUIP_COST_EMERALDS).deepCopy());
            migrated = true;
        }
        return migrated;
    }

    /**
     * Clears first, so a job removed from the file loses its table on reload. A job whose value is
     * not an object gets no entry. Non-numeric or negative block values are dropped one by one.
     * Example: {miner: {stone: -1, coal_ore: 5}} yields {miner: {coal_ore: 5}}.
     */
    private static void loadJobBlockXp(JsonObject root) {
        jobBlockXp.clear();
        if (!root.has(KEY_JOB_BLOCK_XP) || !root.get(KEY_JOB_BLOCK_XP).isJsonObject()) {
            return;
        }
        JsonObject byJob = root.getAsJsonObject(KEY_JOB_BLOCK_XP);
        for (Map.Entry<String, JsonElement> jobEntry : byJob.entrySet()) {
            if (!jobEntry.getValue().isJsonObject()) {
                continue;
            }
            Map<String, Long> table = new HashMap<>();
            for (Map.Entry<String, JsonElement> blockEntry : jobEntry.getValue().getAsJsonObject().entrySet()) {
                try {
                    long value = blockEntry.getValue().getAsLong();
                    if (value >= 0L) {
                        table.put(blockEntry.getKey(), value);
                    }
                } catch (Exception ignored) {
                }
            }
            jobBlockXp.put(jobEntry.getKey(), table);
        }
    }

    /**
     * Two independent sections. Place tables keep values >= 0, like break tables. Tag fallback
     * entries need both keys, a non-empty tag and xp > 0, and other entries are silently skipped.
     * A job whose array is present but entirely rejected still maps to an empty list.
     */
    private static void loadJobPlaceXp(JsonObject root) {
        jobPlaceXp.clear();
        jobPlaceTagFallbacks.clear();
        if (root.has(KEY_JOB_PLACE_XP) && root.get(KEY_JOB_PLACE_XP).isJsonObject()) {
            JsonObject byJob = root.getAsJsonObject(KEY_JOB_PLACE_XP);
            for (Map.Entry<String, JsonElement> jobEntry : byJob.entrySet()) {
                if (!jobEntry.getValue().isJsonObject()) {
                    continue;
                }
                Map<String, Long> table = new HashMap<>();
                for (Map.Entry<String, JsonElement> blockEntry : jobEntry.getValue().getAsJsonObject().entrySet()) {
                    try {
                        long value = blockEntry.getValue().getAsLong();
                        if (value >= 0L) {
                            table.put(blockEntry.getKey(), value);
                        }
                    } catch (Exception ignored) {
                    }
                }
                jobPlaceXp.put(jobEntry.getKey(), table);
            }
        }
        if (root.has(KEY_JOB_PLACE_TAG_FALLBACKS) && root.get(KEY_JOB_PLACE_TAG_FALLBACKS).isJsonObject()) {
            JsonObject byJob = root.getAsJsonObject(KEY_JOB_PLACE_TAG_FALLBACKS);
            for (Map.Entry<String, JsonElement> jobEntry : byJob.entrySet()) {
                if (!jobEntry.getValue().isJsonArray()) {
                    continue;
                }
                List<TagXpEntry> list = new ArrayList<>();
                for (JsonElement element : jobEntry.getValue().getAsJsonArray()) {
                    if (!element.isJsonObject()) {
                        continue;
                    }
                    JsonObject entry = element.getAsJsonObject();
                    if (!entry.has(KEY_TAG) || !entry.has(KEY_TAG_XP)) {
                        continue;
                    }
                    try {
                        String tagId = entry.get(KEY_TAG).getAsString();
                        long xp = entry.get(KEY_TAG_XP).getAsLong();
                        if (tagId != null && !tagId.isEmpty() && xp > 0L) {
                            list.add(new TagXpEntry(tagId, xp));
                        }
                    } catch (Exception ignored) {
                    }
                }
                jobPlaceTagFallbacks.put(jobEntry.getKey(), list);
            }
        }
    }

    /**
     * Unlike the tables, only values strictly above zero are kept. A configured 0 is dropped and
     * getPlaceDefaultXp then returns 0 anyway.
     */
    private static void loadJobPlaceDefaultXp(JsonObject root) {
        jobPlaceDefaultXp.clear();
        if (!root.has(KEY_JOB_PLACE_DEFAULT_XP) || !root.get(KEY_JOB_PLACE_DEFAULT_XP).isJsonObject()) {
            return;
        }
        JsonObject byJob = root.getAsJsonObject(KEY_JOB_PLACE_DEFAULT_XP);
        for (Map.Entry<String, JsonElement> entry : byJob.entrySet()) {
            try {
                long value = entry.getValue().getAsLong();
                if (value > 0L) {
                    jobPlaceDefaultXp.put(entry.getKey(), value);
                }
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Same rules as loadJobPlaceXp, applied to smelt_xp and its tag fallbacks: values >= 0 for
     * items, xp > 0 and a non-empty tag for tags.
     */
    private static void loadJobSmeltXp(JsonObject root) {
        jobSmeltXp.clear();
        jobSmeltTagFallbacks.clear();
        if (root.has(KEY_JOB_SMELT_XP) && root.get(KEY_JOB_SMELT_XP).isJsonObject()) {
            JsonObject byJob = root.getAsJsonObject(KEY_JOB_SMELT_XP);
            for (Map.Entry<String, JsonElement> jobEntry : byJob.entrySet()) {
                if (!jobEntry.getValue().isJsonObject()) {
                    continue;
                }
                Map<String, Long> table = new HashMap<>();
                for (Map.Entry<String, JsonElement> itemEntry : jobEntry.getValue().getAsJsonObject().entrySet()) {
                    try {
                        long value = itemEntry.getValue().getAsLong();
                        if (value >= 0L) {
                            table.put(itemEntry.getKey(), value);
                        }
                    } catch (Exception ignored) {
                    }
                }
                jobSmeltXp.put(jobEntry.getKey(), table);
            }
        }
        if (root.has(KEY_JOB_SMELT_TAG_FALLBACKS) && root.get(KEY_JOB_SMELT_TAG_FALLBACKS).isJsonObject()) {
            JsonObject byJob = root.getAsJsonObject(KEY_JOB_SMELT_TAG_FALLBACKS);
            for (Map.Entry<String, JsonElement> jobEntry : byJob.entrySet()) {
                if (!jobEntry.getValue().isJsonArray()) {
                    continue;
                }
                List<TagXpEntry> list = new ArrayList<>();
                for (JsonElement element : jobEntry.getValue().getAsJsonArray()) {
                    if (!element.isJsonObject()) {
                        continue;
                    }
                    JsonObject entry = element.getAsJsonObject();
                    if (!entry.has(KEY_TAG) || !entry.has(KEY_TAG_XP)) {
                        continue;
                    }
                    try {
                        String tagId = entry.get(KEY_TAG).getAsString();
                        long xp = entry.get(KEY_TAG_XP).getAsLong();
                        if (tagId != null && !tagId.isEmpty() && xp > 0L) {
                            list.add(new TagXpEntry(tagId, xp));
                        }
                    } catch (Exception ignored) {
                    }
                }
                jobSmeltTagFallbacks.put(jobEntry.getKey(), list);
            }
        }
        // Reset before reading, so a removed or non-boolean value reverts to true on reload
        // instead of keeping an earlier setting.
        smeltRequireFurnaceOwner = DEFAULT_SMELT_REQUIRE_FURNACE_OWNER;
        try {
            if (root.has(KEY_SMELT_REQUIRE_FURNACE_OWNER)) {
                smeltRequireFurnaceOwner = root.get(KEY_SMELT_REQUIRE_FURNACE_OWNER).getAsBoolean();
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Non-string or empty elements are skipped. The set ignores duplicates. An absent or non-array
     * key leaves the set empty, so hasCropFallback is false for every job.
     */
    private static void loadCropFallbackJobs(JsonObject root) {
        cropFallbackJobs.clear();
        if (root.has(KEY_CROP_FALLBACK_JOBS) && root.get(KEY_CROP_FALLBACK_JOBS).isJsonArray()) {
            for (JsonElement element : root.getAsJsonArray(KEY_CROP_FALLBACK_JOBS)) {
                try {
                    String jobId = element.getAsString();
                    if (jobId != null && !jobId.isEmpty()) {
                        cropFallbackJobs.add(jobId);
                    }
                } catch (Exception ignored) {
                }
            }
        }
    }

    /**
     * Lists keep file order. With defaults, excavator maps to dirt, sand and gravel in that order.
     * A non-array value for a job leaves that job without a list, and getTagFallbacks then returns
     * an empty list.
     */
    private static void loadJobTagFallbacks(JsonObject root) {
        jobTagFallbacks.clear();
        if (!root.has(KEY_JOB_TAG_FALLBACKS) || !root.get(KEY_JOB_TAG_FALLBACKS).isJsonObject()) {
            return;
        }
        JsonObject byJob = root.getAsJsonObject(KEY_JOB_TAG_FALLBACKS);
        for (Map.Entry<String, JsonElement> jobEntry : byJob.entrySet()) {
            if (!jobEntry.getValue().isJsonArray()) {
                continue;
            }
            List<TagXpEntry> list = new ArrayList<>();
            for (JsonElement element : jobEntry.getValue().getAsJsonArray()) {
                if (!element.isJsonObject()) {
                    continue;
                }
                JsonObject entry = element.getAsJsonObject();
                if (!entry.has(KEY_TAG) || !entry.has(KEY_TAG_XP)) {
                    continue;
                }
                try {
                    String tagId = entry.get(KEY_TAG).getAsString();
                    long xp = entry.get(KEY_TAG_XP).getAsLong();
                    if (tagId != null && !tagId.isEmpty() && xp > 0L) {
                        list.add(new TagXpEntry(tagId, xp));
                    }
                } catch (Exception ignored) {
                }
            }
            jobTagFallbacks.put(jobEntry.getKey(), list);
        }
    }

    /**
     * Reads the legacy miner_block_xp table, keeping only values above zero. This differs from
     * loadJobBlockXp, which also keeps zeros.
     */
    private static void loadLegacyMinerBlockXp(JsonObject root) {
        legacyMinerBlockXp.clear();
        if (root.has(KEY_LEGACY_MINER_BLOCK_XP) && root.get(KEY_LEGACY_MINER_BLOCK_XP).isJsonObject()) {
            JsonObject blockXp = root.getAsJsonObject(KEY_LEGACY_MINER_BLOCK_XP);
            for (Map.Entry<String, JsonElement> entry : blockXp.entrySet()) {
                try {
                    long value = entry.getValue().getAsLong();
                    if (value > 0L) {
                        legacyMinerBlockXp.put(entry.getKey(), value);
                    }
                } catch (Exception ignored) {
                }
            }
        }
        // When no legacy values survive, the positive entries of the loaded miner table are copied
        // instead. This relies on loadJobBlockXp having already run in load().
        if (legacyMinerBlockXp.isEmpty()) {
            Map<String, Long> minerTable = jobBlockXp.get(JOB_MINER);
            if (minerTable != null) {
                for (Map.Entry<String, Long> entry : minerTable.entrySet()) {
                    if (entry.getValue() > 0L) {
                        legacyMinerBlockXp.put(entry.getKey(), entry.getValue());
                    }
                }
            }
        }
        legacyDefaultOreXp = root.has(KEY_LEGACY_DEFAULT_ORE_XP) ? root.get(KEY_LEGACY_DEFAULT_ORE_XP).getAsLong() : DEFAULT_ORE_TAG_XP;
    }

    /**
     * Malformed or non-numeric entries are skipped. Valid ones are gathered as {bound, multiplier}
     * pairs before sorting.
     */
    private static void loadDistanceMultipliers(JsonObject root) {
        List<double[]> entries = new ArrayList<>();
        if (root.has(KEY_DISTANCE_MULTS) && root.get(KEY_DISTANCE_MULTS).isJsonArray()) {
            JsonArray array = root.getAsJsonArray(KEY_DISTANCE_MULTS);
            for (JsonElement element : array) {
                if (!element.isJsonObject()) {
                    continue;
                }
                JsonObject entry = element.getAsJsonObject();
                if (!entry.has(KEY_MAX_DISTANCE) || !entry.has(KEY_MULTIPLIER)) {
                    continue;
                }
                try {
                    double maxDistance = entry.get(KEY_MAX_DISTANCE).getAsDouble();
                    double multiplier = entry.get(KEY_MULTIPLIER).getAsDouble();
                    entries.add(new double[] { maxDistance, multiplier });
                } catch (Exception ignored) {
                }
            }
        }
        // Sorting lets getDistanceXpMultiplier stop at the first bound that fits, whatever order
        // the file lists them in. With equal bounds, List.sort is stable, so the pair listed first
        // wins.
        entries.sort((a, b) -> Double.compare(a[0], b[0]));
        // New arrays replace the old ones instead of being cleared, so a reader holding the old
        // arrays sees a complete table.
        distanceBoundsSq = new double[entries.size()];
        distanceMultipliers = new double[entries.size()];
        for (int i = 0; i < entries.size(); i++) {
            double bound = entries.get(i)[0];
            // Squared bounds let callers compare squared distances without a square root. Example:
            // bound 1500 is stored as 2,250,000.
            distanceBoundsSq[i] = bound * bound;
            distanceMultipliers[i] = entries.get(i)[1];
        }
        distanceBeyond = root.has(KEY_DISTANCE_BEYOND) ? root.get(KEY_DISTANCE_BEYOND).getAsDouble() : DEFAULT_DISTANCE_BEYOND;
    }

    /**
     * Keys that are not integers, tiers of 0 or below, and negative amounts are skipped. Example:
     * {"0": 100, "2": 600, "x": 5} yields {2=600}.
     */
    private static void loadDailyWage(JsonObject root) {
        dailyWageByTier.clear();
        if (!root.has(KEY_DAILY_WAGE_BY_TIER) || !root.get(KEY_DAILY_WAGE_BY_TIER).isJsonObject()) {
            return;
        }
        JsonObject wages = root.getAsJsonObject(KEY_DAILY_WAGE_BY_TIER);
        for (Map.Entry<String, JsonElement> entry : wages.entrySet()) {
            try {
                int tier = Integer.parseInt(entry.getKey());
                int amount = entry.getValue().getAsInt();
                if (tier > 0 && amount >= 0) {
                    dailyWageByTier.put(tier, amount);
                }
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Negative or non-numeric multipliers are dropped, so those rarities fall back to 1.0. A
     * multiplier of 0.0 is kept and makes that rarity's wage 0.
     */
    private static void loadRarityWageMultipliers(JsonObject root) {
        rarityWageMultipliers.clear();
        if (!root.has(KEY_RARITY_WAGE_MULTS) || !root.get(KEY_RARITY_WAGE_MULTS).isJsonObject()) {
            return;
        }
        JsonObject mults = root.getAsJsonObject(KEY_RARITY_WAGE_MULTS);
        for (Map.Entry<String, JsonElement> entry : mults.entrySet()) {
            try {
                double mult = entry.getValue().getAsDouble();
                if (mult >= 0.0) {
                    rarityWageMultipliers.put(entry.getKey(), mult);
                }
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Empty, non-string and repeated ids are skipped, keeping the first occurrence. A key that is
     * absent or not an array leaves the list empty.
     */
    private static void loadStarterJobs(JsonObject root) {
        starterJobs.clear();
        if (!root.has(KEY_STARTER_JOBS) || !root.get(KEY_STARTER_JOBS).isJsonArray()) {
            return;
        }
        for (JsonElement element : root.getAsJsonArray(KEY_STARTER_JOBS)) {
            try {
                String jobId = element.getAsString();
                if (jobId != null && !jobId.isEmpty() && !starterJobs.contains(jobId)) {
                    starterJobs.add(jobId);
                }
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * When forCurrentThread() returns an object, its values replace the locally loaded ones. The
     * getters below that follow this pattern differ only in which synced field they read.
     */
    public static double getXpBase() {
        JobServerSyncedDisplayValues synced = JobServerSyncedDisplayValues.forCurrentThread();
        return synced != null ? synced.xpBase : xpBase;
    }

    public static double getXpExponent() {
        JobServerSyncedDisplayValues synced = JobServerSyncedDisplayValues.forCurrentThread();
        return synced != null ? synced.xpExponent : xpExponent;
    }

    /**
     * No synced override here, unlike getXpBase and getLevelsPerTier, so this always returns the
     * locally loaded value.
     */
    public static int getMaxLevel() {
        return maxLevel;
    }

    public static int getLevelsPerTier() {
        JobServerSyncedDisplayValues synced = JobServerSyncedDisplayValues.forCurrentThread();
        return synced != null ? synced.levelsPerTier : levelsPerTier;
    }

    /**
     * Uses the local levelsPerTier, even where getLevelsPerTier would return a synced value.
     * Example with 50: tier 3 gives 150, tier 0 gives 0.
     */
    public static int getMaxJobLevelForTier(int cardTier) {
        return cardTier * levelsPerTier;
    }

    /**
     * Returns null when the job has no table or the block is not listed, and returns 0 for blocks
     * listed with zero.
     */
    public static Long getExplicitBlockXp(String jobId, String blockId) {
        JobServerSyncedDisplayValues synced = JobServerSyncedDisplayValues.forCurrentThread();
        Map<String, Long> table = (synced != null ? synced.blockXp : jobBlockXp).get(jobId);
        if (table == null) {
            return null;
        }
        return table.get(blockId);
    }

    /**
     * For the local table the stored list itself is returned, so a change made by a caller would
     * alter the loaded fallbacks until the next load. Jobs without a list get an immutable empty
     * list.
     */
    public static List<TagXpEntry> getTagFallbacks(String jobId) {
        JobServerSyncedDisplayValues synced = JobServerSyncedDisplayValues.forCurrentThread();
        List<TagXpEntry> list = (synced != null ? synced.blockTagFallbacks : jobTagFallbacks).get(jobId);
        return list != null ? list : Collections.emptyList();
    }

    /**
     * These package-level views always expose local values and never consult the synced values.
     * They wrap the live maps, so they show later reloads.
     */
    static Map<Integer, Integer> getLocalDailyWageByTierView() {
        return Collections.unmodifiableMap(dailyWageByTier);
    }

    static int getLocalDailyWageFallbackPerTier() {
        return dailyWageFallbackPerTier;
    }

    static Map<String, Double> getLocalRarityWageMultipliersView() {
        return Collections.unmodifiableMap(rarityWageMultipliers);
    }

    /** Vue non modifiable de la table locale des gains par bloc. */
    static Map<String, Map<String, Long>> getLocalBlockXpView() {
        return Collections.unmodifiableMap(jobBlockXp);
    }

    /** Vue non modifiable de la table locale des fallbacks par tag. */
    static Map<String, List<TagXpEntry>> getLocalTagFallbacksView() {
        return Collections.unmodifiableMap(jobTagFallbacks);
    }

    /**
     * Reads only the local table, even when synced values exist. A job present with an empty table
     * counts as having none.
     */
    public static boolean hasBlockXpTable(String jobId) {
        Map<String, Long> table = jobBlockXp.get(jobId);
        return table != null && !table.isEmpty();
    }

    /**
     * Includes jobs whose table is empty, since it returns every key. The view is live and follows
     * the clear-and-refill in loadJobBlockXp.
     */
    public static Set<String> getJobIdsWithBlockXp() {
        return Collections.unmodifiableSet(jobBlockXp.keySet());
    }

    public static long getPlacedTrackingMinXp() {
        return placedTrackingMinXp;
    }

    /**
     * Place and smelt lookups consult only the local tables. As with blocks, null means not listed
     * and 0 means listed with zero.
     */
    public static Long getExplicitPlaceXp(String jobId, String blockId) {
        Map<String, Long> table = jobPlaceXp.get(jobId);
        if (table == null) {
            return null;
        }
        return table.get(blockId);
    }

    public static List<TagXpEntry> getPlaceTagFallbacks(String jobId) {
        List<TagXpEntry> list = jobPlaceTagFallbacks.get(jobId);
        return list != null ? list : Collections.emptyList();
    }

    /**
     * Returns 0 for any job without a positive default. With the defaults only builder returns 2.
     */
    public static long getPlaceDefaultXp(String jobId) {
        Long value = jobPlaceDefaultXp.get(jobId);
        return value != null ? value : 0L;
    }

    public static boolean hasPlaceXpTable(String jobId) {
        Map<String, Long> table = jobPlaceXp.get(jobId);
        return table != null && !table.isEmpty();
    }

    public static Long getExplicitSmeltXp(String jobId, String itemId) {
        Map<String, Long> table = jobSmeltXp.get(jobId);
        if (table == null) {
            return null;
        }
        return table.get(itemId);
    }

    public static List<TagXpEntry> getSmeltTagFallbacks(String jobId) {
        List<TagXpEntry> list = jobSmeltTagFallbacks.get(jobId);
        return list != null ? list : Collections.emptyList();
    }

    public static boolean hasSmeltXpTable(String jobId) {
        Map<String, Long> table = jobSmeltXp.get(jobId);
        return table != null && !table.isEmpty();
    }

    public static boolean isSmeltFurnaceOwnerRequired() {
        return smeltRequireFurnaceOwner;
    }

    private static void loadSmelterSkills(JsonObject root) {
        generousChanceByLevel[1] = DEFAULT_GENEROUS_CHANCE_1;
        generousChanceByLevel[2] = DEFAULT_GENEROUS_CHANCE_2;
        generousChanceByLevel[3] = DEFAULT_GENEROUS_CHANCE_3;
        if (root.has(KEY_SMELTER_GENEROUS) && root.get(KEY_SMELTER_GENEROUS).isJsonObject()) {
            JsonObject generous = root.getAsJsonObject(KEY_SMELTER_GENEROUS);
            readChance(generous, KEY_GENEROUS_CHANCE_1, generousChanceByLevel, 1);
            readChance(generous, KEY_GENEROUS_CHANCE_2, generousChanceByLevel, 2);
            readChance(generous, KEY_GENEROUS_CHANCE_3, generousChanceByLevel, 3);
        }
        expertiseEnabled = DEFAULT_EXPERTISE_ENABLED;
        expertiseRadius = DEFAULT_EXPERTISE_RADIUS;
        expertiseIntervalTicks = DEFAULT_EXPERTISE_INTERVAL_TICKS;
        expertiseMaxFurnaces = DEFAULT_EXPERTISE_MAX_FURNACES;
        expertiseReductionByLevel[1] = DEFAULT_EXPERTISE_REDUCTION_1;
        expertiseReductionByLevel[2] = DEFAULT_EXPERTISE_REDUCTION_2;
        expertiseReductionByLevel[3] = DEFAULT_EXPERTISE_REDUCTION_3;
        if (root.has(KEY_SMELTER_EXPERTISE) && root.get(KEY_SMELTER_EXPERTISE).isJsonObject()) {
            JsonObject expertise = root.getAsJsonObject(KEY_SMELTER_EXPERTISE);
            try {
                if (expertise.has(KEY_EXPERTISE_ENABLED)) {
                    expertiseEnabled = expertise.get(KEY_EXPERTISE_ENABLED).getAsBoolean();
                }
            } catch (Exception ignored) {
            }
            try {
                if (expertise.has(KEY_EXPERTISE_RADIUS)) {
                    expertiseRadius = expertise.get(KEY_EXPERTISE_RADIUS).getAsInt();
                }
            } catch (Exception ignored) {
            }
            try {
                if (expertise.has(KEY_EXPERTISE_INTERVAL_TICKS)) {
                    expertiseIntervalTicks = expertise.get(KEY_EXPERTISE_INTERVAL_TICKS).getAsInt();
                }
            } catch (Exception ignored) {
            }
            try {
                if (expertise.has(KEY_EXPERTISE_MAX_FURNACES)) {
                    expertiseMaxFurnaces = expertise.get(KEY_EXPERTISE_MAX_FURNACES).getAsInt();
                }
            } catch (Exception ignored) {
            }
            readChance(expertise, KEY_EXPERTISE_REDUCTION_1, expertiseReductionByLevel, 1);
            readChance(expertise, KEY_EXPERTISE_REDUCTION_2, expertiseReductionByLevel, 2);
            readChance(expertise, KEY_EXPERTISE_REDUCTION_3, expertiseReductionByLevel, 3);
        }
    }

    private static void readChance(JsonObject parent, String key, double[] target, int level) {
        try {
            if (parent.has(key)) {
                double value = parent.get(key).getAsDouble();
                if (value >= 0.0 && value <= 1.0) {
                    target[level] = value;
                }
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * The synced path hands the level to atLevel. The local path returns 0.0 for levels of 0 or
     * below and caps higher ones at 3. Example: level 5 reads index 3 and returns 0.15.
     */
    public static double getSmelterGenerousChance(int skillLevel) {
        JobServerSyncedDisplayValues synced = JobServerSyncedDisplayValues.forCurrentThread();
        if (synced != null) {
            return JobServerSyncedDisplayValues.atLevel(synced.smelterGenerousChance, skillLevel);
        }
        if (skillLevel <= 0) {
            return 0.0;
        }
        int index = Math.min(skillLevel, generousChanceByLevel.length - 1);
        return generousChanceByLevel[index];
    }

    public static boolean isSmelterExpertiseEnabled() {
        return expertiseEnabled;
    }

    /**
     * The local value is clamped to 1 to 128, so a configured 300 returns 128. The synced value is
     * returned without clamping.
     */
    public static int getSmelterExpertiseRadius() {
        JobServerSyncedDisplayValues synced = JobServerSyncedDisplayValues.forCurrentThread();
        if (synced != null) {
            return synced.smelterRadius;
        }
        return Math.max(1, Math.min(128, expertiseRadius));
    }

    /**
     * The floor of 5 ticks applies whatever the file says. A configured 0 or 2 returns 5.
     */
    public static int getSmelterExpertiseIntervalTicks() {
        return Math.max(5, expertiseIntervalTicks);
    }

    /**
     * Clamped to 1 to 512. A configured 0 returns 1.
     */
    public static int getSmelterExpertiseMaxFurnaces() {
        return Math.max(1, Math.min(512, expertiseMaxFurnaces));
    }

    /**
     * The local path is capped at 0.9 on top of readChance's 0.0 to 1.0 limit, so a configured 1.0
     * returns 0.9. The synced path skips this cap.
     */
    public static double getSmelterExpertiseReduction(int skillLevel) {
        JobServerSyncedDisplayValues synced = JobServerSyncedDisplayValues.forCurrentThread();
        if (synced != null) {
            return JobServerSyncedDisplayValues.atLevel(synced.smelterReduction, skillLevel);
        }
        if (skillLevel <= 0) {
            return 0.0;
        }
        int index = Math.min(skillLevel, expertiseReductionByLevel.length - 1);
        return Math.min(0.9, expertiseReductionByLevel[index]);
    }

    public static double getCropMaturityThreshold() {
        return cropMaturityThreshold;
    }

    public static boolean hasCropFallback(String jobId) {
        return cropFallbackJobs.contains(jobId);
    }

    public static long getCropFallbackXp() {
        return cropFallbackXp;
    }

    public static long getSeedPlaceFallbackXp() {
        return seedPlaceFallbackXp;
    }

    /**
     * A floor of 1 tick, so a configured 0 or a negative delay returns 1.
     */
    public static int getReplantDelayTicks() {
        return Math.max(1, replantDelayTicks);
    }

    /**
     * Reads the legacy table filled by loadLegacyMinerBlockXp. Blocks absent there return the
     * caller's fallback, and zero-valued blocks are never stored in it.
     */
    @Deprecated
    public static long getBlockXp(String blockId, long fallback) {
        Long value = legacyMinerBlockXp.get(blockId);
        return value != null ? value : fallback;
    }

    @Deprecated
    public static long getDefaultOreXp() {
        return legacyDefaultOreXp;
    }

    /**
     * Takes a squared distance and returns the multiplier of the first band whose squared bound is
     * >= it. Example with defaults: 1,000,000 (distance 1000) exceeds 250,000 but fits 2,250,000,
     * giving 1.5. Exactly 250,000 gives 1.0. Anything above 100,000,000 gives distanceBeyond,
     * which is also the result for every input while the table is empty.
     */
    public static double getDistanceXpMultiplier(double distanceSq) {
        for (int i = 0; i < distanceBoundsSq.length; i++) {
            if (distanceSq <= distanceBoundsSq[i]) {
                return distanceMultipliers[i];
            }
        }
        return distanceBeyond;
    }

    public static double getLevelUpRewardBase() {
        return levelUpRewardBase;
    }

    public static double getLevelUpRewardPerLevel() {
        return levelUpRewardPerLevel;
    }

    public static double getLevelUpRewardExponent() {
        return levelUpRewardExponent;
    }

    public static double getTierEarningsBonusPercent() {
        return tierEarningsBonus;
    }

    public static int getXpSyncIntervalTicks() {
        return xpSyncIntervalTicks;
    }

    /**
     * Tiers of 0 or below get no bonus. Otherwise each tier adds tierEarningsBonus percent.
     * Example with 10: tier 3 gives 1.3.
     */
    public static double getTierEarningsMultiplier(int cardTier) {
        if (cardTier <= 0) {
            return 1.0;
        }
        return 1.0 + (cardTier * tierEarningsBonus) / 100.0;
    }

    /**
     * reward = round((base + perLevel * max(1, level)^exponent) * tier multiplier), floored at 0.
     * Example with defaults: level 10 and tier 2 give 10^1.2 ≈ 15.849, so 112.5 + 11.25 * 15.849 ≈
     * 290.80, times 1.2 ≈ 348.96, which rounds to 349. Level 0 counts as 1: 123.75 at tier 0
     * rounds to 124.
     */
    public static int getLevelUpReward(int newLevel, int cardTier) {
        double scaledLevel = Math.pow(Math.max(1, newLevel), levelUpRewardExponent);
        double raw = levelUpRewardBase + levelUpRewardPerLevel * scaledLevel;
        double withTier = raw * getTierEarningsMultiplier(cardTier);
        return Math.max(0, (int) Math.round(withTier));
    }

    public static int getWageIntervalTicks() {
        JobServerSyncedDisplayValues synced = JobServerSyncedDisplayValues.forCurrentThread();
        return synced != null ? synced.wageIntervalTicks : wageIntervalTicks;
    }

    /**
     * Tiers of 0 or below earn nothing. A tier listed in the table returns its stored amount, and
     * any other tier returns tier times the per-tier fallback. Example with defaults: tier 3 gives
     * 900, tier 7 gives 7 * 300 = 2100.
     */
    public static int getDailyWageForTier(int cardTier) {
        if (cardTier <= 0) {
            return 0;
        }
        JobServerSyncedDisplayValues synced = JobServerSyncedDisplayValues.forCurrentThread();
        Map<Integer, Integer> byTier = synced != null ? synced.dailyWageByTier : dailyWageByTier;
        Integer explicit = byTier.get(cardTier);
        if (explicit != null) {
            return explicit;
        }
        return cardTier * (synced != null ? synced.dailyWageFallbackPerTier : dailyWageFallbackPerTier);
    }

    /**
     * Both the local and synced maps fall back to 1.0 for names they do not contain.
     */
    public static double getRarityWageMultiplier(String rarityName) {
        JobServerSyncedDisplayValues synced = JobServerSyncedDisplayValues.forCurrentThread();
        Double mult = (synced != null ? synced.rarityWageMultipliers : rarityWageMultipliers).get(rarityName);
        return mult != null ? mult : DEFAULT_RARITY_WAGE_MULT;
    }

    /** Salaire quotidien réel = salaire du palier de métier x multiplicateur de la rareté de la carte. */
    public static int getDailyWage(int cardTier, String rarityName) {
        // Example: tier 2 with "RARE" gives 600 * 2.70 = 1620. An unknown rarity keeps 600. A zero
        // tier wage returns 0 before any rarity lookup.
        int base = getDailyWageForTier(cardTier);
        if (base <= 0) {
            return 0;
        }
        return Math.max(0, (int) Math.round(base * getRarityWageMultiplier(rarityName)));
    }

    /**
     * All three cost getters clamp negatives to zero at read time. Stored values are left as
     * loaded.
     */
    public static int getJobChangeCostValens() {
        return Math.max(0, jobChangeCostValens);
    }

    public static int getJobChangeCostEmeralds() {
        return Math.max(0, jobChangeCostEmeralds);
    }

    public static double getJobChangeCostGrowthPercent() {
        return Math.max(0.0, jobChangeCostGrowthPercent);
    }

    /**
     * Returned as stored, with no lower or upper bound applied.
     */
    public static int getRankingPageSize() {
        return rankingPageSize;
    }

    /**
     * An unmodifiable view over the live list. Callers see reloads but cannot change the list.
     */
    public static List<String> getStarterJobs() {
        return Collections.unmodifiableList(starterJobs);
    }

    /**
     * Resets every vision field before reading, so keys removed from the file revert to defaults
     * on reload. Each key is read in its own try, so one bad value does not block the others. An
     * empty particle id keeps the default.
     */
    private static void loadBuilderVision(JsonObject root) {
        visionEnabled = DEFAULT_VISION_ENABLED;
        visionRadius = DEFAULT_VISION_RADIUS;
        visionMaxParticles = DEFAULT_VISION_MAX_PARTICLES;
        visionIntervalTicks = DEFAULT_VISION_INTERVAL_TICKS;
        visionParticle = DEFAULT_VISION_PARTICLE;
        if (!root.has(KEY_BUILDER_VISION) || !root.get(KEY_BUILDER_VISION).isJsonObject()) {
            return;
        }
        JsonObject vision = root.getAsJsonObject(KEY_BUILDER_VISION);
        try {
            if (vision.has(KEY_VISION_ENABLED)) {
                visionEnabled = vision.get(KEY_VISION_ENABLED).getAsBoolean();
            }
        } catch (Exception ignored) {
        }
        try {
            if (vision.has(KEY_VISION_RADIUS)) {
                visionRadius = vision.get(KEY_VISION_RADIUS).getAsInt();
            }
        } catch (Exception ignored) {
        }
        try {
            if (vision.has(KEY_VISION_MAX_PARTICLES)) {
                visionMaxParticles = vision.get(KEY_VISION_MAX_PARTICLES).getAsInt();
            }
        } catch (Exception ignored) {
        }
        try {
            if (vision.has(KEY_VISION_INTERVAL_TICKS)) {
                visionIntervalTicks = vision.get(KEY_VISION_INTERVAL_TICKS).getAsInt();
            }
        } catch (Exception ignored) {
        }
        try {
            if (vision.has(KEY_VISION_PARTICLE)) {
                String id = vision.get(KEY_VISION_PARTICLE).getAsString();
                if (id != null && !id.isEmpty()) {
                    visionParticle = id;
                }
            }
        } catch (Exception ignored) {
        }
    }

    public static boolean isBuilderVisionEnabled() {
        return visionEnabled;
    }

    /**
     * Local vision limits are applied here, not at load: radius 1 to 128, particles 1 to 2000,
     * interval at least 5 ticks.
     */
    public static int getBuilderVisionRadius() {
        return Math.max(1, Math.min(128, visionRadius));
    }

    public static int getBuilderVisionMaxParticles() {
        return Math.max(1, Math.min(2000, visionMaxParticles));
    }

    public static int getBuilderVisionIntervalTicks() {
        return Math.max(5, visionIntervalTicks);
    }

    public static String getBuilderVisionParticle() {
        return visionParticle;
    }

    /**
     * Reset to the default before reading. A non-numeric days value is ignored and leaves 90.
     */
    private static void loadBuilderExpiry(JsonObject root) {
        expiryDays = DEFAULT_EXPIRY_DAYS;
        if (!root.has(KEY_BUILDER_EXPIRY) || !root.get(KEY_BUILDER_EXPIRY).isJsonObject()) {
            return;
        }
        JsonObject expiry = root.getAsJsonObject(KEY_BUILDER_EXPIRY);
        try {
            if (expiry.has(KEY_EXPIRY_DAYS)) {
                expiryDays = expiry.get(KEY_EXPIRY_DAYS).getAsDouble();
            }
        } catch (Exception ignored) {
        }
    }

    /** Une valeur de 0 (ou négative) désactive l'expiration. */
    public static boolean isBuilderExpiryEnabled() {
        return expiryDays > 0.0;
    }

    /**
     * Example: 90 days gives 90 * 86,400,000 = 7,776,000,000 ms, and 0.5 gives 43,200,000. Zero or
     * negative days return 0, matching isBuilderExpiryEnabled returning false.
     */
    public static long getBuilderExpiryMillis() {
        if (expiryDays <= 0.0) {
            return 0L;
        }
        return (long) (expiryDays * 24.0 * 60.0 * 60.0 * 1000.0);
    }

    /**
     * Slots 1 to 3 are reset before reading, so a key removed from the file reverts to its
     * default, while an invalid value keeps the default.
     */
    private static void loadBuilderReach(JsonObject root) {
        reachBonusByLevel[1] = DEFAULT_REACH_LEVEL_1;
        reachBonusByLevel[2] = DEFAULT_REACH_LEVEL_2;
        reachBonusByLevel[3] = DEFAULT_REACH_LEVEL_3;
        if (!root.has(KEY_BUILDER_REACH) || !root.get(KEY_BUILDER_REACH).isJsonObject()) {
            return;
        }
        JsonObject reach = root.getAsJsonObject(KEY_BUILDER_REACH);
        readReachLevel(reach, KEY_REACH_LEVEL_1, 1);
        readReachLevel(reach, KEY_REACH_LEVEL_2, 2);
        readReachLevel(reach, KEY_REACH_LEVEL_3, 3);
    }

    /**
     * Accepts any non-negative number, with no upper bound. Negative or non-numeric values keep
     * the slot's current, freshly reset value.
     */
    private static void readReachLevel(JsonObject reach, String key, int level) {
        try {
            if (reach.has(key)) {
                double value = reach.get(key).getAsDouble();
                if (value >= 0.0) {
                    reachBonusByLevel[level] = value;
                }
            }
        } catch (Exception ignored) {
        }
    }

    /** Bonus de portée du constructeur selon le niveau de compétence (plafonné à 3). */
    public static double getBuilderReachBonus(int skillLevel) {
        // The synced path uses atLevel. The local path returns 0.0 for levels of 0 or below and
        // reads index 3 for any level above 3. Example: level 7 returns the level-3 bonus, 8.0 by
        // default.
        JobServerSyncedDisplayValues synced = JobServerSyncedDisplayValues.forCurrentThread();
        if (synced != null) {
            return JobServerSyncedDisplayValues.atLevel(synced.builderReachBonus, skillLevel);
        }
        if (skillLevel <= 0) {
            return 0.0;
        }
        int index = Math.min(skillLevel, reachBonusByLevel.length - 1);
        return reachBonusByLevel[index];
    }

    /**
     * Same reset-then-read pattern as the reach loader, with values kept as ints.
     */
    private static void loadBuilderQuota(JsonObject root) {
        quotaByLevel[1] = DEFAULT_QUOTA_LEVEL_1;
        quotaByLevel[2] = DEFAULT_QUOTA_LEVEL_2;
        quotaByLevel[3] = DEFAULT_QUOTA_LEVEL_3;
        if (!root.has(KEY_BUILDER_QUOTA) || !root.get(KEY_BUILDER_QUOTA).isJsonObject()) {
            return;
        }
        JsonObject quota = root.getAsJsonObject(KEY_BUILDER_QUOTA);
        readQuotaLevel(quota, KEY_QUOTA_LEVEL_1, 1);
        readQuotaLevel(quota, KEY_QUOTA_LEVEL_2, 2);
        readQuotaLevel(quota, KEY_QUOTA_LEVEL_3, 3);
    }

    /**
     * Zero is accepted, so a level can be given a quota of 0 blocks. Negative or non-integer
     * values keep the default.
     */
    private static void readQuotaLevel(JsonObject quota, String key, int level) {
        try {
            if (quota.has(key)) {
                int value = quota.get(key).getAsInt();
                if (value >= 0) {
                    quotaByLevel[level] = value;
                }
            }
        } catch (Exception ignored) {
        }
    }

    /** Quota de blocs du constructeur selon le niveau de compétence (plafonné à 3). */
    public static int getBuilderQuota(int skillLevel) {
        // Mirrors getBuilderReachBonus. Example with defaults: level 2 returns 20000, level 4
        // returns 30000, and level 0 returns 0.
        JobServerSyncedDisplayValues synced = JobServerSyncedDisplayValues.forCurrentThread();
        if (synced != null) {
            return JobServerSyncedDisplayValues.atLevel(synced.builderQuota, skillLevel);
        }
        if (skillLevel <= 0) {
            return 0;
        }
        int index = Math.min(skillLevel, quotaByLevel.length - 1);
        return quotaByLevel[index];
    }
}

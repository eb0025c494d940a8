/*
 * Builds a snapshot of job-related server config values, writes it to a network buffer and reads
 * it back, so a client can show the server's numbers. captureFromServerConfig asks the config
 * loaders for scalars and for per-skill-level tables covering levels 0 to 10, plus keyed maps.
 * encode and decode must touch every field in exactly the same order, because the buffer carries
 * no field names. After decoding, applyOnCurrentThread publishes the snapshot in static state.
 * forCurrentThread hands it out only to the thread that published it, and atLevel,
 * expertiseSpeedBonus and fusionFailureChance look values up with clamped indices.
 */
package com.calnotia.aylelrpgjobs.config;

import com.calnotia.aylelrpgjobs.api.style.JobTooltipStyle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.network.FriendlyByteBuf;

/** Server config values captured on the server and synced to the client for display. */
public final class JobServerSyncedDisplayValues {
  /**
   * Highest skill level captured per table; the tables hold this plus one entries so that level 0
   * is included.
   */
  private static final int SYNCED_SKILL_LEVELS = 10;
  /**
   * Number of fusion tiers captured per rarity; tier t is stored at index t - 1.
   */
  private static final int FUSION_TIERS = 20;

  /**
   * Fields passed to the constructor are final; the rest are assigned by captureFromServerConfig
   * or decode after construction.
   */
  final int levelsPerTier;
  final int wageIntervalTicks;
  final double xpBase;
  final double xpExponent;
  final int harvestThresholdReductionPerLevel;
  /**
   * Per-level tables are indexed by skill level and are read through atLevel, which clamps the
   * index.
   */
  final double[] builderReachBonus;
  final int[] builderQuota;
  final int smelterRadius;
  final double[] smelterReduction;
  final double[] smelterGenerousChance;
  final int apothecaryRadius;
  final double[] distillationReduction;
  final double[] masterExpertisePotency;
  /**
   * Keyed by rarity enum name when captured, or by whatever names arrived over the wire when
   * decoded.
   */
  final Map<String, double[]> fusionFailureChance;
  double expertiseSpeedCap;
  /**
   * Non-final fields start as empty maps or arrays so that they are never null, even before a
   * factory fills them.
   */
  Map<String, double[]> expertiseToolSpeed = Map.of();
  double[] expertiseFallbackSpeed = new double[0];
  /**
   * Job name mapped to the set of tool ids for that job.
   */
  Map<String, Set<String>> expertiseJobTools = Map.of();
  /**
   * Job name mapped to a table of block id to XP; a null XP value is sent as 0.
   */
  Map<String, Map<String, Long>> blockXp = Map.of();
  Map<String, List<JobLevelingConfigLoader.TagXpEntry>> blockTagFallbacks =
      Map.of();
  double[] fisherBiteReduction = new double[0];
  int[] fisherLineBonus = new int[0];
  double[] expertiseDurabilityPercent = new double[0];
  double[] enchanterArcanePower = new double[0];
  double[] enchanterOverChance = new double[0];
  int[] enchanterOverRolls = new int[0];
  int[] hunterBountyInterval = new int[0];
  int hunterBountyDuration;
  double[] hunterHeartHarvest = new double[0];
  /**
   * Tier number mapped to daily wage; dailyWageFallbackPerTier is synced next to it.
   */
  Map<Integer, Integer> dailyWageByTier = Map.of();
  int dailyWageFallbackPerTier;
  Map<String, Double> rarityWageMultipliers = Map.of();

  /**
   * The published snapshot; volatile so that a write on one thread is seen by reads on other
   * threads.
   */
  private static volatile JobServerSyncedDisplayValues active;
  /**
   * The thread that published the snapshot; forCurrentThread returns the snapshot only to this
   * thread.
   */
  private static volatile Thread activeThread;

  private JobServerSyncedDisplayValues(
      int levelsPerTier,
      int wageIntervalTicks,
      double xpBase,
      double xpExponent,
      int harvestThresholdReductionPerLevel,
      double[] builderReachBonus,
      int[] builderQuota,
      int smelterRadius,
      double[] smelterReduction,
      double[] smelterGenerousChance,
      int apothecaryRadius,
      double[] distillationReduction,
      double[] masterExpertisePotency,
      Map<String, double[]> fusionFailureChance) {
    this.levelsPerTier = levelsPerTier;
    this.wageIntervalTicks = wageIntervalTicks;
    this.xpBase = xpBase;
    this.xpExponent = xpExponent;
    this.harvestThresholdReductionPerLevel = harvestThresholdReductionPerLevel;
    this.builderReachBonus = builderReachBonus;
    this.builderQuota = builderQuota;
    this.smelterRadius = smelterRadius;
    this.smelterReduction = smelterReduction;
    this.smelterGenerousChance = smelterGenerousChance;
    this.apothecaryRadius = apothecaryRadius;
    this.distillationReduction = distillationReduction;
    this.masterExpertisePotency = masterExpertisePotency;
    this.fusionFailureChance = fusionFailureChance;
  }

  /**
   * Reads every value from the config loaders at the moment of the call, so the snapshot stays
   * fixed even if the loaders later change.
   */
  public static JobServerSyncedDisplayValues captureFromServerConfig() {
    // Skill levels 0 through SYNCED_SKILL_LEVELS inclusive
    final int levels = SYNCED_SKILL_LEVELS + 1;
    // Each array has 11 slots, one for each skill level 0..10, filled in the loop below.
    double[] reach = new double[levels];
    int[] quota = new int[levels];
    double[] smeltReduction = new double[levels];
    double[] smeltGenerous = new double[levels];
    double[] distillation = new double[levels];
    double[] potency = new double[levels];
    for (int level = 0; level < levels; level++) {
      reach[level] = JobLevelingConfigLoader.getBuilderReachBonus(level);
      quota[level] = JobLevelingConfigLoader.getBuilderQuota(level);
      smeltReduction[level] = JobLevelingConfigLoader.getSmelterExpertiseReduction(level);
      smeltGenerous[level] = JobLevelingConfigLoader.getSmelterGenerousChance(level);
      distillation[level] = JobApothecaryConfigLoader.getDistillationReduction(level);
      potency[level] = JobApothecaryConfigLoader.getMasterExpertisePotency(level);
    }
    // One array of 20 failure chances per rarity; for example, the tier 3 chance for a rarity is
    // stored at chances[2].
    Map<String, double[]> fusion = new HashMap<>();
    for (JobTooltipStyle.Rarity rarity :
        JobTooltipStyle.Rarity.values()) {
      double[] chances = new double[FUSION_TIERS];
      for (int tier = 1; tier <= FUSION_TIERS; tier++) {
        chances[tier - 1] = JobFusionConfigLoader.getFailureChance(rarity.name(), tier);
      }
      fusion.put(rarity.name(), chances);
    }
    JobServerSyncedDisplayValues values =
        new JobServerSyncedDisplayValues(
            JobLevelingConfigLoader.getLevelsPerTier(),
            JobLevelingConfigLoader.getWageIntervalTicks(),
            JobLevelingConfigLoader.getXpBase(),
            JobLevelingConfigLoader.getXpExponent(),
            JobHarvestConfigLoader.getThresholdReductionPerSkillLevel(),
            reach,
            quota,
            JobLevelingConfigLoader.getSmelterExpertiseRadius(),
            smeltReduction,
            smeltGenerous,
            JobApothecaryConfigLoader.getApothecaryRadius(),
            distillation,
            potency,
            fusion);
    // These fields are set after construction because they are not constructor parameters.
    values.expertiseSpeedCap = JobExpertiseConfigLoader.getSpeedCap();
    // One speed row per tool id known to the expertise loader; each row has 11 level entries.
    Map<String, double[]> toolSpeed = new HashMap<>();
    for (String toolId : JobExpertiseConfigLoader.getAllTools().keySet()) {
      toolSpeed.put(toolId, speedByLevel(toolId, levels));
    }
    values.expertiseToolSpeed = toolSpeed;
    // Fallback row computed with an empty tool id; expertiseSpeedBonus uses it when a tool has no
    // row of its own.
    values.expertiseFallbackSpeed = speedByLevel("", levels);
    // Each tool set is copied into a new HashSet, so the snapshot does not share set instances
    // with the loader's view.
    Map<String, Set<String>> jobTools = new HashMap<>();
    JobExpertiseConfigLoader.getLocalJobToolsView()
        .forEach((job, tools) -> jobTools.put(job, new HashSet<>(tools)));
    values.expertiseJobTools = jobTools;
    // Each job's block table is copied into a new HashMap; the values are copied as they are,
    // including any nulls.
    Map<String, Map<String, Long>> blocks = new HashMap<>();
    JobLevelingConfigLoader.getLocalBlockXpView()
        .forEach((job, table) -> blocks.put(job, new HashMap<>(table)));
    values.blockXp = blocks;
    // The tag lists are copied into new ArrayLists, but the TagXpEntry objects are the same
    // instances the loader holds.
    Map<String, List<JobLevelingConfigLoader.TagXpEntry>> tags = new HashMap<>();
    JobLevelingConfigLoader.getLocalTagFallbacksView()
        .forEach((job, list) -> tags.put(job, new ArrayList<>(list)));
    values.blockTagFallbacks = tags;
    double[] bite = new double[levels];
    int[] line = new int[levels];
    for (int level = 0; level < levels; level++) {
      bite[level] = JobFisherConfigLoader.getBiteWaitReduction(level);
      line[level] = JobFisherConfigLoader.getLineDurabilityBonus(level);
    }
    values.fisherBiteReduction = bite;
    values.fisherLineBonus = line;
    double[] durability = new double[levels];
    for (int level = 0; level < levels; level++) {
      durability[level] = JobExpertiseConfigLoader.getDurabilityBonusPercent(level);
    }
    values.expertiseDurabilityPercent = durability;
    double[] arcane = new double[levels];
    double[] overChance = new double[levels];
    int[] overRolls = new int[levels];
    for (int level = 0; level < levels; level++) {
      arcane[level] = JobEnchanterConfigLoader.getArcanePower(level);
      overChance[level] = JobEnchanterConfigLoader.getOverEnchantChance(level);
      overRolls[level] = JobEnchanterConfigLoader.getOverEnchantRolls(level);
    }
    values.enchanterArcanePower = arcane;
    values.enchanterOverChance = overChance;
    values.enchanterOverRolls = overRolls;
    int[] bountyInterval = new int[levels];
    double[] heartHarvest = new double[levels];
    for (int level = 0; level < levels; level++) {
      bountyInterval[level] = JobHunterConfigLoader.getBountyIntervalSeconds(level);
      heartHarvest[level] = JobHunterConfigLoader.getHeartHarvestChance(level);
    }
    values.hunterBountyInterval = bountyInterval;
    values.hunterBountyDuration = JobHunterConfigLoader.getBountyDurationSeconds();
    values.hunterHeartHarvest = heartHarvest;
    // Both wage maps are copied into HashMaps, so later edits to the loader's views do not reach
    // this snapshot.
    values.dailyWageByTier =
        new HashMap<>(JobLevelingConfigLoader.getLocalDailyWageByTierView());
    values.dailyWageFallbackPerTier =
        JobLevelingConfigLoader.getLocalDailyWageFallbackPerTier();
    values.rarityWageMultipliers =
        new HashMap<>(JobLevelingConfigLoader.getLocalRarityWageMultipliersView());
    return values;
  }

  /**
   * Builds one row of speed bonuses for levels 0 to levels - 1 for the given tool id.
   */
  private static double[] speedByLevel(String toolId, int levels) {
    double[] speed = new double[levels];
    for (int level = 0; level < levels; level++) {
      speed[level] = JobExpertiseConfigLoader.getSpeedBonus(toolId, level);
    }
    return speed;
  }

  /**
   * Writes the fields in a fixed order that decode mirrors exactly; adding, removing or reordering
   * a write without the matching read shifts every later value.
   */
  public void encode(FriendlyByteBuf buf) {
    buf.m_130130_(levelsPerTier);
    buf.m_130130_(wageIntervalTicks);
    buf.writeDouble(xpBase);
    buf.writeDouble(xpExponent);
    buf.m_130130_(harvestThresholdReductionPerLevel);
    writeDoubles(buf, builderReachBonus);
    // Int arrays use the buffer's own array method, and decode reads them with the matching
    // method; double arrays go through writeDoubles.
    buf.m_130089_(builderQuota);
    buf.m_130130_(smelterRadius);
    writeDoubles(buf, smelterReduction);
    writeDoubles(buf, smelterGenerousChance);
    buf.m_130130_(apothecaryRadius);
    writeDoubles(buf, distillationReduction);
    writeDoubles(buf, masterExpertisePotency);
    // Each map is written as its size followed by its entries. Entries come out in HashMap
    // iteration order, which decode does not rely on.
    buf.m_130130_(fusionFailureChance.size());
    for (Map.Entry<String, double[]> entry : fusionFailureChance.entrySet()) {
      buf.m_130070_(entry.getKey());
      writeDoubles(buf, entry.getValue());
    }
    buf.writeDouble(expertiseSpeedCap);
    buf.m_130130_(expertiseToolSpeed.size());
    for (Map.Entry<String, double[]> entry : expertiseToolSpeed.entrySet()) {
      buf.m_130070_(entry.getKey());
      writeDoubles(buf, entry.getValue());
    }
    writeDoubles(buf, expertiseFallbackSpeed);
    buf.m_130130_(expertiseJobTools.size());
    for (Map.Entry<String, Set<String>> entry : expertiseJobTools.entrySet()) {
      buf.m_130070_(entry.getKey());
      buf.m_130130_(entry.getValue().size());
      for (String tool : entry.getValue()) {
        buf.m_130070_(tool);
      }
    }
    buf.m_130130_(blockXp.size());
    for (Map.Entry<String, Map<String, Long>> entry : blockXp.entrySet()) {
      buf.m_130070_(entry.getKey());
      buf.m_130130_(entry.getValue().size());
      for (Map.Entry<String, Long> block : entry.getValue().entrySet()) {
        buf.m_130070_(block.getKey());
        // A null XP is written as 0, so after decoding that block shows 0 XP rather than null.
        buf.m_130103_(block.getValue() == null ? 0L : block.getValue().longValue());
      }
    }
    buf.m_130130_(blockTagFallbacks.size());
    for (Map.Entry<String, List<JobLevelingConfigLoader.TagXpEntry>> entry :
        blockTagFallbacks.entrySet()) {
      buf.m_130070_(entry.getKey());
      buf.m_130130_(entry.getValue().size());
      for (JobLevelingConfigLoader.TagXpEntry tag : entry.getValue()) {
        buf.m_130070_(tag.tagId);
        buf.m_130103_(tag.xp);
      }
    }
    writeDoubles(buf, fisherBiteReduction);
    buf.m_130089_(fisherLineBonus);
    writeDoubles(buf, expertiseDurabilityPercent);
    writeDoubles(buf, enchanterArcanePower);
    writeDoubles(buf, enchanterOverChance);
    buf.m_130089_(enchanterOverRolls);
    buf.m_130089_(hunterBountyInterval);
    buf.m_130130_(hunterBountyDuration);
    writeDoubles(buf, hunterHeartHarvest);
    // Tier keys and wage values are written with the same method as the other ints and read back
    // in key-then-value pairs.
    buf.m_130130_(dailyWageByTier.size());
    for (Map.Entry<Integer, Integer> entry : dailyWageByTier.entrySet()) {
      buf.m_130130_(entry.getKey());
      buf.m_130130_(entry.getValue());
    }
    buf.m_130130_(dailyWageFallbackPerTier);
    buf.m_130130_(rarityWageMultipliers.size());
    for (Map.Entry<String, Double> entry : rarityWageMultipliers.entrySet()) {
      buf.m_130070_(entry.getKey());
      buf.writeDouble(entry.getValue());
    }
  }

  /**
   * Reads values in exactly the order encode wrote them and rebuilds every map and array from the
   * sizes read off the buffer. If a key appears twice, the later entry replaces the earlier one.
   */
  public static JobServerSyncedDisplayValues decode(FriendlyByteBuf buf) {
    int levelsPerTier = buf.m_130242_();
    int wageInterval = buf.m_130242_();
    double xpBase = buf.readDouble();
    double xpExponent = buf.readDouble();
    int harvest = buf.m_130242_();
    double[] reach = readDoubles(buf);
    int[] quota = buf.m_130100_();
    int smelterRadius = buf.m_130242_();
    double[] smeltReduction = readDoubles(buf);
    double[] smeltGenerous = readDoubles(buf);
    int apothecaryRadius = buf.m_130242_();
    double[] distillation = readDoubles(buf);
    double[] potency = readDoubles(buf);
    // The count of rarities that follow; each one is a name and then a length-prefixed double
    // array.
    int rarityCount = buf.m_130242_();
    Map<String, double[]> fusion = new HashMap<>();
    for (int i = 0; i < rarityCount; i++) {
      String rarity = buf.m_130277_();
      fusion.put(rarity, readDoubles(buf));
    }
    JobServerSyncedDisplayValues values =
        new JobServerSyncedDisplayValues(
            levelsPerTier,
            wageInterval,
            xpBase,
            xpExponent,
            harvest,
            reach,
            quota,
            smelterRadius,
            smeltReduction,
            smeltGenerous,
            apothecaryRadius,
            distillation,
            potency,
            fusion);
    // The fields after the constructor call are read in the same sequence in which encode wrote
    // them.
    values.expertiseSpeedCap = buf.readDouble();
    int toolCount = buf.m_130242_();
    Map<String, double[]> toolSpeed = new HashMap<>();
    for (int i = 0; i < toolCount; i++) {
      String tool = buf.m_130277_();
      toolSpeed.put(tool, readDoubles(buf));
    }
    values.expertiseToolSpeed = toolSpeed;
    values.expertiseFallbackSpeed = readDoubles(buf);
    int jobCount = buf.m_130242_();
    Map<String, Set<String>> jobTools = new HashMap<>();
    for (int i = 0; i < jobCount; i++) {
      String job = buf.m_130277_();
      int count = buf.m_130242_();
      Set<String> tools = new HashSet<>();
      for (int j = 0; j < count; j++) {
        tools.add(buf.m_130277_());
      }
      jobTools.put(job, tools);
    }
    values.expertiseJobTools = jobTools;
    int blockJobCount = buf.m_130242_();
    Map<String, Map<String, Long>> blocks = new HashMap<>();
    for (int i = 0; i < blockJobCount; i++) {
      String job = buf.m_130277_();
      int count = buf.m_130242_();
      Map<String, Long> table = new HashMap<>();
      for (int j = 0; j < count; j++) {
        // The key is read before the value, matching the write order; Java evaluates the arguments
        // left to right.
        table.put(buf.m_130277_(), buf.m_130258_());
      }
      blocks.put(job, table);
    }
    values.blockXp = blocks;
    int tagJobCount = buf.m_130242_();
    Map<String, List<JobLevelingConfigLoader.TagXpEntry>> tags =
        new HashMap<>();
    for (int i = 0; i < tagJobCount; i++) {
      String job = buf.m_130277_();
      int count = buf.m_130242_();
      List<JobLevelingConfigLoader.TagXpEntry> list = new ArrayList<>();
      for (int j = 0; j < count; j++) {
        String tagId = buf.m_130277_();
        // tagId is read into a local first so that the string is consumed before the XP value.
        list.add(new JobLevelingConfigLoader.TagXpEntry(tagId, buf.m_130258_()));
      }
      tags.put(job, list);
    }
    values.blockTagFallbacks = tags;
    values.fisherBiteReduction = readDoubles(buf);
    values.fisherLineBonus = buf.m_130100_();
    values.expertiseDurabilityPercent = readDoubles(buf);
    values.enchanterArcanePower = readDoubles(buf);
    values.enchanterOverChance = readDoubles(buf);
    values.enchanterOverRolls = buf.m_130100_();
    values.hunterBountyInterval = buf.m_130100_();
    values.hunterBountyDuration = buf.m_130242_();
    values.hunterHeartHarvest = readDoubles(buf);
    int wageCount = buf.m_130242_();
    Map<Integer, Integer> wages = new HashMap<>();
    for (int i = 0; i < wageCount; i++) {
      // The first read is the tier key and the second is the wage, because arguments are evaluated
      // left to right.
      wages.put(buf.m_130242_(), buf.m_130242_());
    }
    values.dailyWageByTier = wages;
    values.dailyWageFallbackPerTier = buf.m_130242_();
    int multCount = buf.m_130242_();
    Map<String, Double> mults = new HashMap<>();
    for (int i = 0; i < multCount; i++) {
      mults.put(buf.m_130277_(), buf.readDouble());
    }
    values.rarityWageMultipliers = mults;
    return values;
  }

  /**
   * Writes a length prefix and then each double; readDoubles expects exactly this layout.
   */
  private static void writeDoubles(FriendlyByteBuf buf, double[] values) {
    buf.m_130130_(values.length);
    for (double value : values) {
      buf.writeDouble(value);
    }
  }

  /**
   * Allocates an array of the length read off the buffer and then reads that many doubles.
   */
  private static double[] readDoubles(FriendlyByteBuf buf) {
    int length = buf.m_130242_();
    double[] values = new double[length];
    for (int i = 0; i < length; i++) {
      values[i] = buf.readDouble();
    }
    return values;
  }

  /**
   * Publishes the snapshot for the calling thread; a later call from another thread replaces both
   * the snapshot and its owner.
   */
  public static void applyOnCurrentThread(JobServerSyncedDisplayValues values) {
    activeThread = Thread.currentThread();
    active = values;
  }

  /**
   * Drops the snapshot, so forCurrentThread returns null on every thread.
   */
  public static void clear() {
    active = null;
    activeThread = null;
  }

  /**
   * Reads active once into a local and returns it only if the caller is the publishing thread;
   * otherwise it returns null.
   */
  static JobServerSyncedDisplayValues forCurrentThread() {
    JobServerSyncedDisplayValues values = active;
    return values != null && Thread.currentThread() == activeThread ? values : null;
  }

  /**
   * Clamps skillLevel into the array's range, so out-of-range levels take the nearest end. With 11
   * entries, level 15 reads index 10 and level -3 reads index 0. An empty array gives 0.0.
   */
  static double atLevel(double[] values, int skillLevel) {
    if (values.length == 0) {
      return 0.0D;
    }
    return values[Math.max(0, Math.min(skillLevel, values.length - 1))];
  }

  /**
   * Same clamping as the double version; an empty array gives 0.
   */
  static int atLevel(int[] values, int skillLevel) {
    if (values.length == 0) {
      return 0;
    }
    return values[Math.max(0, Math.min(skillLevel, values.length - 1))];
  }

  /**
   * A null tool id, or one with no row, falls back to expertiseFallbackSpeed; the level is then
   * clamped by atLevel.
   */
  double expertiseSpeedBonus(String toolId, int skillLevel) {
    double[] speed = toolId == null ? null : expertiseToolSpeed.get(toolId);
    return atLevel(speed != null ? speed : expertiseFallbackSpeed, skillLevel);
  }

  /**
   * Returns -1.0 when the rarity is unknown or its table is empty. Otherwise the tier is clamped
   * to 1..length and shifted to a zero-based index: with 20 tiers, tier 0 reads index 0 and tier
   * 25 reads index 19.
   */
  double fusionFailureChance(String rarityName, int tier) {
    double[] chances = fusionFailureChance.get(rarityName);
    if (chances == null || chances.length == 0) {
      return -1.0D;
    }
    return chances[Math.max(1, Math.min(tier, chances.length)) - 1];
  }
}

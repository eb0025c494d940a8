/*
 * Loads per-job, per-tool harvest tables and a per-skill-level threshold reduction from a JSON
 * config, using the same build-defaults, merge and write-if-changed sequence as the other loaders.
 * loadHarvestTables turns the JSON tree into a job-to-tool map of ToolDropTable objects. Each
 * table holds a threshold, a list of drop entries with min, max and weight, and the precomputed
 * weight sum. Malformed parts are skipped or clamped instead of failing the whole load. Callers
 * read the tables through getToolTable and hasHarvestTables, while the reduction getter prefers a
 * server-synced value when one exists.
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
import java.util.List;
import java.util.Map;

/**
 * Charge les tables de récolte depuis job_harvest_config.json.
 * Une table par (job, outil tenu), avec un seuil et des butins pondérés
 * dont la quantité est comprise entre min et max.
 */
public class JobHarvestConfigLoader {
    private static final String FILE_NAME = "job_harvest_config.json";

    private static final String KEY_REDUCTION = "threshold_reduction_per_skill_level";
    private static final String KEY_HARVEST_TABLES = "harvest_tables";
    private static final String KEY_THRESHOLD = "threshold";
    private static final String KEY_DROPS = "drops";
    private static final String KEY_ITEM = "item";
    private static final String KEY_MIN = "min";
    private static final String KEY_MAX = "max";
    private static final String KEY_WEIGHT = "weight";

    private static final String JOB_MINER = "miner";
    private static final String JOB_LUMBERJACK = "lumberjack";
    private static final String JOB_EXCAVATOR = "excavator";

    private static final int DEFAULT_REDUCTION = 10;

    /**
     * Holds the value from the last successful load. It is only returned when no server-synced
     * values are available on the current thread.
     */
    private static int thresholdReductionPerSkillLevel = DEFAULT_REDUCTION;

    /**
     * One possible drop. The loader guarantees min ≥ 1, max ≥ min and weight ≥ 1 before
     * constructing it.
     */
    public static class DropEntry {
        public final String itemId;
        public final int min;
        public final int max;
        public final int weight;

        public DropEntry(String itemId, int min, int max, int weight) {
            this.itemId = itemId;
            this.min = min;
            this.max = max;
            this.weight = weight;
        }
    }

    /**
     * A tool's table. totalWeight is the sum of every entry's weight, so a weighted pick can use
     * it directly without summing again.
     */
    public static class ToolDropTable {
        public final int threshold;
        public final List<DropEntry> drops;
        public final int totalWeight;

        public ToolDropTable(int threshold, List<DropEntry> drops, int totalWeight) {
            this.threshold = threshold;
            // Exposed read-only. The loader does not keep its own reference to the list after
            // construction.
            this.drops = Collections.unmodifiableList(drops);
            this.totalWeight = totalWeight;
        }
    }

    /**
     * Keyed by job id, then by tool item id. It is cleared and rebuilt on each load.
     */
    private static final Map<String, Map<String, ToolDropTable>> harvestTables = new HashMap<>();

    private static JsonObject buildDefaults() {
        JsonObject root = new JsonObject();
        root.addProperty(KEY_REDUCTION, DEFAULT_REDUCTION);

        JsonObject tables = new JsonObject();
        tables.add(JOB_MINER, buildMinerTables());
        tables.add(JOB_LUMBERJACK, buildLumberjackTables());
        tables.add(JOB_EXCAVATOR, buildExcavatorTables());
        root.add(KEY_HARVEST_TABLES, tables);

        return root;
    }

    private static JsonObject buildMinerTables() {
        JsonObject pickaxes = new JsonObject();
        // Each tool maps to a threshold and its weighted drops; a lone entry, as here, has weight
        // equal to the total and is the only candidate.
        pickaxes.add("minecraft:wooden_pickaxe", toolTable(50,
                entry("minecraft:coal", 1, 5, 1)));
        pickaxes.add("minecraft:stone_pickaxe", toolTable(70,
                entry("minecraft:obsidian", 1, 2, 1),
                entry("minecraft:amethyst_shard", 1, 3, 2),
                entry("minecraft:lapis_lazuli", 1, 3, 2),
                entry("minecraft:cobblestone", 4, 8, 5),
                entry("minecraft:gravel", 2, 5, 4),
                entry("minecraft:coal", 1, 3, 3),
                entry("minecraft:copper_ore", 1, 3, 2)));
        pickaxes.add("minecraft:iron_pickaxe", toolTable(70,
                entry("minecraft:iron_ore", 1, 2, 1)));
        pickaxes.add("minecraft:golden_pickaxe", toolTable(70,
                entry("minecraft:gold_ore", 1, 2, 1)));
        pickaxes.add("minecraft:diamond_pickaxe", toolTable(70,
                entry("minecraft:diamond", 1, 1, 1)));
        pickaxes.add("minecraft:netherite_pickaxe", toolTable(100,
                entry("minecraft:ancient_debris", 1, 1, 1)));
        return pickaxes;
    }

    private static JsonObject buildLumberjackTables() {
        JsonObject axes = new JsonObject();
        axes.add("minecraft:wooden_axe", toolTable(30,
                entry("minecraft:apple", 1, 5, 1)));
        axes.add("minecraft:stone_axe", toolTable(40,
                entry("minecraft:stick", 2, 6, 10),
                entry("minecraft:oak_sapling", 1, 1, 6),
                entry("minecraft:birch_sapling", 1, 1, 6),
                entry("minecraft:spruce_sapling", 1, 1, 5),
                entry("minecraft:vine", 1, 3, 4),
                entry("minecraft:cocoa_beans", 1, 3, 3),
                entry("minecraft:honeycomb", 1, 2, 3),
                entry("minecraft:jungle_sapling", 1, 1, 2),
                entry("minecraft:acacia_sapling", 1, 1, 1),
                entry("minecraft:dark_oak_sapling", 1, 1, 1),
                entry("minecraft:cherry_sapling", 1, 1, 1)));
        axes.add("minecraft:iron_axe", toolTable(40,
                entry("minecraft:oak_log", 1, 3, 1),
                entry("minecraft:spruce_log", 1, 3, 1)));
        axes.add("minecraft:golden_axe", toolTable(40,
                entry("minecraft:dark_oak_log", 1, 3, 1),
                entry("minecraft:mangrove_log", 1, 3, 1)));
        axes.add("minecraft:diamond_axe", toolTable(40,
                entry("minecraft:cherry_log", 1, 3, 8),
                entry("minecraft:crimson_stem", 1, 2, 1),
                entry("minecraft:warped_stem", 1, 2, 1)));
        axes.add("minecraft:netherite_axe", toolTable(60,
                entry("minecraft:crimson_stem", 1, 3, 1),
                entry("minecraft:warped_stem", 1, 3, 1)));
        return axes;
    }

    private static JsonObject buildExcavatorTables() {
        JsonObject shovels = new JsonObject();
        // Weight 9999 against 1 gives the elytra 1 part in a total of 10000.
        shovels.add("minecraft:wooden_shovel", toolTable(90,
                entry("minecraft:flint", 1, 3, 9999),
                entry("minecraft:elytra", 1, 1, 1)));
        shovels.add("minecraft:stone_shovel", toolTable(120,
                entry("minecraft:flint", 2, 6, 12),
                entry("minecraft:string", 1, 4, 8),
                entry("minecraft:gravel", 2, 5, 7),
                entry("minecraft:clay", 1, 3, 6),
                entry("minecraft:compass", 1, 1, 4),
                entry("minecraft:name_tag", 1, 1, 2),
                entry("minecraft:experience_bottle", 1, 2, 1)));
        shovels.add("minecraft:iron_shovel", toolTable(120,
                entry("minecraft:clay", 1, 5, 9999),
                entry("minecraft:elytra", 1, 1, 1)));
        shovels.add("minecraft:golden_shovel", toolTable(120,
                entry("minecraft:emerald", 1, 3, 9999),
                entry("minecraft:elytra", 1, 1, 1)));
        // The weights 7499, 2500 and 1 also sum to 10000, so the shares are about 75%, 25% and
        // 0.01%.
        shovels.add("minecraft:diamond_shovel", toolTable(120,
                entry("minecraft:red_sand", 1, 5, 7499),
                entry("minecraft:ender_pearl", 1, 3, 2500),
                entry("minecraft:elytra", 1, 1, 1)));
        shovels.add("minecraft:netherite_shovel", toolTable(150,
                entry("minecraft:soul_sand", 1, 5, 6000),
                entry("minecraft:glowstone_dust", 1, 3, 3999),
                entry("minecraft:elytra", 1, 1, 1)));
        return shovels;
    }

    /**
     * Builds one drop object with the same keys that loadHarvestTables reads back.
     */
    private static JsonObject entry(String item, int min, int max, int weight) {
        JsonObject o = new JsonObject();
        o.addProperty(KEY_ITEM, item);
        o.addProperty(KEY_MIN, min);
        o.addProperty(KEY_MAX, max);
        o.addProperty(KEY_WEIGHT, weight);
        return o;
    }

    /**
     * The varargs order is kept in the drops array.
     */
    private static JsonObject toolTable(int threshold, JsonObject... drops) {
        JsonObject o = new JsonObject();
        o.addProperty(KEY_THRESHOLD, threshold);
        JsonArray arr = new JsonArray();
        for (JsonObject d : drops) {
            arr.add(d);
        }
        o.add(KEY_DROPS, arr);
        return o;
    }

    public static void load() {
        try {
            JsonObject defaults = buildDefaults();
            JsonObject existing = JsonConfigManager.readJson(FILE_NAME);

            boolean modified = JsonConfigManager.mergeMissingFields(existing, defaults);
            Path filePath = JsonConfigManager.getConfigFilePath(FILE_NAME);
            // The file is written only when it is missing or the merge added fields, so user edits
            // to existing values survive.
            if (!Files.exists(filePath) || modified) {
                JsonConfigManager.writeJson(FILE_NAME, existing);
            }

            // Not clamped here. If the value is not an integer, the throw skips loadHarvestTables,
            // and the tables from the previous load stay in place.
            thresholdReductionPerSkillLevel = existing.has(KEY_REDUCTION)
                    ? existing.get(KEY_REDUCTION).getAsInt() : DEFAULT_REDUCTION;
            loadHarvestTables(existing);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void loadHarvestTables(JsonObject root) {
        // Cleared first so that jobs or tools removed from the file do not linger from an earlier
        // load.
        harvestTables.clear();
        if (!root.has(KEY_HARVEST_TABLES) || !root.get(KEY_HARVEST_TABLES).isJsonObject()) return;

        JsonObject byJob = root.getAsJsonObject(KEY_HARVEST_TABLES);
        for (Map.Entry<String, JsonElement> jobEntry : byJob.entrySet()) {
            if (!jobEntry.getValue().isJsonObject()) continue;
            Map<String, ToolDropTable> tools = new HashMap<>();
            for (Map.Entry<String, JsonElement> toolEntry : jobEntry.getValue().getAsJsonObject().entrySet()) {
                if (!toolEntry.getValue().isJsonObject()) continue;
                JsonObject table = toolEntry.getValue().getAsJsonObject();
                // A tool without a threshold, or with a non-numeric one, is dropped entirely
                // rather than given a default.
                if (!table.has(KEY_THRESHOLD)) continue;
                int threshold;
                try {
                    threshold = table.get(KEY_THRESHOLD).getAsInt();
                } catch (Exception ex) {
                    continue;
                }
                // Thresholds below 1 are raised to 1, so a threshold of 0 or -5 becomes 1.
                if (threshold < 1) threshold = 1;

                List<DropEntry> drops = new ArrayList<>();
                int totalWeight = 0;
                if (table.has(KEY_DROPS) && table.get(KEY_DROPS).isJsonArray()) {
                    for (JsonElement element : table.getAsJsonArray(KEY_DROPS)) {
                        if (!element.isJsonObject()) continue;
                        JsonObject drop = element.getAsJsonObject();
                        if (!drop.has(KEY_ITEM)) continue;
                        try {
                            String item = drop.get(KEY_ITEM).getAsString();
                            // A missing min defaults to 1, a missing max defaults to min, and a
                            // missing weight defaults to 1.
                            int min = drop.has(KEY_MIN) ? drop.get(KEY_MIN).getAsInt() : 1;
                            int max = drop.has(KEY_MAX) ? drop.get(KEY_MAX).getAsInt() : min;
                            int weight = drop.has(KEY_WEIGHT) ? drop.get(KEY_WEIGHT).getAsInt() : 1;
                            // Worked example: min 0, max -2 becomes min 1, max 1; a weight of 0 or
                            // less skips the entry so it never enters totalWeight.
                            if (min < 1) min = 1;
                            if (max < min) max = min;
                            if (weight < 1) continue;
                            drops.add(new DropEntry(item, min, max, weight));
                            totalWeight += weight;
                        } catch (Exception ignored) {
                        }
                    }
                }
                // A tool with no usable drops is left out, so getToolTable returns null for it,
                // just as for an unknown tool.
                if (drops.isEmpty() || totalWeight <= 0) continue;
                tools.put(toolEntry.getKey(), new ToolDropTable(threshold, drops, totalWeight));
            }
            // A job is stored even when all its tools were rejected; hasHarvestTables then reports
            // false for it.
            harvestTables.put(jobEntry.getKey(), tools);
        }
    }

    public static int getThresholdReductionPerSkillLevel() {
        JobServerSyncedDisplayValues synced = JobServerSyncedDisplayValues.forCurrentThread();
        // A synced value, when present, replaces the locally loaded one.
        if (synced != null) return synced.harvestThresholdReductionPerLevel;
        return thresholdReductionPerSkillLevel;
    }

    public static ToolDropTable getToolTable(String jobId, String toolId) {
        Map<String, ToolDropTable> tools = harvestTables.get(jobId);
        // Returns null when either the job or the tool has no table.
        return tools == null ? null : tools.get(toolId);
    }

    public static boolean hasHarvestTables(String jobId) {
        Map<String, ToolDropTable> tools = harvestTables.get(jobId);
        return tools != null && !tools.isEmpty();
    }
}

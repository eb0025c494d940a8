/*
 * Reads job_expertise_config.json, fills in fields missing from the built-in defaults, strips the
 * legacy per-tool durability keys, and rewrites the file only when it did not exist or something
 * changed. The result is then parsed into static caches: the speed cap, a running-total durability
 * table, per-tool running-total speed curves, a fallback curve and a job-to-tools table. Every
 * public getter first asks JobServerSyncedDisplayValues.forCurrentThread() and, when that returns
 * values, answers from them instead of the local caches. Until load() runs, the getters see the
 * default cap, durability and fallback curve, with empty tool and job tables.
 */
package com.calnotia.aylelrpgjobs.config;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Loads {@code job_expertise_config.json}: the per-tool speed bonus curves (plus the generic
 * {@code fallback_tool} curve and the speed cap), the durability bonus percent per level, and
 * the tools each job maintains ({@code job_tools}).
 */
public class JobExpertiseConfigLoader {

    private static final String FILE_NAME = "job_expertise_config.json";

    private static final String KEY_SPEED_CAP = "speed_cap";
    private static final String KEY_TOOLS = "tools";
    private static final String KEY_FALLBACK_TOOL = "fallback_tool";
    private static final String KEY_SPEED_PER_LVL = "speed_bonus_per_level";
    /**
     * Older per-tool key; it is never read, only deleted from tool entries and the fallback entry
     * by removeLegacyDurabilityTables.
     */
    private static final String KEY_LEGACY_DURA = "durability_bonus_per_level";
    /**
     * Durability is a single top-level per-level array shared by all tools, unlike speed, which is
     * per tool.
     */
    private static final String KEY_DURA_PERCENT = "durability_bonus_percent_per_level";
    private static final String KEY_JOB_TOOLS = "job_tools";

    /**
     * Also used by load() when the file's cap is non-numeric, zero or negative.
     */
    private static final double DEFAULT_SPEED_CAP = 55.0;
    /** 3+3+3 = 9 */
    private static final double[] DEFAULT_FALLBACK_SPEED = new double[]{3, 3, 3};
    /** +10 % per level. */
    private static final double[] DEFAULT_DURA_PERCENT = new double[]{10, 10, 10};

    /** Cached runtime values. */
    private static double speedCap = DEFAULT_SPEED_CAP;
    /** cumulativeDurabilityPercent[level] = total durability bonus %, cumulativeDurabilityPercent[0] = 0. */
    private static double[] cumulativeDurabilityPercent = cumulative(DEFAULT_DURA_PERCENT);

    /**
     * Cleared and refilled on each load; keys are the raw JSON keys of the tools object and are
     * matched by exact string.
     */
    private static final Map<String, ToolExpertiseEntry> tools = new HashMap<>();
    /**
     * Answers resolveTool for null or unlisted tool ids; the default curve gives 3, 6 and 9
     * percent at levels 1 to 3.
     */
    private static ToolExpertiseEntry fallbackTool = new ToolExpertiseEntry(DEFAULT_FALLBACK_SPEED);

    /** {@code job id -> tool ids this job maintains}. */
    private static final Map<String, Set<String>> jobTools = new HashMap<>();

    /**
     * The result is one slot longer than the input: slot 0 is 0 and slot i is the sum of the first
     * i per-level values, with negatives counted as 0. For example, {10, -5, 10} becomes {0, 10,
     * 10, 20}, and an empty input becomes {0}.
     */
    private static double[] cumulative(double[] perLevel) {
        double[] cumulative = new double[perLevel.length + 1];
        for (int i = 0; i < perLevel.length; i++) {
            cumulative[i + 1] = cumulative[i] + Math.max(0.0, perLevel[i]);
        }
        return cumulative;
    }

    /**
     * Keeps only the running totals, so a level lookup is a single array read.
     */
    public static class ToolExpertiseEntry {
        private final double[] cumulativeSpeed;

        ToolExpertiseEntry(double[] speedPerLevel) {
            this.cumulativeSpeed = cumulative(speedPerLevel);
        }

        /** Total speed bonus % reached at this level (the last value past the end of the curve). */
        public double getSpeedBonus(int skillLevel) {
            if (skillLevel <= 0) {
                return 0.0;
            }
            // Levels past the curve stay at the final total: wooden_pickaxe {4, 4, 3} becomes {0,
            // 4, 8, 11}, so level 2 gives 8 and level 5 gives 11.
            if (skillLevel >= cumulativeSpeed.length) {
                return cumulativeSpeed[cumulativeSpeed.length - 1];
            }
            return cumulativeSpeed[skillLevel];
        }
    }

    /**
     * Passed to mergeMissingFields as the template whose fields are added when the file lacks
     * them.
     */
    private static JsonObject buildDefaults() {
        JsonObject root = new JsonObject();

        root.addProperty(KEY_SPEED_CAP, DEFAULT_SPEED_CAP);
        JsonArray durabilityPercents = new JsonArray();
        for (double value : DEFAULT_DURA_PERCENT) {
            durabilityPercents.add(value);
        }
        root.add(KEY_DURA_PERCENT, durabilityPercents);

        JsonObject toolTable = new JsonObject();
        // Weaker tiers gain more per level: by level 3 this gives wood 11, stone 10, iron and gold
        // 9, and diamond and netherite 6 percent.
        toolTable.add("minecraft:wooden_pickaxe", toolEntry(new double[]{4, 4, 3}));
        toolTable.add("minecraft:stone_pickaxe", toolEntry(new double[]{4, 3, 3}));
        toolTable.add("minecraft:iron_pickaxe", toolEntry(new double[]{3, 3, 3}));
        toolTable.add("minecraft:golden_pickaxe", toolEntry(new double[]{3, 3, 3}));
        toolTable.add("minecraft:diamond_pickaxe", toolEntry(new double[]{2, 2, 2}));
        toolTable.add("minecraft:netherite_pickaxe", toolEntry(new double[]{2, 2, 2}));
        toolTable.add("minecraft:wooden_axe", toolEntry(new double[]{4, 4, 3}));
        toolTable.add("minecraft:stone_axe", toolEntry(new double[]{4, 3, 3}));
        toolTable.add("minecraft:iron_axe", toolEntry(new double[]{3, 3, 3}));
        toolTable.add("minecraft:golden_axe", toolEntry(new double[]{3, 3, 3}));
        toolTable.add("minecraft:diamond_axe", toolEntry(new double[]{2, 2, 2}));
        toolTable.add("minecraft:netherite_axe", toolEntry(new double[]{2, 2, 2}));
        toolTable.add("minecraft:wooden_shovel", toolEntry(new double[]{4, 4, 3}));
        toolTable.add("minecraft:stone_shovel", toolEntry(new double[]{4, 3, 3}));
        toolTable.add("minecraft:iron_shovel", toolEntry(new double[]{3, 3, 3}));
        toolTable.add("minecraft:golden_shovel", toolEntry(new double[]{3, 3, 3}));
        toolTable.add("minecraft:diamond_shovel", toolEntry(new double[]{2, 2, 2}));
        toolTable.add("minecraft:netherite_shovel", toolEntry(new double[]{2, 2, 2}));
        root.add(KEY_TOOLS, toolTable);

        // The fallback curve matches the iron and gold curve, 3 percent per level.
        root.add(KEY_FALLBACK_TOOL, toolEntry(DEFAULT_FALLBACK_SPEED));

        // Maps each job id to an array of tool ids; loadJobTools turns each array into a set.
        JsonObject jobToolTable = new JsonObject();
        JsonArray minerTools = new JsonArray();
        minerTools.add("minecraft:wooden_pickaxe");
        minerTools.add("minecraft:stone_pickaxe");
        minerTools.add("minecraft:iron_pickaxe");
        minerTools.add("minecraft:golden_pickaxe");
        minerTools.add("minecraft:diamond_pickaxe");
        minerTools.add("minecraft:netherite_pickaxe");
        jobToolTable.add("miner", minerTools);
        JsonArray lumberjackTools = new JsonArray();
        lumberjackTools.add("minecraft:wooden_axe");
        lumberjackTools.add("minecraft:stone_axe");
        lumberjackTools.add("minecraft:iron_axe");
        lumberjackTools.add("minecraft:golden_axe");
        lumberjackTools.add("minecraft:diamond_axe");
        lumberjackTools.add("minecraft:netherite_axe");
        jobToolTable.add("lumberjack", lumberjackTools);
        JsonArray excavatorTools = new JsonArray();
        excavatorTools.add("minecraft:wooden_shovel");
        excavatorTools.add("minecraft:stone_shovel");
        excavatorTools.add("minecraft:iron_shovel");
        excavatorTools.add("minecraft:golden_shovel");
        excavatorTools.add("minecraft:diamond_shovel");
        excavatorTools.add("minecraft:netherite_shovel");
        jobToolTable.add("excavator", excavatorTools);
        root.add(KEY_JOB_TOOLS, jobToolTable);

        return root;
    }

    /**
     * Writes only speed_bonus_per_level, so newly generated entries never carry the legacy
     * durability key.
     */
    private static JsonObject toolEntry(double[] speedPerLevel) {
        JsonObject entry = new JsonObject();
        JsonArray speeds = new JsonArray();
        for (double value : speedPerLevel) {
            speeds.add(value);
        }
        entry.add(KEY_SPEED_PER_LVL, speeds);
        return entry;
    }

    public static void load() {
        try {
            JsonObject defaults = buildDefaults();
            JsonObject existing = JsonConfigManager.readJson(FILE_NAME);
            // Both steps report a change, and OR-ing the flags lets either one trigger the rewrite
            // below.
            boolean modified = JsonConfigManager.mergeMissingFields(existing, defaults);
            // Migration based on the file's content, not a flag — any
            // file that still carries an old shape gets cleaned on the next read.
            modified |= removeLegacyDurabilityTables(existing);

            Path filePath = JsonConfigManager.getConfigFilePath(FILE_NAME);
            // An unchanged file that already exists is not rewritten.
            if (!Files.exists(filePath) || modified) {
                JsonConfigManager.writeJson(FILE_NAME, existing);
            }

            try {
                speedCap = existing.has(KEY_SPEED_CAP) ? existing.get(KEY_SPEED_CAP).getAsDouble() : DEFAULT_SPEED_CAP;
            } catch (Exception e) {
                // A non-numeric speed_cap is treated as unset, and the tables below still load.
                speedCap = DEFAULT_SPEED_CAP;
            }
            // A zero or negative cap is treated like a missing one.
            if (speedCap <= 0.0) {
                speedCap = DEFAULT_SPEED_CAP;
            }
            // A missing or non-array key reads as an empty array, giving the table {0}, so every
            // level then yields 0 percent; unreadable elements count as 0.
            cumulativeDurabilityPercent = cumulative(readDoubleArray(existing, KEY_DURA_PERCENT));

            // If anything earlier in this try throws, the catch only prints the stack trace, so
            // caches not yet reassigned keep their previous values (the defaults on a first load).
            loadTools(existing);
            loadFallbackTool(existing);
            loadJobTools(existing);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Strips the superseded {@code durability_bonus_per_level} fields from the tool entries
     * and the fallback tool. Returns true when anything was removed.
     */
    private static boolean removeLegacyDurabilityTables(JsonObject root) {
        // Only object-valued entries are touched; remove returns non-null exactly when the key was
        // present.
        boolean changed = false;
        if (root.has(KEY_TOOLS) && root.get(KEY_TOOLS).isJsonObject()) {
            for (Map.Entry<String, JsonElement> entry : root.getAsJsonObject(KEY_TOOLS).entrySet()) {
                if (entry.getValue().isJsonObject()
                        && entry.getValue().getAsJsonObject().remove(KEY_LEGACY_DURA) != null) {
                    changed = true;
                }
            }
        }
        if (root.has(KEY_FALLBACK_TOOL) && root.get(KEY_FALLBACK_TOOL).isJsonObject()
                && root.getAsJsonObject(KEY_FALLBACK_TOOL).remove(KEY_LEGACY_DURA) != null) {
            changed = true;
        }
        return changed;
    }

    private static void loadTools(JsonObject root) {
        tools.clear();
        // With no usable tools object the map stays empty, so every tool resolves to the fallback
        // curve.
        if (!root.has(KEY_TOOLS) || !root.get(KEY_TOOLS).isJsonObject()) {
            return;
        }

        JsonObject table = root.getAsJsonObject(KEY_TOOLS);
        for (Map.Entry<String, JsonElement> entry : table.entrySet()) {
            // Entries that are not objects or lack a non-empty speed array are dropped, leaving
            // those tool ids on the fallback curve.
            ToolExpertiseEntry parsed = parseToolEntry(entry.getValue());
            if (parsed != null) {
                tools.put(entry.getKey(), parsed);
            }
        }
    }

    private static void loadFallbackTool(JsonObject root) {
        if (root.has(KEY_FALLBACK_TOOL)) {
            ToolExpertiseEntry parsed = parseToolEntry(root.get(KEY_FALLBACK_TOOL));
            if (parsed != null) {
                fallbackTool = parsed;
                return;
            }
        }
        // A missing or invalid fallback entry resets to the default curve rather than keeping the
        // previously loaded one.
        fallbackTool = new ToolExpertiseEntry(DEFAULT_FALLBACK_SPEED);
    }

    private static ToolExpertiseEntry parseToolEntry(JsonElement element) {
        if (element == null || !element.isJsonObject()) {
            return null;
        }
        JsonObject entry = element.getAsJsonObject();
        double[] speeds = readDoubleArray(entry, KEY_SPEED_PER_LVL);
        // An empty array is rejected because its running total {0} would give 0 percent at every
        // level.
        if (speeds.length == 0) {
            return null;
        }
        return new ToolExpertiseEntry(speeds);
    }

    /**
     * Missing or non-array keys give an empty array; elements that cannot be read as numbers
     * become 0.0 so later levels keep their positions.
     */
    private static double[] readDoubleArray(JsonObject parent, String key) {
        if (!parent.has(key) || !parent.get(key).isJsonArray()) {
            return new double[0];
        }
        JsonArray array = parent.getAsJsonArray(key);
        double[] values = new double[array.size()];
        for (int i = 0; i < array.size(); i++) {
            try {
                values[i] = array.get(i).getAsDouble();
            } catch (Exception ignored) {
                values[i] = 0.0;
            }
        }
        return values;
    }

    /** Speed cap (%) shared by every expertise speed bonus. */
    public static double getSpeedCap() {
        JobServerSyncedDisplayValues synced = JobServerSyncedDisplayValues.forCurrentThread();
        // The synced cap fully replaces the local one whenever synced values exist for this
        // thread.
        return synced != null ? synced.expertiseSpeedCap : speedCap;
    }

    /**
     * Total speed bonus (%) for this tool and this level. Uses the server-synced values when
     * present, otherwise the tool's own curve (or the fallback curve for unknown tools).
     */
    public static double getSpeedBonus(String toolId, int skillLevel) {
        // Checked before the synced lookup, so levels of zero or below give 0 on either path.
        if (skillLevel <= 0) {
            return 0.0;
        }
        JobServerSyncedDisplayValues synced = JobServerSyncedDisplayValues.forCurrentThread();
        if (synced != null) {
            return synced.expertiseSpeedBonus(toolId, skillLevel);
        }
        // Unknown or null tool ids use the fallback curve; see resolveTool.
        return resolveTool(toolId).getSpeedBonus(skillLevel);
    }

    /** Total durability bonus (%) for this level. */
    public static double getDurabilityBonusPercent(int skillLevel) {
        if (skillLevel <= 0) {
            return 0.0;
        }
        JobServerSyncedDisplayValues synced = JobServerSyncedDisplayValues.forCurrentThread();
        if (synced != null) {
            return JobServerSyncedDisplayValues.atLevel(synced.expertiseDurabilityPercent, skillLevel);
        }
        // With the default 10/10/10 table, {0, 10, 20, 30}: level 2 gives 20, and level 7 is
        // clamped to the last index and gives 30.
        double[] table = cumulativeDurabilityPercent;
        return table[Math.min(skillLevel, table.length - 1)];
    }

    private static ToolExpertiseEntry resolveTool(String toolId) {
        // A null id goes straight to the fallback curve without a map lookup.
        if (toolId == null) {
            return fallbackTool;
        }
        ToolExpertiseEntry entry = tools.get(toolId);
        return entry != null ? entry : fallbackTool;
    }

    private static void loadJobTools(JsonObject root) {
        jobTools.clear();
        if (!root.has(KEY_JOB_TOOLS) || !root.get(KEY_JOB_TOOLS).isJsonObject()) {
            return;
        }
        JsonObject byJob = root.getAsJsonObject(KEY_JOB_TOOLS);
        for (Map.Entry<String, JsonElement> jobEntry : byJob.entrySet()) {
            // A job whose value is not an array gets no entry, so isToolMaintainedByJob returns
            // false for it.
            if (!jobEntry.getValue().isJsonArray()) {
                continue;
            }
            Set<String> toolIds = new HashSet<>();
            for (JsonElement element : jobEntry.getValue().getAsJsonArray()) {
                try {
                    // getAsString throws on objects and arrays, which the catch below skips; empty
                    // ids are skipped too.
                    String toolId = element.getAsString();
                    if (toolId != null && !toolId.isEmpty()) {
                        toolIds.add(toolId);
                    }
                } catch (Exception ignored) {
                    // skip malformed entries silently
                }
            }
            // A job is still stored when none of its elements were valid, as an empty set.
            jobTools.put(jobEntry.getKey(), toolIds);
        }
    }

    /**
     * True when this job's {@code job_tools} entry lists this tool; false when either id is
     * null or the job has no entry. On the client, the server-synced table is used.
     */
    public static boolean isToolMaintainedByJob(String jobId, String toolId) {
        // Null ids return false before either table is consulted.
        if (jobId == null || toolId == null) {
            return false;
        }

        JobServerSyncedDisplayValues synced = JobServerSyncedDisplayValues.forCurrentThread();
        // The synced table replaces the local one entirely; the two are never combined.
        Map<String, Set<String>> table = synced != null ? synced.expertiseJobTools : jobTools;

        Set<String> toolIds = table.get(jobId);
        return toolIds != null && toolIds.contains(toolId);
    }

    /** Read-only view of the local {@code job_tools} table. */
    static Map<String, Set<String>> getLocalJobToolsView() {
        // The wrapper is a live view of the map, so it reflects later loads, which clear and
        // refill the same map.
        return Collections.unmodifiableMap(jobTools);
    }

    public static Map<String, ToolExpertiseEntry> getAllTools() {
        // Also a live view; ids whose entries were dropped while loading are absent here even
        // though they resolve to the fallback curve.
        return Collections.unmodifiableMap(tools);
    }
}

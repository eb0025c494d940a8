/*
 * Loads the Apothecary job settings from a JSON file and serves them through static getters.
 * load() builds a tree of defaults, merges any missing keys into the file's tree, writes the file
 * back when needed, and then readAll() parses the merged tree into volatile fields and two
 * per-level arrays. XP lookups read per-job maps of potion id to XP, with a per-job fallback. The
 * radius, distillation reduction and potency getters return the thread's synced values when
 * forCurrentThread() gives a non-null object, and otherwise return the clamped config values.
 * Until load() has run, the getters see the initial defaults, and the XP maps are empty, so XP is
 * 0.
 */
package com.calnotia.aylelrpgjobs.config;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

/**
 * Config de l'Apothicaire : table d'XP par potion OBTENUE, rayon d'action, Distillation et paliers de
 * puissance de Maître expert.
 */
public class JobApothecaryConfigLoader {
    /**
     * File name handed to JsonConfigManager for reading, for the existence check and for writing.
     */
    private static final String FILE = "job_apothecary_config.json";
    /**
     * Job key under which the default tables are generated; readAll itself accepts any job key
     * found in the file.
     */
    private static final String JOB_APOTHECARY = "apothecary";

    private static final String KEY_BREW_XP = "brew_xp";
    private static final String KEY_BREW_XP_DEFAULT = "brew_xp_default";
    private static final String KEY_REQUIRE_STAND_OWNER = "brew_require_stand_owner";
    private static final String KEY_APOTHECARY_RADIUS = "apothecary_radius";
    private static final String KEY_DISTILLATION = "distillation";
    /**
     * The following keys are nested inside the "distillation" object, and the potency keys are
     * nested inside "master_expertise", not at the root.
     */
    private static final String KEY_DIST_ENABLED = "enabled";
    private static final String KEY_DIST_INTERVAL_TICKS = "interval_ticks";
    private static final String KEY_DIST_MAX_STANDS = "max_brewing_stands";
    private static final String KEY_DIST_REDUCTION_1 = "brew_time_reduction_level_1";
    private static final String KEY_DIST_REDUCTION_2 = "brew_time_reduction_level_2";
    private static final String KEY_DIST_REDUCTION_3 = "brew_time_reduction_level_3";
    private static final String KEY_MASTER_EXPERTISE = "master_expertise";
    private static final String KEY_POTENCY_1 = "potency_level_1";
    private static final String KEY_POTENCY_2 = "potency_level_2";
    private static final String KEY_POTENCY_3 = "potency_level_3";

    /**
     * Only written into the generated brew_xp_default entry; a job with no fallback entry at
     * runtime gets 0, not this value.
     */
    private static final long DEFAULT_UNLISTED_POTION_XP = 8;
    private static final int DEFAULT_APOTHECARY_RADIUS = 32;
    private static final boolean DEFAULT_DIST_ENABLED = true;
    private static final int DEFAULT_DIST_INTERVAL_TICKS = 20;
    private static final int DEFAULT_DIST_MAX_STANDS = 64;
    private static final double DEFAULT_DIST_REDUCTION_1 = 0.10;
    private static final double DEFAULT_DIST_REDUCTION_2 = 0.20;
    private static final double DEFAULT_DIST_REDUCTION_3 = 0.30;
    private static final double DEFAULT_POTENCY_1 = 0.10;
    private static final double DEFAULT_POTENCY_2 = 0.20;
    private static final double DEFAULT_POTENCY_3 = 0.30;

    // XP de brassage : métier → (potion obtenue → XP), plus un repli par métier pour les potions non listées.
    private static volatile Map<String, Map<String, Long>> brewXpByJob = Map.of();
    /**
     * Per-job XP for potions absent from that job's brew_xp table.
     */
    private static volatile Map<String, Long> brewXpDefaultByJob = Map.of();
    /**
     * Stays true when the key is absent or unreadable, because of how readAll parses it.
     */
    private static volatile boolean requireStandOwner = true;
    private static volatile int apothecaryRadius = DEFAULT_APOTHECARY_RADIUS;
    private static volatile boolean distillationEnabled = DEFAULT_DIST_ENABLED;
    private static volatile int distillationIntervalTicks = DEFAULT_DIST_INTERVAL_TICKS;
    private static volatile int distillationMaxStands = DEFAULT_DIST_MAX_STANDS;
    /**
     * Indexed by skill level; slot 0 is never written and stays 0.0, and levels above 3 reuse slot
     * 3 because the getters clamp the index.
     */
    private static final double[] distillationReductionByLevel = { 0.0, DEFAULT_DIST_REDUCTION_1, DEFAULT_DIST_REDUCTION_2, DEFAULT_DIST_REDUCTION_3 };
    private static final double[] potencyByLevel = { 0.0, DEFAULT_POTENCY_1, DEFAULT_POTENCY_2, DEFAULT_POTENCY_3 };

    /**
     * Runs merge, then optional write, then parse, all in that order; a failure at any step leaves
     * every field as it was before the call.
     */
    public static void load() {
        try {
            JsonObject defaults = buildDefaults();
            JsonObject configData = JsonConfigManager.readJson(FILE);

            // Only keys missing from the file are added, so values the user edited are kept; the
            // returned flag says whether anything was added.
            boolean modified = JsonConfigManager.mergeMissingFields(configData, defaults);
            // Rewrites the file when it does not exist yet or when the merge added keys, so the
            // file on disk always lists every setting.
            if (!Files.exists(JsonConfigManager.getConfigFilePath(FILE)) || modified) {
                JsonConfigManager.writeJson(FILE, configData);
            }

            // Parses the merged tree, so any key the user deleted is read back at its default
            // value.
            readAll(configData);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the full default tree; the same tree serves as the merge template and as the content
     * of a freshly written file.
     */
    private static JsonObject buildDefaults() {
        JsonObject root = new JsonObject();

        // Stored as a normal property, so it is merged back like any other key if removed.
        root.addProperty("_comment", "Métier Apothicaire. brew_xp : XP par fiole transformée, indexée sur la potion OBTENUE (une potion jetée ou persistante garde l'id de sa version à boire). Une entrée à 0 neutralise la potion. brew_xp_default : XP des potions non listées (mods tiers). apothecary_radius : distance maximale entre l'Apothicaire et l'alambic, pour l'XP, la puissance ET la Distillation.");

        JsonObject brewXp = new JsonObject();
        brewXp.add(JOB_APOTHECARY, buildApothecaryBrewXp());
        root.add(KEY_BREW_XP, brewXp);

        JsonObject brewXpDefault = new JsonObject();
        brewXpDefault.addProperty(JOB_APOTHECARY, DEFAULT_UNLISTED_POTION_XP);
        root.add(KEY_BREW_XP_DEFAULT, brewXpDefault);

        root.addProperty(KEY_REQUIRE_STAND_OWNER, true);
        root.addProperty(KEY_APOTHECARY_RADIUS, DEFAULT_APOTHECARY_RADIUS);

        JsonObject distillation = new JsonObject();
        distillation.addProperty(KEY_DIST_ENABLED, DEFAULT_DIST_ENABLED);
        distillation.addProperty(KEY_DIST_INTERVAL_TICKS, DEFAULT_DIST_INTERVAL_TICKS);
        distillation.addProperty(KEY_DIST_MAX_STANDS, DEFAULT_DIST_MAX_STANDS);
        distillation.addProperty(KEY_DIST_REDUCTION_1, DEFAULT_DIST_REDUCTION_1);
        distillation.addProperty(KEY_DIST_REDUCTION_2, DEFAULT_DIST_REDUCTION_2);
        distillation.addProperty(KEY_DIST_REDUCTION_3, DEFAULT_DIST_REDUCTION_3);
        root.add(KEY_DISTILLATION, distillation);

        JsonObject master = new JsonObject();
        master.addProperty(KEY_POTENCY_1, DEFAULT_POTENCY_1);
        master.addProperty(KEY_POTENCY_2, DEFAULT_POTENCY_2);
        master.addProperty(KEY_POTENCY_3, DEFAULT_POTENCY_3);
        root.add(KEY_MASTER_EXPERTISE, master);

        return root;
    }

    // Potions listées par défaut : potions de base ×2 · standards ×8 · prolongées/renforcées ×10 ·
    // dérivées ×12 · dérivées prolongées/renforcées ×14.
    private static JsonObject buildApothecaryBrewXp() {
        JsonObject xp = new JsonObject();
        xp.addProperty("minecraft:water", 2);
        xp.addProperty("minecraft:awkward", 2);
        xp.addProperty("minecraft:mundane", 2);
        xp.addProperty("minecraft:thick", 2);
        xp.addProperty("minecraft:night_vision", 8);
        xp.addProperty("minecraft:leaping", 8);
        xp.addProperty("minecraft:fire_resistance", 8);
        xp.addProperty("minecraft:swiftness", 8);
        xp.addProperty("minecraft:slowness", 8);
        xp.addProperty("minecraft:water_breathing", 8);
        xp.addProperty("minecraft:healing", 8);
        xp.addProperty("minecraft:harming", 8);
        xp.addProperty("minecraft:poison", 8);
        xp.addProperty("minecraft:regeneration", 8);
        xp.addProperty("minecraft:strength", 8);
        xp.addProperty("minecraft:weakness", 8);
        xp.addProperty("minecraft:luck", 8);
        xp.addProperty("minecraft:long_night_vision", 10);
        xp.addProperty("minecraft:long_leaping", 10);
        xp.addProperty("minecraft:strong_leaping", 10);
        xp.addProperty("minecraft:long_fire_resistance", 10);
        xp.addProperty("minecraft:long_swiftness", 10);
        xp.addProperty("minecraft:strong_swiftness", 10);
        xp.addProperty("minecraft:long_slowness", 10);
        xp.addProperty("minecraft:strong_slowness", 10);
        xp.addProperty("minecraft:long_water_breathing", 10);
        xp.addProperty("minecraft:strong_healing", 10);
        xp.addProperty("minecraft:strong_harming", 10);
        xp.addProperty("minecraft:long_poison", 10);
        xp.addProperty("minecraft:strong_poison", 10);
        xp.addProperty("minecraft:long_regeneration", 10);
        xp.addProperty("minecraft:strong_regeneration", 10);
        xp.addProperty("minecraft:long_strength", 10);
        xp.addProperty("minecraft:strong_strength", 10);
        xp.addProperty("minecraft:long_weakness", 10);
        xp.addProperty("minecraft:invisibility", 12);
        xp.addProperty("minecraft:slow_falling", 12);
        xp.addProperty("minecraft:turtle_master", 12);
        xp.addProperty("minecraft:long_invisibility", 14);
        xp.addProperty("minecraft:long_slow_falling", 14);
        xp.addProperty("minecraft:long_turtle_master", 14);
        xp.addProperty("minecraft:strong_turtle_master", 14);
        return xp;
    }

    // =================================================================
    // TABLES
    // =================================================================

    private static void readAll(JsonObject root) {
        // Tables are built in local maps and published with one volatile write each, so a reader
        // sees either the old table or the complete new one.
        Map<String, Map<String, Long>> xpByJob = new HashMap<>();
        if (root.has(KEY_BREW_XP) && root.get(KEY_BREW_XP).isJsonObject()) {
            JsonObject byJob = root.getAsJsonObject(KEY_BREW_XP);
            for (String jobId : byJob.keySet()) {
                JsonElement table = byJob.get(jobId);
                // A job whose value is not an object is skipped entirely, so that job gets no
                // listed XP.
                if (!table.isJsonObject()) continue;
                Map<String, Long> potions = new HashMap<>();
                for (Map.Entry<String, JsonElement> entry : table.getAsJsonObject().entrySet()) {
                    try {
                        long value = entry.getValue().getAsLong();
                        // Negative values are dropped and non-numeric values throw and are
                        // skipped; a value of 0 is kept, so the potion gives 0 instead of the
                        // fallback.
                        if (value >= 0) potions.put(entry.getKey(), value);
                    } catch (Exception ignored) {}
                }
                // Each inner table is stored as an immutable copy.
                xpByJob.put(jobId, Map.copyOf(potions));
            }
        }
        // Any previous table is replaced as a whole, so a job removed from the file loses its
        // table.
        brewXpByJob = Map.copyOf(xpByJob);

        Map<String, Long> defaultByJob = new HashMap<>();
        if (root.has(KEY_BREW_XP_DEFAULT) && root.get(KEY_BREW_XP_DEFAULT).isJsonObject()) {
            for (Map.Entry<String, JsonElement> entry : root.getAsJsonObject(KEY_BREW_XP_DEFAULT).entrySet()) {
                try {
                    long value = entry.getValue().getAsLong();
                    if (value >= 0) defaultByJob.put(entry.getKey(), value);
                } catch (Exception ignored) {}
            }
        }
        brewXpDefaultByJob = Map.copyOf(defaultByJob);

        // An absent key gives true; a value that getAsBoolean cannot read also gives true through
        // the catch.
        try { requireStandOwner = !root.has(KEY_REQUIRE_STAND_OWNER) || root.get(KEY_REQUIRE_STAND_OWNER).getAsBoolean(); } catch (Exception ignored) { requireStandOwner = true; }
        // Stored unclamped; getApothecaryRadius applies the 1..128 bounds.
        try { apothecaryRadius = root.has(KEY_APOTHECARY_RADIUS) ? root.get(KEY_APOTHECARY_RADIUS).getAsInt() : DEFAULT_APOTHECARY_RADIUS; } catch (Exception ignored) { apothecaryRadius = DEFAULT_APOTHECARY_RADIUS; }

        // Reset before reading so that a key removed since the last load falls back to its default
        // rather than keeping its old value.
        distillationEnabled = DEFAULT_DIST_ENABLED;
        distillationIntervalTicks = DEFAULT_DIST_INTERVAL_TICKS;
        distillationMaxStands = DEFAULT_DIST_MAX_STANDS;
        if (root.has(KEY_DISTILLATION) && root.get(KEY_DISTILLATION).isJsonObject()) {
            JsonObject dist = root.getAsJsonObject(KEY_DISTILLATION);
            try { if (dist.has(KEY_DIST_ENABLED)) distillationEnabled = dist.get(KEY_DIST_ENABLED).getAsBoolean(); } catch (Exception ignored) {}
            try { if (dist.has(KEY_DIST_INTERVAL_TICKS)) distillationIntervalTicks = dist.get(KEY_DIST_INTERVAL_TICKS).getAsInt(); } catch (Exception ignored) {}
            try { if (dist.has(KEY_DIST_MAX_STANDS)) distillationMaxStands = dist.get(KEY_DIST_MAX_STANDS).getAsInt(); } catch (Exception ignored) {}
            // Unlike the three scalars above, the array slots are not reset here; an absent or
            // rejected value keeps whatever the slot already held.
            readFraction(dist, KEY_DIST_REDUCTION_1, distillationReductionByLevel, 1);
            readFraction(dist, KEY_DIST_REDUCTION_2, distillationReductionByLevel, 2);
            readFraction(dist, KEY_DIST_REDUCTION_3, distillationReductionByLevel, 3);
        }

        if (root.has(KEY_MASTER_EXPERTISE) && root.get(KEY_MASTER_EXPERTISE).isJsonObject()) {
            JsonObject master = root.getAsJsonObject(KEY_MASTER_EXPERTISE);
            readFraction(master, KEY_POTENCY_1, potencyByLevel, 1);
            readFraction(master, KEY_POTENCY_2, potencyByLevel, 2);
            readFraction(master, KEY_POTENCY_3, potencyByLevel, 3);
        }
    }

    // Lit une fraction 0..1 dans target[level] ; une valeur absente, invalide ou hors bornes est ignorée.
    private static void readFraction(JsonObject parent, String key, double[] target, int level) {
        // A missing key leaves the slot untouched, and a non-numeric value throws and is ignored.
        try {
            if (parent.has(key)) {
                double value = parent.get(key).getAsDouble();
                // Bounds are inclusive: 1.0 is accepted, 1.01 or -0.1 is rejected.
                if (value >= 0.0 && value <= 1.0) target[level] = value;
            }
        } catch (Exception ignored) {}
    }

    // =================================================================
    // API — XP
    // =================================================================

    /** {@code true} si cette clef porte une table d'XP (listée ou repli). */
    public static boolean hasBrewXpTable(String jobId) {
        // Null or empty ids never match.
        if (jobId == null || jobId.isEmpty()) return false;
        return brewXpByJob.containsKey(jobId) || brewXpDefaultByJob.containsKey(jobId);
    }

    /** XP d'Apothicaire pour avoir OBTENU l'id fourni ; repli du métier si non listé, 0 à défaut. */
    public static long getBrewXp(String jobId, String potionId) {
        // An explicit entry wins even at 0; for example "minecraft:water" returns 2 under the
        // default tables.
        Map<String, Long> table = brewXpByJob.get(jobId);
        if (table != null) {
            Long explicit = table.get(potionId);
            if (explicit != null) return explicit;
        }
        // Reached when the job has no table or the potion is not listed; for example
        // "othermod:tonic" under the apothecary defaults returns 8.
        Long fallback = brewXpDefaultByJob.get(jobId);
        return fallback != null ? fallback : 0L;
    }

    public static boolean isStandOwnerRequired() {
        return requireStandOwner;
    }

    /**
     * Rayon effectif : valeur synchronisée du serveur si disponible, sinon la valeur de config bornée à 1..128.
     */
    public static int getApothecaryRadius() {
        // A non-null synced object wins outright, and its radius is returned without clamping.
        JobServerSyncedDisplayValues synced = JobServerSyncedDisplayValues.forCurrentThread();
        if (synced != null) return synced.apothecaryRadius;
        // Config values are bounded here: 0 becomes 1 and 500 becomes 128.
        return Math.max(1, Math.min(128, apothecaryRadius));
    }

    // =================================================================
    // API — DISTILLATION
    // =================================================================

    public static boolean isDistillationEnabled() {
        return distillationEnabled;
    }

    public static int getDistillationIntervalTicks() {
        // Floor of 5 ticks: a configured 2 is returned as 5, while 20 passes unchanged.
        return Math.max(5, distillationIntervalTicks);
    }

    public static int getDistillationMaxStands() {
        // Bounded to 1..512; for example 0 gives 1 and 1000 gives 512.
        return Math.max(1, Math.min(512, distillationMaxStands));
    }

    /** Réduction du temps d'alambic au palier donné : valeur synchronisée si disponible, sinon config bornée à 0.9. */
    public static double getDistillationReduction(int skillLevel) {
        JobServerSyncedDisplayValues synced = JobServerSyncedDisplayValues.forCurrentThread();
        // The synced table is read through atLevel, so the config array and the 0.9 cap below do
        // not apply on this path.
        if (synced != null) return JobServerSyncedDisplayValues.atLevel(synced.distillationReduction, skillLevel);
        // Levels of 0 or below return 0.0 before any array index is computed.
        if (skillLevel <= 0) return 0.0;
        // Clamped to index 3, then capped at 0.9: a configured 1.0 passes readFraction but is
        // returned as 0.9, and level 7 reads slot 3.
        int index = Math.min(skillLevel, distillationReductionByLevel.length - 1);
        return Math.min(0.9, distillationReductionByLevel[index]);
    }

    /** Puissance de Maître expert au palier donné : valeur synchronisée si disponible, sinon config. */
    public static double getMasterExpertisePotency(int skillLevel) {
        JobServerSyncedDisplayValues synced = JobServerSyncedDisplayValues.forCurrentThread();
        // Same precedence as the reduction getter: synced values first, read through atLevel.
        if (synced != null) return JobServerSyncedDisplayValues.atLevel(synced.masterExpertisePotency, skillLevel);
        if (skillLevel <= 0) return 0.0;
        // Same index clamp as the distillation reduction, but with no 0.9 cap, so a configured 1.0
        // is returned as 1.0.
        int index = Math.min(skillLevel, potencyByLevel.length - 1);
        return potencyByLevel[index];
    }
}

/*
 * Loads the fisher job's settings from a JSON config file and exposes them to the rest of the mod
 * through static getters. load() builds a full default tree, merges any missing fields into the
 * file's contents, tidies the solid_line section, and writes the file back only when it is absent
 * or was changed. It then hands the tree to readAll, which parses each section into immutable maps
 * and arrays stored in volatile statics. The getters read those statics. Until load() has run they
 * return built-in defaults or empty results. Two getters first check synced display values and use
 * those when present.
 */
package com.calnotia.aylelrpgjobs.config;

import com.calnotia.aylelrpgjobs.api.style.JobTooltipStyle;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

// Config du métier PÊCHEUR (Valesteria).
public final class JobFisherConfigLoader {
    /**
     * Static-only holder; the private constructor blocks instances.
     */
    private JobFisherConfigLoader() {}

    private static final String FILE = "job_fisher_config.json";
    public static final String JOB_FISHER = "fisher";
    /**
     * Sentinel meaning "no altitude limit". It is written as max_y for every fish unless
     * overridden, and used when a parsed fish has no max_y key.
     */
    public static final int NO_MAX_Y = 4096;

    private static final long DEFAULT_CATCH_XP = 10L;
    /**
     * Share of basic catches turned into a basic Valesteria fish, from 0 to 1. readAll clamps
     * config values into that range, so 1.5 becomes 1.0.
     */
    private static final double DEFAULT_BASIC_SHARE = 0.40;
    // 7 raretés : basique, commun, commun rare, rare, légendaire, mythique, divin.
    private static final double[] DEFAULT_WEIGHTS = {44.4, 28.0, 15.0, 7.5, 3.0, 1.4, 0.7};
    /**
     * These two arrays and the weights above are paired by position with Rarity.values(): index i
     * belongs to the i-th rarity constant. Reordering the enum or the arrays shifts every default.
     * The default weights add up to exactly 100.0 (44.4 + 28 + 15 + 7.5 + 3 + 1.4 + 0.7).
     */
    private static final int[] DEFAULT_FALLBACK_DISTANCE = {0, 1000, 2500, 5000, 10000, 15000, 20000};
    // Expertise du Pêcheur : part du temps d'attente retirée avant la touche, par niveau.
    private static final double[] DEFAULT_BITE_REDUCTION = {0.0, 0.10, 0.20, 0.30};
    // Ligne solide : % de durabilité gagné PAR NIVEAU (cumulatif) — comme
    // l'Expertise des autres métiers : 3 niveaux → +10 % / +20 % / +30 %.
    private static final int[] DEFAULT_LINE_BONUS_PER_LEVEL = {10, 10, 10};

    /**
     * One parsed fish definition: rarity, food values, catch XP and habitat conditions. All fields
     * are final, and readAll builds its lists with List.copyOf or List.of, so an entry cannot
     * change after loading.
     */
    public static final class FishEntry {
        public final String id;
        public final JobTooltipStyle.Rarity rarity;
        public final int nutrition;
        public final float saturation;
        public final long xp;
        public final List<String> biomes;
        public final List<String> excludedBiomes;
        public final boolean nightOnly;
        public final boolean thunderOnly;
        public final boolean rainOnly;
        public final boolean undergroundOnly;
        // altitude max (NO_MAX_Y = pas de limite)
        public final int maxY;
        // plage horaire : -1 = tout le temps. Sinon le
        // poisson ne peut être pêché qu'entre ces deux heures du jour
        // (heure Minecraft, 0 = lever du soleil, 6000 = midi, 18000 = nuit).
        // time_from > time_to = la plage traverse minuit (ex. 22500 → 1000).
        public final int timeFrom;
        public final int timeTo;

        /**
         * Package-private, so entries are only created by readAll, which has already clamped
         * nutrition, saturation and xp to at least zero and the times to -1 or 0..23999.
         */
        FishEntry(String id, JobTooltipStyle.Rarity rarity, int nutrition, float saturation,
                  long xp, List<String> biomes, List<String> excludedBiomes,
                  boolean nightOnly, boolean thunderOnly, boolean rainOnly,
                  boolean undergroundOnly, int maxY, int timeFrom, int timeTo) {
            this.id = id;
            this.rarity = rarity;
            this.nutrition = nutrition;
            this.saturation = saturation;
            this.xp = xp;
            this.biomes = biomes;
            this.excludedBiomes = excludedBiomes;
            this.nightOnly = nightOnly;
            this.thunderOnly = thunderOnly;
            this.rainOnly = rainOnly;
            this.undergroundOnly = undergroundOnly;
            this.maxY = maxY;
            this.timeFrom = timeFrom;
            this.timeTo = timeTo;
        }

        // Vrai si l'heure du jour (0-23999 ticks) est dans la plage du poisson.
        public boolean isInTimeWindow(long dayTime) {
            // A negative bound on either side disables the time window. Config values below zero
            // are turned into -1 by clampTime.
            if (timeFrom < 0 || timeTo < 0) return true;
            // floorMod folds any absolute or negative world time into one day. For example, 24500
            // becomes 500 and -100 becomes 23900.
            int t = (int) Math.floorMod(dayTime, 24000L);
            // A normal window checks both bounds, so 5000..7000 accepts 6000 and rejects 8000. A
            // reversed window wraps past midnight and accepts either end. With 22500..1000, t =
            // 500 passes through t <= 1000, while t = 12000 matches neither side and is rejected.
            // Both bounds are inclusive.
            return timeFrom <= timeTo ? (t >= timeFrom && t <= timeTo) : (t >= timeFrom || t <= timeTo);
        }
    }

    /**
     * Each of these statics is replaced as a whole by readAll after its new value is fully built.
     * A reader on another thread therefore sees either the previous map or the new one, never a
     * half-filled one. Before load() they are empty, so lookups fall back to the getters'
     * defaults.
     */
    private static volatile Map<String, Long> catchXp = Map.of();
    /**
     * Used by getCatchXp when an item id has no entry in catchXp. It is not clamped, unlike the
     * per-item values.
     */
    private static volatile long catchXpDefault = DEFAULT_CATCH_XP;
    private static volatile double basicShare = DEFAULT_BASIC_SHARE;
    // Par défaut, seuls ceux qui ont la branche Pêcheur équipée
    // pêchent les poissons de Valesteria.
    private static volatile boolean fishRequireFisher = true;
    /**
     * After readAll, every Rarity constant has a key in both maps, so the getters' null checks
     * only matter before the first load.
     */
    private static volatile Map<JobTooltipStyle.Rarity, Double> weights = Map.of();
    private static volatile Map<JobTooltipStyle.Rarity, Integer> fallbackDistance = Map.of();
    /**
     * Fish by config key, kept in config order by the LinkedHashMap built in readAll. fishByRarity
     * groups the same entries per rarity in that same order. A rarity with no fish has no key
     * there.
     */
    private static volatile Map<String, FishEntry> fish = Map.of();
    private static volatile Map<JobTooltipStyle.Rarity, List<FishEntry>> fishByRarity = Map.of();
    /**
     * A fixed-length table indexed by expertise level: index 0 is level 0 and always stays 0.0.
     * readAll only overwrites indices 1..3, so the config can tune these levels but cannot add
     * more.
     */
    private static final double[] biteReductionByLevel = DEFAULT_BITE_REDUCTION.clone();
    // Cumul du bonus de durabilité de la ligne solide par niveau atteint
    // (index 0 = niveau 0 = 0 %). Recalculé au chargement.
    private static volatile int[] cumulativeLineBonus = cumulative(DEFAULT_LINE_BONUS_PER_LEVEL);

    /**
     * Any failure while reading, merging or writing is printed, and the built-in defaults are
     * parsed instead. The getters therefore always end up with a complete set of values.
     */
    public static void load() {
        try {
            // The default tree serves two purposes: it supplies the fields merged into the file,
            // and its solid_line _comment replaces a matching file comment.
            JsonObject defaults = buildDefaults();
            JsonObject existing = JsonConfigManager.readJson(FILE);
            // mergeMissingFields reports whether it added anything. That result, together with the
            // two solid_line edits below, decides whether the file is rewritten.
            boolean modified = JsonConfigManager.mergeMissingFields(existing, defaults);
            if (existing.has("solid_line") && existing.get("solid_line").isJsonObject()) {
                JsonObject solidLine = existing.getAsJsonObject("solid_line");
                // readAll reads only durability_bonus_percent_per_level, so a
                // durability_bonus_per_level key is dropped from the file. Removing it marks the
                // tree modified and triggers a rewrite.
                if (solidLine.remove("durability_bonus_per_level") != null) {
                    modified = true;
                }
                // A _comment that starts with the given prefix is swapped for the current default
                // comment. Any other custom comment text is left as it is.
                if (solidLine.has("_comment")
                        && solidLine.get("_comment").getAsString().startsWith("Ligne solide : usages")) {
                    solidLine.add("_comment", defaults.getAsJsonObject("solid_line").get("_comment"));
                    modified = true;
                }
            }
            // The file is written when it does not exist yet or when the tree changed. An
            // unchanged file is never rewritten.
            if (!Files.exists(JsonConfigManager.getConfigFilePath(FILE)) || modified) {
                JsonConfigManager.writeJson(FILE, existing);
            }
            // Parsing runs on the merged tree, so keys missing from the file already carry their
            // defaults here.
            readAll(existing);
        } catch (Exception e) {
            e.printStackTrace();
            readAll(buildDefaults());
        }
    }

    /**
     * Returns the complete default config tree. It is used for merging in load() and as the
     * fallback source when loading fails.
     */
    private static JsonObject buildDefaults() {
        JsonObject root = new JsonObject();
        root.addProperty("_comment", "Métier Pêcheur. catch_xp : XP par prise selon l'objet remonté "
                + "(× distance au spawn). rarity_weights : tirage de rareté de chaque POISSON pêché, en % "
                + "(les poissons vanilla sont des Basiques). basic_valesteria_share : part des Basiques qui "
                + "deviennent un poisson de Valesteria Basique vivant là. fish : rareté, nourriture, XP et "
                + "habitat de chaque poisson (biomes : \"#tag\" ou \"id\" ; vide = partout ; night_only, "
                + "thunder_only, rain_only, underground_only = pas de ciel au-dessus, max_y = altitude "
                + "max, time_from → time_to = plage horaire en ticks du jour, 0 = lever du soleil, "
                + "6000 = midi, -1 = tout le temps). zone_fallback_distance : SANS Leveling, distance au "
                + "spawn à partir de laquelle chaque rareté peut mordre (avec Leveling : rareté autorisée "
                + "par le niveau de zone). Les prix sont chez Aldric (Leveling, item_price_overrides).");

        JsonObject xp = new JsonObject();
        xp.addProperty("minecraft:cod", 20);
        xp.addProperty("minecraft:salmon", 20);
        xp.addProperty("minecraft:tropical_fish", 24);
        xp.addProperty("minecraft:pufferfish", 24);
        // Treasure items share one XP value of 40. Any item not listed here falls back to
        // catch_xp_default.
        for (String treasure : new String[]{"minecraft:enchanted_book", "minecraft:name_tag",
                "minecraft:saddle", "minecraft:nautilus_shell", "minecraft:bow", "minecraft:fishing_rod"}) {
            xp.addProperty(treasure, 40);
        }
        root.add("catch_xp", xp);
        root.addProperty("catch_xp_default", DEFAULT_CATCH_XP);
        root.addProperty("basic_valesteria_share", DEFAULT_BASIC_SHARE);
        root.addProperty("_comment_valesteria_fish_require_fisher",
                "true (décision de Mirela, 15/11/2026) : seuls les joueurs qui ont le Pêcheur équipé "
                        + "pêchent les poissons de Valesteria. false : tout le monde.");
        root.addProperty("valesteria_fish_require_fisher", true);

        JsonObject rarityWeights = new JsonObject();
        JsonObject dist = new JsonObject();
        JobTooltipStyle.Rarity[] rarities = JobTooltipStyle.Rarity.values();
        // Writes one weight and one distance per rarity, keyed by the enum name. readAll reads
        // them back by those same names.
        for (int i = 0; i < rarities.length; i++) {
            rarityWeights.addProperty(rarities[i].name(), DEFAULT_WEIGHTS[i]);
            dist.addProperty(rarities[i].name(), DEFAULT_FALLBACK_DISTANCE[i]);
        }
        root.add("rarity_weights", rarityWeights);
        root.add("zone_fallback_distance", dist);

        JsonObject fishes = new JsonObject();
        // Basiques.
        fishes.add("gardon", fish("BASIQUE", 2, 0.1F, 22,
                list("#minecraft:is_river"), list(), false, false));
        fishes.add("perche", fish("BASIQUE", 2, 0.1F, 22,
                list(), list("#minecraft:is_ocean", "#minecraft:is_beach"), false, false));
        // Communs.
        fishes.add("truite_des_torrents", fish("COMMUN", 2, 0.2F, 28,
                list("minecraft:frozen_river", "#minecraft:is_taiga", "#minecraft:is_mountain"),
                list("#minecraft:is_ocean"), false, false));
        fishes.add("maquereau", fish("COMMUN", 2, 0.2F, 28,
                list("#minecraft:is_ocean"), list(), false, false));
        // Communs rares.
        fishes.add("anguille_des_marais", fish("COMMUN_RARE", 3, 0.3F, 35,
                list("minecraft:swamp", "minecraft:mangrove_swamp"), list(), false, false));
        fishes.add("brochet", fish("COMMUN_RARE", 3, 0.3F, 35,
                list("#minecraft:is_forest", "#minecraft:is_river"),
                list("#minecraft:is_ocean"), false, false));
        // Rare — les eaux profondes.
        fishes.add("esturgeon", fish("RARE", 3, 0.4F, 45,
                list("#minecraft:is_deep_ocean"), list(), false, false));
        // Poisson lanterne : la nuit, en eaux profondes.
        fishes.add("poisson_lanterne", fish("RARE", 3, 0.4F, 45,
                list("#minecraft:is_deep_ocean"), list(), true, false));
        // Légendaires.
        fishes.add("carpe_doree", fish("LEGENDAIRE", 4, 0.5F, 60,
                list("#minecraft:is_jungle", "minecraft:warm_ocean", "minecraft:lukewarm_ocean",
                    "minecraft:deep_lukewarm_ocean"),
                list(), false, false));
        fishes.add("raie_de_givre", fish("LEGENDAIRE", 4, 0.5F, 60,
                list("minecraft:frozen_ocean", "minecraft:deep_frozen_ocean"),
                list(), false, false));
        // Mythiques — les phénomènes nocturnes et la colère des cieux.
        fishes.add("lune_d_argent", fish("MYTHIQUE", 5, 0.6F, 80,
                list(), list(), true, false));
        // Espadon : ne mord que par orage.
        fishes.add("espadon_des_tempetes", fish("MYTHIQUE", 5, 0.6F, 80,
                list("#minecraft:is_ocean"), list(), false, true));
        // Divins — nuit dans les cerisiers ou orage sur l'océan profond.
        fishes.add("koi_celeste", fish("DIVIN", 6, 0.8F, 120,
                list("minecraft:cherry_grove"), list(), true, false));
        fishes.add("rejeton_du_leviathan", fish("DIVIN", 6, 0.8F, 120,
                list("#minecraft:is_deep_ocean"), list(), false, true));
        // Basique côtier.
        fishes.add("sardine", fish("BASIQUE", 2, 0.1F, 22,
                list("#minecraft:is_beach", "minecraft:ocean",
                    "minecraft:lukewarm_ocean", "minecraft:warm_ocean"),
                list(), false, false));
        // Silure des grottes : sous terre, jusqu'à y = 50.
        JsonObject silure = fish("COMMUN", 2, 0.2F, 28, list(), list(), false, false);
        // The helper already wrote underground_only false and max_y NO_MAX_Y. addProperty replaces
        // those values, so overrides must come after the fish(...) call.
        silure.addProperty("underground_only", true);
        silure.addProperty("max_y", 50);
        fishes.add("silure_des_grottes", silure);
        // Hareng des averses : ne mord que sous la pluie (rain_only).
        JsonObject hareng = fish("COMMUN_RARE", 3, 0.3F, 35, list(), list(), false, false);
        hareng.addProperty("rain_only", true);
        fishes.add("hareng_des_averses", hareng);
        // Truite mycélienne : l'île champignon.
        fishes.add("truite_mycelienne", fish("RARE", 3, 0.4F, 45,
                list("minecraft:mushroom_fields"), list(), false, false));
        // Saumon de l'aube : plage horaire qui traverse minuit (time_from → time_to).
        JsonObject saumon = fish("LEGENDAIRE", 4, 0.5F, 60,
                list("#minecraft:is_river"), list(), false, false);
        // A start later than the end makes a window that crosses midnight. isInTimeWindow accepts
        // 22500..23999 and 0..1000.
        saumon.addProperty("time_from", 22500);
        saumon.addProperty("time_to", 1000);
        fishes.add("saumon_de_l_aube", saumon);
        // Spectre des profondeurs : sous terre, jusqu'à y = 0.
        JsonObject spectre = fish("MYTHIQUE", 5, 0.6F, 80, list(), list(), false, false);
        spectre.addProperty("underground_only", true);
        spectre.addProperty("max_y", 0);
        fishes.add("spectre_des_profondeurs", spectre);
        // Poisson phénix : autour de midi dans les biomes arides.
        JsonObject phenix = fish("DIVIN", 6, 0.8F, 120,
                list("minecraft:desert", "#minecraft:is_savanna", "#minecraft:is_badlands"),
                list(), false, false);
        phenix.addProperty("time_from", 5000);
        phenix.addProperty("time_to", 7000);
        fishes.add("poisson_phenix", phenix);
        root.add("fish", fishes);

        JsonObject expertise = new JsonObject();
        expertise.addProperty("_comment", "Expertise du Pêcheur : part du temps d'attente retirée "
                + "avant la touche, par niveau (0.10 = 10 %).");
        // Starts at level 1 because level 0 has no reduction. This produces keys
        // bite_wait_reduction_level_1 to _3, the same names readAll looks up.
        for (int level = 1; level < DEFAULT_BITE_REDUCTION.length; level++) {
            expertise.addProperty("bite_wait_reduction_level_" + level, DEFAULT_BITE_REDUCTION[level]);
        }
        root.add("expertise", expertise);

        JsonObject line = new JsonObject();
        line.addProperty("_comment", "Ligne solide : % de durabilité gagné par la canne à "
                + "chaque niveau (10 = +10 %, cumulé), comme l'Expertise des autres métiers.");
        // Stores the per-level increments, not the running totals. readAll rebuilds the totals
        // with cumulative().
        JsonArray bonus = new JsonArray();
        for (int value : DEFAULT_LINE_BONUS_PER_LEVEL) bonus.add(value);
        line.add("durability_bonus_percent_per_level", bonus);
        root.add("solid_line", line);

        return root;
    }

    /**
     * Builds one fish object with every key readAll reads. rain_only, underground_only, max_y and
     * the time window get neutral values that callers may overwrite afterwards.
     */
    private static JsonObject fish(String rarity, int nutrition, float saturation, long xp,
                                   JsonArray biomes, JsonArray excluded,
                                   boolean night, boolean thunder) {
        JsonObject o = new JsonObject();
        o.addProperty("rarity", rarity);
        o.addProperty("nutrition", nutrition);
        o.addProperty("saturation", saturation);
        o.addProperty("xp", xp);
        o.add("biomes", biomes);
        o.add("excluded_biomes", excluded);
        o.addProperty("night_only", night);
        o.addProperty("thunder_only", thunder);
        o.addProperty("rain_only", false);
        o.addProperty("underground_only", false);
        o.addProperty("max_y", NO_MAX_Y);
        o.addProperty("time_from", -1);
        o.addProperty("time_to", -1);
        return o;
    }

    /**
     * Wraps varargs strings in a JsonArray. Passing no values gives an empty array.
     */
    private static JsonArray list(String... values) {
        JsonArray a = new JsonArray();
        for (String v : values) a.add(v);
        return a;
    }

    /**
     * Parses the tree into new local maps and arrays, then publishes each one to its static. A
     * malformed value falls back to its default or is skipped, so a bad file never leaves the
     * statics unset.
     */
    private static void readAll(JsonObject root) {
        Map<String, Long> xp = new HashMap<>();
        if (root.has("catch_xp") && root.get("catch_xp").isJsonObject()) {
            for (Map.Entry<String, JsonElement> e : root.getAsJsonObject("catch_xp").entrySet()) {
                // Negative XP is raised to 0, and a non-numeric value skips only that item. The
                // item then uses catchXpDefault through getCatchXp.
                try { xp.put(e.getKey(), Math.max(0L, e.getValue().getAsLong())); } catch (Exception ignored) {}
            }
        }
        catchXp = Collections.unmodifiableMap(xp);
        catchXpDefault = readLong(root, "catch_xp_default", DEFAULT_CATCH_XP);
        basicShare = Math.max(0.0, Math.min(1.0, readDouble(root, "basic_valesteria_share", DEFAULT_BASIC_SHARE)));
        try {
            // A missing key means true. A value Gson cannot read as a boolean also falls back to
            // true through the catch.
            fishRequireFisher = !root.has("valesteria_fish_require_fisher")
                || root.get("valesteria_fish_require_fisher").getAsBoolean();
        } catch (Exception ignored) {
            fishRequireFisher = true;
        }

        Map<JobTooltipStyle.Rarity, Double> weightByRarity = new EnumMap<>(JobTooltipStyle.Rarity.class);
        Map<JobTooltipStyle.Rarity, Integer> distanceByRarity = new EnumMap<>(JobTooltipStyle.Rarity.class);
        JobTooltipStyle.Rarity[] rarities = JobTooltipStyle.Rarity.values();
        for (int i = 0; i < rarities.length; i++) {
            // Weights are clamped at 0. Distances are clamped at 0, then truncated by the cast, so
            // 2500.7 becomes 2500.
            weightByRarity.put(rarities[i], Math.max(0.0, readNested(root, "rarity_weights", rarities[i].name(), DEFAULT_WEIGHTS[i])));
            distanceByRarity.put(rarities[i], (int) Math.max(0.0, readNested(root, "zone_fallback_distance", rarities[i].name(), DEFAULT_FALLBACK_DISTANCE[i])));
        }
        weights = Collections.unmodifiableMap(weightByRarity);
        fallbackDistance = Collections.unmodifiableMap(distanceByRarity);

        Map<String, FishEntry> fishById = new LinkedHashMap<>();
        Map<JobTooltipStyle.Rarity, List<FishEntry>> byRarity = new EnumMap<>(JobTooltipStyle.Rarity.class);
        // Each fish is parsed inside its own try. An unknown rarity name, a missing nutrition,
        // saturation or xp, or a non-object value drops just that fish, and the others still load.
        if (root.has("fish") && root.get("fish").isJsonObject()) {
            for (Map.Entry<String, JsonElement> e : root.getAsJsonObject("fish").entrySet()) {
                try {
                    JsonObject o = e.getValue().getAsJsonObject();
                    FishEntry entry = new FishEntry(
                        e.getKey(),
                        JobTooltipStyle.Rarity.valueOf(o.get("rarity").getAsString()),
                        Math.max(0, o.get("nutrition").getAsInt()),
                        Math.max(0F, o.get("saturation").getAsFloat()),
                        Math.max(0L, o.get("xp").getAsLong()),
                        strings(o, "biomes"),
                        strings(o, "excluded_biomes"),
                        o.has("night_only") && o.get("night_only").getAsBoolean(),
                        o.has("thunder_only") && o.get("thunder_only").getAsBoolean(),
                        o.has("rain_only") && o.get("rain_only").getAsBoolean(),
                        o.has("underground_only") && o.get("underground_only").getAsBoolean(),
                        o.has("max_y") ? o.get("max_y").getAsInt() : NO_MAX_Y,
                        o.has("time_from") ? clampTime(o.get("time_from").getAsInt()) : -1,
                        o.has("time_to") ? clampTime(o.get("time_to").getAsInt()) : -1
                    );
                    // Adds the fish to both the id map and its rarity list, so the two views
                    // always hold the same entries.
                    fishById.put(entry.id, entry);
                    byRarity.computeIfAbsent(entry.rarity, r -> new ArrayList<>()).add(entry);
                } catch (Exception ignored) {}
            }
        }
        fish = Collections.unmodifiableMap(fishById);
        fishByRarity = Collections.unmodifiableMap(byRarity);

        // Only indices 1..3 are read. Each value is clamped to 0..0.9, so a config value of 1.2
        // becomes 0.9, and a missing key keeps that level's default.
        for (int level = 1; level < biteReductionByLevel.length; level++) {
            biteReductionByLevel[level] = Math.max(0.0, Math.min(0.9,
                readNested(root, "expertise", "bite_wait_reduction_level_" + level, DEFAULT_BITE_REDUCTION[level])));
        }

        // If the solid_line section or its array is missing, getAsJsonArray yields null and the
        // size call throws. perLevel then keeps the defaults. Negative entries are raised to 0.
        int[] perLevel = DEFAULT_LINE_BONUS_PER_LEVEL;
        try {
            JsonArray a = root.getAsJsonObject("solid_line").getAsJsonArray("durability_bonus_percent_per_level");
            perLevel = new int[a.size()];
            for (int i = 0; i < a.size(); i++) perLevel[i] = Math.max(0, a.get(i).getAsInt());
        } catch (Exception ignored) {}
        cumulativeLineBonus = cumulative(perLevel);
    }

    // -1 = pas de contrainte horaire ; sinon une heure du jour (0-23999 ticks).
    private static int clampTime(int t) {
        // Negative values become the "no window" marker -1. Values past the last tick are capped,
        // so 30000 becomes 23999.
        return t < 0 ? -1 : Math.min(23999, t);
    }

    private static List<String> strings(JsonObject o, String key) {
        // A missing key or a non-array value gives an empty immutable list. A non-string element
        // throws, and readAll then drops the whole fish.
        if (o.has(key) && o.get(key).isJsonArray()) {
            List<String> out = new ArrayList<>();
            for (JsonElement e : o.getAsJsonArray(key)) out.add(e.getAsString());
            return List.copyOf(out);
        }
        return List.of();
    }

    /**
     * Prefix sums with a leading 0: out[k] is the total bonus for level k. For example, {10, 5}
     * gives {0, 10, 15}, and an empty input gives {0}.
     */
    private static int[] cumulative(int[] perLevel) {
        int[] out = new int[perLevel.length + 1];
        for (int i = 0; i < perLevel.length; i++) out[i + 1] = out[i] + perLevel[i];
        return out;
    }

    private static long readLong(JsonObject root, String key, long def) {
        // The key missing or a value that is not a number both return def.
        try { return root.has(key) ? root.get(key).getAsLong() : def; } catch (Exception e) { return def; }
    }

    private static double readDouble(JsonObject root, String key, double def) {
        try { return root.has(key) ? root.get(key).getAsDouble() : def; } catch (Exception e) { return def; }
    }

    /**
     * getAsJsonObject returns null when the section is absent and throws when it is not an object.
     * Both cases, like a missing or non-numeric key, end in def.
     */
    private static double readNested(JsonObject root, String section, String key, double def) {
        try {
            JsonObject s = root.getAsJsonObject(section);
            return s != null && s.has(key) ? s.get(key).getAsDouble() : def;
        } catch (Exception e) {
            return def;
        }
    }

    /**
     * A Valesteria fish's own xp takes priority. Otherwise the item id is looked up, so with
     * defaults "minecraft:cod" gives 20 and an unlisted item gives catchXpDefault, 10.
     */
    public static long getCatchXp(String itemId, FishEntry valesteriaFish) {
        if (valesteriaFish != null) return valesteriaFish.xp;
        Long xp = catchXp.get(itemId);
        return xp != null ? xp : catchXpDefault;
    }

    public static double getBasicValesteriaShare() {
        return basicShare;
    }

    /** Les poissons de Valesteria sont-ils réservés aux joueurs
     *  qui ont la branche Pêcheur équipée ? */
    public static boolean isFishRequiringFisher() {
        return fishRequireFisher;
    }

    /**
     * Returns 0.0 for a rarity without a weight, which only happens before the first load.
     */
    public static double getRarityWeight(JobTooltipStyle.Rarity rarity) {
        Double w = weights.get(rarity);
        return w != null ? w : 0.0;
    }

    /**
     * Returns 0 for a missing rarity, which only happens before the first load.
     */
    public static int getFallbackDistance(JobTooltipStyle.Rarity rarity) {
        Integer d = fallbackDistance.get(rarity);
        return d != null ? d : 0;
    }

    /**
     * Returns null for an unknown id. getCatchXp treats a null fish as a plain item.
     */
    public static FishEntry getFish(String id) {
        return fish.get(id);
    }

    /**
     * Never returns null: a rarity without fish gives an empty immutable list.
     */
    public static List<FishEntry> getFishOfRarity(JobTooltipStyle.Rarity rarity) {
        List<FishEntry> list = fishByRarity.get(rarity);
        return list != null ? list : List.of();
    }

    public static double getBiteWaitReduction(int skillLevel) {
        // When synced values are available for the calling thread, they are used instead of the
        // local table.
        JobServerSyncedDisplayValues synced = JobServerSyncedDisplayValues.forCurrentThread();
        if (synced != null) return JobServerSyncedDisplayValues.atLevel(synced.fisherBiteReduction, skillLevel);
        // Levels at or below 0 get no reduction. Higher levels are capped at the last index, so
        // with defaults level 2 gives 0.20 and level 7 gives 0.30.
        if (skillLevel <= 0) return 0.0;
        return biteReductionByLevel[Math.min(skillLevel, biteReductionByLevel.length - 1)];
    }

    // % de durabilité cumulé gagné par la ligne solide au niveau du joueur.
    public static int getLineDurabilityBonus(int skillLevel) {
        // Synced values, when present for this thread, replace the local cumulative table.
        JobServerSyncedDisplayValues synced = JobServerSyncedDisplayValues.forCurrentThread();
        if (synced != null) return JobServerSyncedDisplayValues.atLevel(synced.fisherLineBonus, skillLevel);
        // Reads the volatile array once so that the bound and the lookup use the same table, even
        // if readAll swaps it in between.
        int[] table = cumulativeLineBonus;
        // Levels at or below 0 give 0. Higher levels are capped at the last total, so with
        // defaults level 2 gives 20 and level 5 gives 30.
        if (skillLevel <= 0) return 0;
        return table[Math.min(skillLevel, table.length - 1)];
    }
}

/*
 * Loads job drop settings from a JSON config file into static state: a global enabled switch,
 * per-rarity drop rates for mobs and for containers, and a set of blacklisted item registry names.
 * load builds the default tree, merges missing defaults into the file's contents, and writes the
 * file back when it is absent or was changed. It then parses the merged tree into the fields. The
 * static getters read that state; until load has run, enabled is true, both rate lookups return
 * 0.0 and nothing is blacklisted.
 */
package com.calnotia.aylelrpgjobs.config;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class JobDropConfigLoader {

    private static final String FILE_NAME = "job_drop_rates.json";

    private static final String KEY_ENABLED = "enabled";
    private static final String KEY_RARITY_RULES = "rarity_drop_rules";
    private static final String KEY_MOB = "mob";
    private static final String KEY_CONTAINER = "container";
    private static final String KEY_BLACKLIST = "drop_blacklist";

    private static final boolean DEFAULT_ENABLED = true;

    private static boolean enabled = DEFAULT_ENABLED;

    private static final Map<String, Double> mobRates = new HashMap<>();
    private static final Map<String, Double> containerRates = new HashMap<>();
    private static final Set<String> blacklist = new HashSet<>();

    /**
     * Default tree for the file: each rarity maps to a drop rate, e.g. RARE is 0.005 from mobs and
     * 0.008 from containers, and the container rate is higher than the mob rate for every rarity.
     */
    private static JsonObject buildDefaults() {
        JsonObject root = new JsonObject();
        root.addProperty(KEY_ENABLED, DEFAULT_ENABLED);
        JsonObject rarityRules = new JsonObject();
        JsonObject mob = new JsonObject();
        mob.addProperty("BASIQUE", 0.04);
        mob.addProperty("COMMUN", 0.02);
        mob.addProperty("COMMUN_RARE", 0.01);
        mob.addProperty("RARE", 0.005);
        mob.addProperty("LEGENDAIRE", 0.002);
        mob.addProperty("MYTHIQUE", 0.001);
        mob.addProperty("DIVIN", 0.0005);
        JsonObject container = new JsonObject();
        container.addProperty("BASIQUE", 0.06);
        container.addProperty("COMMUN", 0.03);
        container.addProperty("COMMUN_RARE", 0.015);
        container.addProperty("RARE", 0.008);
        container.addProperty("LEGENDAIRE", 0.004);
        container.addProperty("MYTHIQUE", 0.002);
        container.addProperty("DIVIN", 0.001);
        rarityRules.add(KEY_MOB, mob);
        rarityRules.add(KEY_CONTAINER, container);
        root.add(KEY_RARITY_RULES, rarityRules);
        JsonArray blacklistArray = new JsonArray();
        blacklistArray.add("aylelrpgjobs:job_master");
        root.add(KEY_BLACKLIST, blacklistArray);
        return root;
    }

    public static void load() {
        try {
            JsonObject defaults = buildDefaults();
            JsonObject existing = JsonConfigManager.readJson(FILE_NAME);
            // The merge result decides whether the file needs rewriting; the merged tree, not the
            // defaults, is what gets parsed below.
            boolean modified = JsonConfigManager.mergeMissingFields(existing, defaults);
            Path filePath = JsonConfigManager.getConfigFilePath(FILE_NAME);
            // Written only when the file is absent or gained fields, so a file with every field
            // present is left untouched.
            if (!Files.exists(filePath) || modified) {
                JsonConfigManager.writeJson(FILE_NAME, existing);
            }
            // A missing key falls back to true.
            enabled = existing.has(KEY_ENABLED) ? existing.get(KEY_ENABLED).getAsBoolean() : DEFAULT_ENABLED;
            loadRarityRates(existing);
            loadBlacklist(existing);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void loadRarityRates(JsonObject root) {
        // Both maps are cleared first, so a missing or malformed rules section leaves every rate
        // at 0.0 rather than keeping old ones.
        mobRates.clear();
        containerRates.clear();
        if (!root.has(KEY_RARITY_RULES) || !root.get(KEY_RARITY_RULES).isJsonObject()) {
            return;
        }
        JsonObject rules = root.getAsJsonObject(KEY_RARITY_RULES);
        fillRateMap(rules, KEY_MOB, mobRates);
        fillRateMap(rules, KEY_CONTAINER, containerRates);
    }

    /**
     * Copies one section into target; entries whose value can't be read as a number throw and are
     * skipped by the catch.
     */
    private static void fillRateMap(JsonObject rules, String sectionKey, Map<String, Double> target) {
        if (!rules.has(sectionKey) || !rules.get(sectionKey).isJsonObject()) {
            return;
        }
        JsonObject section = rules.getAsJsonObject(sectionKey);
        for (Map.Entry<String, JsonElement> entry : section.entrySet()) {
            try {
                double value = entry.getValue().getAsDouble();
                // Zero, negative and NaN values are dropped, which behaves like an absent rarity
                // since lookups default to 0.0.
                if (value > 0) {
                    target.put(entry.getKey(), value);
                }
            } catch (Exception ignored) {}
        }
    }

    private static void loadBlacklist(JsonObject root) {
        blacklist.clear();
        if (!root.has(KEY_BLACKLIST) || !root.get(KEY_BLACKLIST).isJsonArray()) {
            return;
        }
        // Elements that can't be read as a string, such as objects or arrays, are skipped;
        // repeated names collapse into one set entry.
        for (JsonElement el : root.getAsJsonArray(KEY_BLACKLIST)) {
            try {
                blacklist.add(el.getAsString());
            } catch (Exception ignored) {}
        }
    }

    public static boolean isEnabled() {
        return enabled;
    }

    /**
     * Names must match the file's keys exactly, case included; with the default values "RARE"
     * gives 0.005 and an unknown name gives 0.0.
     */
    public static double getMobDropRateForRarity(String rarityName) {
        return mobRates.getOrDefault(rarityName, 0.0);
    }

    public static double getContainerDropRateForRarity(String rarityName) {
        return containerRates.getOrDefault(rarityName, 0.0);
    }

    /**
     * Exact match against the full registry name, e.g. aylelrpgjobs:job_master with the default
     * list.
     */
    public static boolean isBlacklisted(String itemRegistryName) {
        return blacklist.contains(itemRegistryName);
    }
}

package com.calnotia.aylelrpgjobs.config;

import com.google.gson.JsonObject;

import java.nio.file.Files;

/**
 * Loads the Enchanter-specific settings: XP per enchantment level obtained, arcane power,
 * over-enchant chances and rolls, and the maximum number of bonus enchantment slots.
 */
public final class JobEnchanterConfigLoader {
    private static final String FILE = "job_enchanter_config.json";
    public static final String JOB_ENCHANTER = "enchanter";

    private static final long DEFAULT_XP_PER_LEVEL = 5L;

    /** Index 0 unused ; values are a FRACTION added to what the item's enchantments give. */
    private static final double[] DEFAULT_POWER = {0.0, 0.10, 0.20, 0.30};

    /** Index 0 unused ; surenchantement = CHANCE de gagner une place d'enchantement sur chaque
     *  objet, par roulage. */
    private static final double[] DEFAULT_OVER_CHANCE = {0.0, 0.05, 0.10, 0.15};
    /** Ancien réglage (10/20/30) : on l'identifie pour le migrer. */
    private static final double[] OLD_OVER_CHANCE = {0.0, 0.10, 0.20, 0.30};

    /** Nombre de roulages par niveau d'Enchanteur (index 0 inutilisé). */
    private static final int[] DEFAULT_OVER_ROLLS = {0, 1, 2, 3};
    /** Nombre maximum de places bonus par objet (3 de base + ce plafond = 6 max). */
    private static final int DEFAULT_MAX_BONUS_SLOTS = 3;

    private static volatile long xpPerLevel = DEFAULT_XP_PER_LEVEL;
    private static volatile double[] power = DEFAULT_POWER.clone();
    private static volatile double[] overChance = DEFAULT_OVER_CHANCE.clone();
    private static volatile int[] overRolls = DEFAULT_OVER_ROLLS.clone();
    private static volatile int maxBonusSlots = DEFAULT_MAX_BONUS_SLOTS;

    private JobEnchanterConfigLoader() {
    }

    public static void load() {
        try {
            JsonObject defaults = buildDefaults();
            JsonObject existing = JsonConfigManager.readJson(FILE);
            // L'ancienne table (10/20/30 %) laissée telle quelle est remplacée par la nouvelle
            // courbe, avec tout le reste du fichier conservé.
            boolean modified = upgradeUntouchedOverChance(existing);
            modified |= JsonConfigManager.mergeMissingFields(existing, defaults);
            // The file is written on first start, when it does not exist yet, and again whenever a
            // default was added or an old chance was upgraded.
            if (!Files.exists(JsonConfigManager.getConfigFilePath(FILE)) || modified) {
                JsonConfigManager.writeJson(FILE, existing);
            }
            readAll(existing);
        } catch (Exception e) {
            e.printStackTrace();
            // On any failure every setting falls back to the built-in defaults, never a partial
            // read, and the file is left as it is.
            readAll(buildDefaults());
        }
    }

    /**
     * Remplace les chances de surenchantement par la nouvelle courbe quand toute l'ancienne table
     * est encore en place ; une valeur personnalisée est préservée, même égale à l'ancienne valeur
     * de son niveau. Seul ce champ est modifié.
     */
    private static boolean upgradeUntouchedOverChance(JsonObject existing) {
        for (int lvl = 1; lvl < OLD_OVER_CHANCE.length; lvl++) {
            if (Math.abs(readDouble(existing, "over_enchant_chance_level_" + lvl, -1.0) - OLD_OVER_CHANCE[lvl]) >= 1e-9) {
                return false;
            }
        }
        boolean modified = false;
        for (int lvl = 1; lvl < OLD_OVER_CHANCE.length; lvl++) {
            String key = "over_enchant_chance_level_" + lvl;
            try {
                if (existing.has(key)
                        && Math.abs(existing.get(key).getAsDouble() - OLD_OVER_CHANCE[lvl]) < 1e-9) {
                    existing.addProperty(key, DEFAULT_OVER_CHANCE[lvl]);
                    modified = true;
                }
            } catch (Exception ignored) {
                // Champ illisible : ignoré.
            }
        }
        return modified;
    }

    private static JsonObject buildDefaults() {
        JsonObject root = new JsonObject();
        root.addProperty("_comment",
                "Métier Enchanteur. xp_per_enchantment_level : XP par niveau d'enchantement obtenu à la table (× distance au spawn). "
                        + "arcane_power_level_N : Puissance arcanique, fraction ajoutée à ce que donnent les enchantements de l'objet (0.30 = +30 %, appliquée par Calnotia RPG Leveling). "
                        + "over_enchant_chance_level_N : Surenchantement, chance de debloquer une place d'enchantement sur chaque objet enchante (table ou enclume). "
                        + "max_bonus_enchant_slots : places gagnees au plus par objet (3 de base + 3 = 6 avec Calnotia RPG Leveling).");
        root.addProperty("xp_per_enchantment_level", DEFAULT_XP_PER_LEVEL);
        // Index 0 of each table is never written, so keys run from level 1 to the last index.
        for (int lvl = 1; lvl < DEFAULT_POWER.length; lvl++) {
            root.addProperty("arcane_power_level_" + lvl, DEFAULT_POWER[lvl]);
        }
        for (int lvl = 1; lvl < DEFAULT_OVER_CHANCE.length; lvl++) {
            root.addProperty("over_enchant_chance_level_" + lvl, DEFAULT_OVER_CHANCE[lvl]);
        }
        // No over_enchant_rolls_level_N key is generated here, so those rolls come from the file
        // only when added by hand.
        root.addProperty("max_bonus_enchant_slots", DEFAULT_MAX_BONUS_SLOTS);
        return root;
    }

    private static void readAll(JsonObject root) {
        // A negative XP value is raised to 0.
        xpPerLevel = Math.max(0L, readLong(root, "xp_per_enchantment_level", DEFAULT_XP_PER_LEVEL));
        // Each table is filled in a fresh copy and then assigned in one step, so a reader of a
        // volatile field never sees a half-loaded table.
        double[] powerTable = DEFAULT_POWER.clone();
        double[] chanceTable = DEFAULT_OVER_CHANCE.clone();
        int[] rollTable = DEFAULT_OVER_ROLLS.clone();
        for (int lvl = 1; lvl < powerTable.length; lvl++) {
            powerTable[lvl] = clamp01(readDouble(root, "arcane_power_level_" + lvl, DEFAULT_POWER[lvl]));
            chanceTable[lvl] = clamp01(readDouble(root, "over_enchant_chance_level_" + lvl, DEFAULT_OVER_CHANCE[lvl]));
            // Rolls are held to 0..10, for example 25 becomes 10. A missing or unreadable key
            // keeps the default roll count for that level.
            rollTable[lvl] = (int) Math.max(0, Math.min(10, readLong(root, "over_enchant_rolls_level_" + lvl, DEFAULT_OVER_ROLLS[lvl])));
        }
        power = powerTable;
        overChance = chanceTable;
        overRolls = rollTable;
        // Held to 0..10 like the rolls, whatever the file says.
        maxBonusSlots = (int) Math.max(0, Math.min(10, readLong(root, "max_bonus_enchant_slots", DEFAULT_MAX_BONUS_SLOTS)));
    }

    private static double clamp01(double v) {
        return Math.max(0.0, Math.min(1.0, v));
    }

    private static double readDouble(JsonObject root, String key, double def) {
        try {
            return root.has(key) ? root.get(key).getAsDouble() : def;
        } catch (Exception e) {
            return def;
        }
    }

    private static long readLong(JsonObject root, String key, long def) {
        try {
            return root.has(key) ? root.get(key).getAsLong() : def;
        } catch (Exception e) {
            return def;
        }
    }

    /** XP accordé par niveau d'enchantement obtenu. */
    public static long getXpPerEnchantmentLevel() {
        return xpPerLevel;
    }

    /** Fraction de puissance arcanique accordée à ce que donne un enchantement (0 si non gradé). */
    public static double getArcanePower(int skillLevel) {
        // When server-synced values exist for this thread, they take priority over the local file.
        JobServerSyncedDisplayValues synced = JobServerSyncedDisplayValues.forCurrentThread();
        if (synced != null) {
            return JobServerSyncedDisplayValues.atLevel(synced.enchanterArcanePower, skillLevel);
        }
        if (skillLevel <= 0) {
            return 0.0;
        }
        double[] table = power;
        // Levels past the end use the last entry, so level 5 reads index 3 (0.30 by default).
        return table[Math.min(skillLevel, table.length - 1)];
    }

    /** Chance de gagner une place d'enchantement (surenchantement) sur chaque objet, palier atteint. */
    public static double getOverEnchantChance(int skillLevel) {
        JobServerSyncedDisplayValues synced = JobServerSyncedDisplayValues.forCurrentThread();
        if (synced != null) {
            return JobServerSyncedDisplayValues.atLevel(synced.enchanterOverChance, skillLevel);
        }
        if (skillLevel <= 0) {
            return 0.0;
        }
        double[] table = overChance;
        return table[Math.min(skillLevel, table.length - 1)];
    }

    /** Nombre de roulages accordés à ce palier. */
    public static int getOverEnchantRolls(int skillLevel) {
        JobServerSyncedDisplayValues synced = JobServerSyncedDisplayValues.forCurrentThread();
        if (synced != null) {
            return JobServerSyncedDisplayValues.atLevel(synced.enchanterOverRolls, skillLevel);
        }
        if (skillLevel <= 0) {
            return 0;
        }
        int[] table = overRolls;
        return table[Math.min(skillLevel, table.length - 1)];
    }

    /** Nombre maximum de places bonus par objet (indépendant du palier). */
    public static int getMaxBonusEnchantSlots() {
        return maxBonusSlots;
    }
}

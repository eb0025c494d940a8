/*
 * Holds the fusion failure chances by rarity and tier, plus the Rulf animation and companion
 * notebook settings, all in one JSON file. On load, a full default tree is built and merged into
 * whatever the file holds, and the file is rewritten only if it is missing or gained fields. The
 * Rulf and notebook values are then clamped into static fields that the getters return. Fusion
 * chances are not cached. Each lookup asks, in order, for the server-synced values, then the
 * leveling mod API, then a fresh read of the file.
 */
package com.calnotia.aylelrpgjobs.config;

import com.calnotia.aylelrpgleveling.api.CalnotiaRPGAPI;
import com.google.gson.JsonObject;

import java.nio.file.Files;

import net.minecraftforge.fml.ModList;

/**
 * Charge les chances d'échec de fusion depuis job_fusion_config.json,
 * ainsi que les réglages de Rulf et du carnet du compagnon.
 * Génère un fichier par défaut si aucun n'existe.
 * Structure: { "rarity": { "tier_N": failureChance, ... }, ... }
 * Valeurs: 0.0 = succès garanti, 1.0 = échec garanti.
 */
public class JobFusionConfigLoader {
    private static final String FILE = "job_fusion_config.json";
    /**
     * Upper bound used to clamp requested tiers in getFailureChance; every rarity default list has
     * exactly this many values, tier_1 to tier_20.
     */
    public static final int MAX_FUSION_TIER = 20;

    private static final String RULF_SECTION = "rulf_animations";
    private static final String NOTEBOOK_SECTION = "companion_notebook";

    // valeurs lues depuis le json
    private static int notebookDurationSeconds = 3600;
    /**
     * These initial values match the JSON defaults, so the getters return sensible numbers even
     * before load runs or if it fails.
     */
    private static double notebookXpBonusPercent = 30.0;
    private static double rulfGreetingRadius = 6.0;
    private static int rulfGreetingCooldownSeconds = 30;
    private static int rulfReadingMinSeconds = 25;
    private static int rulfReadingMaxSeconds = 60;

    public static void load() {
        createOrMergeDefaultConfig();
    }

    /**
     * Crée le fichier par défaut s'il n'existe pas, sinon ajoute uniquement
     * les champs manquants (ex. nouveaux paliers de tier).
     */
    public static void createOrMergeDefaultConfig() {
        try {
            JsonObject defaults = buildDefaults();
            JsonObject existing = JsonConfigManager.readJson(FILE);
            // Only keys absent from the file are added, so user-edited values are kept; the return
            // value tells whether anything was inserted.
            boolean modified = JsonConfigManager.mergeMissingFields(existing, defaults);
            // Rewrites the file when it did not exist yet or when new default keys were merged in,
            // and otherwise leaves it untouched.
            if (!Files.exists(JsonConfigManager.getConfigFilePath(FILE)) || modified) {
                JsonConfigManager.writeJson(FILE, existing);
            }
            // on garde les valeurs en memoire apres le merge
            readRulfAnimations(existing);
            readCompanionNotebook(existing);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static JsonObject buildRulfAnimationDefaults() {
        JsonObject o = new JsonObject();
        o.addProperty("_comment", "Petites scenes de Rulf, decidees par le serveur et vues par tous. Salut : quand un joueur entre dans greeting_radius blocs, au plus une fois toutes les greeting_cooldown_seconds. Lecture du registre : de temps en temps (entre reading_min_seconds et reading_max_seconds), seulement si un joueur est proche.");
        o.addProperty("greeting_radius", 6.0);
        o.addProperty("greeting_cooldown_seconds", 30);
        o.addProperty("reading_min_seconds", 25);
        o.addProperty("reading_max_seconds", 60);
        return o;
    }

    private static void readRulfAnimations(JsonObject root) {
        // A missing or non-object section becomes an empty object, so each get below returns null,
        // the call on it throws, and the catch restores that field's default.
        JsonObject section = root.has(RULF_SECTION) && root.get(RULF_SECTION).isJsonObject()
                ? root.getAsJsonObject(RULF_SECTION) : new JsonObject();
        // A radius below 1 block is raised to 1; the cooldown is likewise raised to at least 1
        // second.
        try { rulfGreetingRadius = Math.max(1.0, section.get("greeting_radius").getAsDouble()); }
        catch (Exception e) { rulfGreetingRadius = 6.0; }
        try { rulfGreetingCooldownSeconds = Math.max(1, section.get("greeting_cooldown_seconds").getAsInt()); }
        catch (Exception e) { rulfGreetingCooldownSeconds = 30; }
        // The reading minimum has a floor of 5 seconds.
        try { rulfReadingMinSeconds = Math.max(5, section.get("reading_min_seconds").getAsInt()); }
        catch (Exception e) { rulfReadingMinSeconds = 25; }
        // Must run after the minimum is read because the maximum is raised to it: min 40 with max
        // 30 gives max 40, so the range is never inverted.
        try { rulfReadingMaxSeconds = Math.max(rulfReadingMinSeconds, section.get("reading_max_seconds").getAsInt()); }
        catch (Exception e) { rulfReadingMaxSeconds = Math.max(rulfReadingMinSeconds, 60); }
    }

    private static JsonObject buildCompanionNotebookDefaults() {
        JsonObject o = new JsonObject();
        o.addProperty("_comment", "Carnet du compagnon (cadeau de notoriete de Rulf, aussi en butin Rare) : au clic droit, xp_bonus_percent % d'XP de metier en plus pendant duration_seconds, en temps reel (s'ecoule meme deconnecte). Les petits gains sont arrondis au hasard.");
        o.addProperty("duration_seconds", 3600);
        o.addProperty("xp_bonus_percent", 30.0);
        return o;
    }

    private static void readCompanionNotebook(JsonObject root) {
        JsonObject section = root.has(NOTEBOOK_SECTION) && root.get(NOTEBOOK_SECTION).isJsonObject()
                ? root.getAsJsonObject(NOTEBOOK_SECTION) : new JsonObject();
        try { notebookDurationSeconds = Math.max(1, section.get("duration_seconds").getAsInt()); }
        catch (Exception e) { notebookDurationSeconds = 3600; }
        // The bonus is floored at 0 so it can never reduce XP; the duration is floored at 1
        // second.
        try { notebookXpBonusPercent = Math.max(0.0, section.get("xp_bonus_percent").getAsDouble()); }
        catch (Exception e) { notebookXpBonusPercent = 30.0; }
    }

    public static int getCompanionNotebookDurationSeconds() { return notebookDurationSeconds; }
    public static double getCompanionNotebookXpBonusPercent() { return notebookXpBonusPercent; }

    public static double getRulfGreetingRadius() { return rulfGreetingRadius; }
    public static int getRulfGreetingCooldownSeconds() { return rulfGreetingCooldownSeconds; }
    public static int getRulfReadingMinSeconds() { return rulfReadingMinSeconds; }
    public static int getRulfReadingMaxSeconds() { return rulfReadingMaxSeconds; }

    private static JsonObject buildDefaults() {
        JsonObject root = new JsonObject();
        root.addProperty("_comment", "Chances d'ECHEC de fusion par rareté et par tier. Exemple : BASIQUE.tier_1 = 0.20 signifie 20% d'échec pour 2 cartes Basique +1. Valeurs entre 0.0 (jamais d'échec) et 1.0 (échec garanti). Valeurs alignées sur les cartes de classe pour la cohérence.");

        root.add("BASIQUE", buildRarityDefaults(
                0.20, 0.28, 0.36, 0.44, 0.51, 0.57, 0.62, 0.66, 0.70, 0.73,
                0.75, 0.77, 0.79, 0.81, 0.82, 0.84, 0.86, 0.88, 0.90, 0.92
        ));

        root.add("COMMUN", buildRarityDefaults(
                0.27, 0.35, 0.43, 0.50, 0.56, 0.62, 0.66, 0.70, 0.73, 0.76,
                0.78, 0.79, 0.81, 0.82, 0.84, 0.86, 0.87, 0.89, 0.90, 0.92
        ));

        root.add("COMMUN_RARE", buildRarityDefaults(
                0.34, 0.42, 0.50, 0.56, 0.62, 0.66, 0.70, 0.74, 0.77, 0.79,
                0.80, 0.82, 0.83, 0.84, 0.85, 0.87, 0.88, 0.89, 0.91, 0.92
        ));

        root.add("RARE", buildRarityDefaults(
                0.41, 0.49, 0.56, 0.62, 0.67, 0.71, 0.75, 0.78, 0.80, 0.82,
                0.83, 0.84, 0.85, 0.86, 0.87, 0.88, 0.89, 0.90, 0.91, 0.92
        ));

        root.add("LEGENDAIRE", buildRarityDefaults(
                0.48, 0.56, 0.62, 0.68, 0.72, 0.76, 0.79, 0.81, 0.84, 0.86,
                0.87, 0.87, 0.88, 0.88, 0.89, 0.90, 0.90, 0.91, 0.91, 0.92
        ));

        root.add("MYTHIQUE", buildRarityDefaults(
                0.55, 0.63, 0.69, 0.74, 0.77, 0.80, 0.83, 0.85, 0.87, 0.89,
                0.89, 0.90, 0.90, 0.90, 0.91, 0.91, 0.91, 0.91, 0.92, 0.92
        ));

        root.add("DIVIN", buildRarityDefaults(
                0.62, 0.70, 0.75, 0.79, 0.82, 0.85, 0.87, 0.89, 0.91, 0.92,
                0.92, 0.92, 0.92, 0.92, 0.92, 0.92, 0.92, 0.92, 0.92, 0.92
        ));

        // reglages de Rulf et du carnet du compagnon
        root.add(RULF_SECTION, buildRulfAnimationDefaults());
        root.add(NOTEBOOK_SECTION, buildCompanionNotebookDefaults());

        return root;
    }

    /**
     * Values are numbered from 1, so the first argument becomes tier_1 and the twentieth becomes
     * tier_20.
     */
    private static JsonObject buildRarityDefaults(double... failureByTier) {
        JsonObject obj = new JsonObject();
        for (int index = 0; index < failureByTier.length; index++) {
            obj.addProperty("tier_" + (index + 1), failureByTier[index]);
        }
        return obj;
    }

    /**
     * Retourne la chance d'échec pour la rareté et le tier donnés.
     * Valeur entre 0.0 (succès) et 1.0 (échec).
     */
    public static double getFailureChance(String rarityName, int tier) {
        // The server-synced source wins when it exists and returns a non-negative chance; a
        // negative result falls through to the next source.
        JobServerSyncedDisplayValues synced = JobServerSyncedDisplayValues.forCurrentThread();
        if (synced != null) {
            double serverChance = synced.fusionFailureChance(rarityName, tier);
            if (serverChance >= 0.0) return serverChance;
        }
        // When the leveling mod is loaded, its API answers and the local file is never read.
        if (ModList.get() != null && ModList.get().isLoaded("aylelrpgleveling")) {
            return CalnotiaRPGAPI.getFusionFailureChance(rarityName, tier);
        }
        try {
            JsonObject root = JsonConfigManager.readJson(FILE);
            // A rarity absent from the file yields the neutral 0.5 rather than an error.
            if (!root.has(rarityName)) return 0.5;
            JsonObject rarityObj = root.getAsJsonObject(rarityName);
            // Out-of-range tiers are clamped: tier 0 reads tier_1, tier 25 reads tier_20.
            int clampedTier = Math.min(Math.max(tier, 1), MAX_FUSION_TIER);
            String key = "tier_" + clampedTier;
            if (!rarityObj.has(key)) return 0.5;
            // The file is read again on every call. A non-object rarity or a non-numeric value
            // throws, is printed, and yields 0.5.
            return rarityObj.get(key).getAsDouble();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0.5;
    }
}

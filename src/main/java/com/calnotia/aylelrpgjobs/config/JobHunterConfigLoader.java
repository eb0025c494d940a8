package com.calnotia.aylelrpgjobs.config;

import com.calnotia.aylelrpgjobs.api.style.JobTooltipStyle;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Chargement de job_hunter_config.json pour le metier Chasseur.
 *
 * Contient :
 * - xp_per_kill / head_price : valeurs par rarete de l'espece.
 * - rank_xp_multiplier / rank_price_multiplier / head_drop_chance : valeurs par rang.
 * - heart_price_multiplier / bounty_notice_multiplier : prix d'un coeur / d'un avis de prime en tetes.
 * - heart_base_chance / heart_harvest_chance_level_N : chances de coeur.
 * - bounty_* : intervalle, poids des Elites, duree, rayon et cadence des primes.
 * - species_entities : map species_id -> entity_ids, inversee au chargement en entity_id -> species_id.
 */
public final class JobHunterConfigLoader {

	private static final String FILE = "job_hunter_config.json";
	public static final String JOB_HUNTER = "hunter";

	// ── Rangs ──────────────────────────────────────────────────────────────
	/** Rangs d'une creature, indices des tables par rang. */
	public static final int RANK_NORMAL = 0;
	public static final int RANK_ELITE  = 1;
	public static final int RANK_PRIMAL = 2;
	public static final int RANK_BOSS   = 3;

	// Cles JSON des rangs, dans l'ordre des RANK_*.
	private static final String[] RANK_KEYS = { "normal", "elite", "primal", "boss" };

	// ── Defauts ────────────────────────────────────────────────────────────
	// Valeurs par rarete, indexees par Rarity.ordinal().
	private static final long[] DEFAULT_XP_PER_KILL  = { 1, 2, 3, 4, 5, 6, 7 };
	private static final int[]  DEFAULT_HEAD_PRICE   = { 4, 10, 22, 50, 110, 250, 560 };

	// Multiplicateurs appliques par-dessus la valeur de rarete de l'espece, indexes par RANK_*.
	private static final double[] DEFAULT_RANK_XP    = { 1.0, 2.0, 4.0, 10.0 };
	private static final double[] DEFAULT_RANK_PRICE = { 1.0, 2.0, 4.0, 4.0 };

	// Chance de laisser tomber la tete par kill, indexee par rang.
	private static final double[] DEFAULT_HEAD_CHANCE  = { 0.01, 0.03, 0.05, 0.10 };

	// Un coeur vaut N prix de tete.
	private static final double DEFAULT_HEART_MULTIPLIER = 5.0;
	// Un avis de prime vaut N prix de tete.
	private static final double DEFAULT_NOTICE_MULTIPLIER = 3.0;

	// heart_base_chance : 0 — sans la competence Prelevement, aucun coeur.
	// heart_harvest_chance_level_N : chance par palier de la competence (index 0 = palier 0).
	private static final double DEFAULT_HEART_BASE   = 0.0;
	private static final double[] DEFAULT_HEART_HARVEST = { 0.0, 0.002, 0.0035, 0.005 };

	// ── Version de la config ──────────────────────────────────────────────
	// Une config plus ancienne que cette version voit les cles listees remises aux valeurs par defaut.
	private static final int CONFIG_VERSION = 2;
	private static final String[] KEYS_RESET_BY_VERSION_2 = {
		"xp_per_kill", "head_drop_chance",
		"heart_base_chance", "heart_harvest_chance_level_1", "heart_harvest_chance_level_2",
		"heart_harvest_chance_level_3",
	};

	// ── Primes ────────────────────────────────────────────────────────────
	// Par palier : intervalle entre deux avis (0 au palier 0) et poids d'un Elite ou d'un Primal au tirage.
	private static final int[]    DEFAULT_BOUNTY_INTERVAL  = { 0, 600, 420, 300 };
	private static final double[] DEFAULT_ELITE_WEIGHT     = { 1, 1, 1, 3 };
	private static final int      DEFAULT_BOUNTY_DURATION  = 90;   // secondes — constante, pas de palier
	private static final int      DEFAULT_BOUNTY_RADIUS    = 32;   // blocs
	private static final int      DEFAULT_BOUNTY_CHECK     = 100;  // ticks entre deux verifications

	private static Map<String, String[]> defaultSpeciesEntities() {
		Map<String, String[]> m = new LinkedHashMap<>();
		// Vanilla
		m.put("zombie",         new String[] { "minecraft:zombie", "minecraft:zombie_villager" });
		m.put("drowned",        new String[] { "minecraft:drowned" });
		m.put("husk",           new String[] { "minecraft:husk" });
		m.put("skeleton",       new String[] { "minecraft:skeleton" });
		m.put("stray",          new String[] { "minecraft:stray" });
		m.put("wither_skeleton",new String[] { "minecraft:wither_skeleton" });
		m.put("creeper",        new String[] { "minecraft:creeper" });
		m.put("spider",         new String[] { "minecraft:spider", "minecraft:cave_spider" });
		m.put("enderman",       new String[] { "minecraft:enderman" });
		m.put("endermite",      new String[] { "minecraft:endermite" });
		m.put("silverfish",     new String[] { "minecraft:silverfish" });
		m.put("slime",          new String[] { "minecraft:slime" });
		m.put("magma_cube",     new String[] { "minecraft:magma_cube" });
		m.put("blaze",          new String[] { "minecraft:blaze" });
		m.put("ghast",          new String[] { "minecraft:ghast" });
		m.put("phantom",        new String[] { "minecraft:phantom" });
		m.put("witch",          new String[] { "minecraft:witch" });
		m.put("pillager",       new String[] { "minecraft:pillager" });
		m.put("vindicator",     new String[] { "minecraft:vindicator" });
		m.put("evoker",         new String[] { "minecraft:evoker", "minecraft:illusioner" });
		m.put("vex",            new String[] { "minecraft:vex" });
		m.put("ravager",        new String[] { "minecraft:ravager" });
		m.put("guardian",       new String[] { "minecraft:guardian" });
		m.put("shulker",        new String[] { "minecraft:shulker" });
		m.put("piglin",         new String[] { "minecraft:piglin" });
		m.put("piglin_brute",   new String[] { "minecraft:piglin_brute" });
		m.put("zombified_piglin", new String[] { "minecraft:zombified_piglin" });
		m.put("hoglin",         new String[] { "minecraft:hoglin" });
		m.put("zoglin",         new String[] { "minecraft:zoglin" });
		m.put("elder_guardian", new String[] { "minecraft:elder_guardian" });
		m.put("wither",         new String[] { "minecraft:wither" });
		m.put("ender_dragon",   new String[] { "minecraft:ender_dragon" });
		m.put("warden",         new String[] { "minecraft:warden" });
		// Creatures d'un autre addon
		m.put("soul_tyrant",    new String[] { "aylelrpgpets:soul_tyrant" });
		m.put("mornesprit",     new String[] { "aylelrpgpets:mornesprit" });
		m.put("chained_soul",   new String[] { "aylelrpgpets:chained_soul" });
		return m;
	}

	// ── Etat ───────────────────────────────────────────────────────────────
	private static volatile long[] xpPerKill = DEFAULT_XP_PER_KILL.clone();
	private static volatile int[]  headPrice = DEFAULT_HEAD_PRICE.clone();
	private static volatile double[] rankXp = DEFAULT_RANK_XP.clone();
	private static volatile double[] rankPrice = DEFAULT_RANK_PRICE.clone();
	private static volatile double[] headChance = DEFAULT_HEAD_CHANCE.clone();
	private static volatile double heartMultiplier = DEFAULT_HEART_MULTIPLIER;
	private static volatile double noticeMultiplier = DEFAULT_NOTICE_MULTIPLIER;
	private static volatile double heartBase = DEFAULT_HEART_BASE;
	private static volatile double[] heartHarvest = DEFAULT_HEART_HARVEST.clone();
	private static volatile int[] bountyInterval = DEFAULT_BOUNTY_INTERVAL.clone();
	private static volatile double[] eliteWeight = DEFAULT_ELITE_WEIGHT.clone();
	private static volatile int bountyDuration = DEFAULT_BOUNTY_DURATION;
	private static volatile int bountyRadius = DEFAULT_BOUNTY_RADIUS;
	private static volatile int bountyCheck = DEFAULT_BOUNTY_CHECK;
	private static volatile Map<String, String> entityToSpecies = Map.of();

	private JobHunterConfigLoader() {}

	/**
	 * Reads the file, migrates an old version, adds missing keys, rewrites the file if needed,
	 * then publishes all values. This can be called again to reload.
	 */
	public static void load() {
		try {
			JsonObject defaults = buildDefaults();
			JsonObject existing = JsonConfigManager.readJson(FILE);
			boolean migrated = false;
			// Migration runs only for a non-empty file whose config_version is below 2. A missing
			// version counts as 1. The listed keys and the version are removed so that the merge
			// below refills them with the current defaults, including config_version 2.
			if (existing.size() > 0 && readLong(existing, "config_version", 1) < CONFIG_VERSION) {
				for (String key : KEYS_RESET_BY_VERSION_2) existing.remove(key);
				existing.remove("config_version");
				migrated = true;
			}
			// The merge call must stay on the left of the OR so that it always runs. Written as
			// "migrated || merge", it would be skipped after a migration, and the keys just
			// removed would never be restored.
			boolean modified = JsonConfigManager.mergeMissingFields(existing, defaults) || migrated;
			Path path = JsonConfigManager.getConfigFilePath(FILE);
			// The file is written when it does not exist yet or when the merge or migration
			// changed it. A file that is already up to date is left untouched.
			if (!Files.exists(path) || modified) {
				JsonConfigManager.writeJson(FILE, existing);
			}
			readAll(existing);
		} catch (Exception e) {
			e.printStackTrace();
			readAll(buildDefaults());
		}
	}

	private static JsonObject buildDefaults() {
		JsonObject root = new JsonObject();
		root.addProperty("config_version", CONFIG_VERSION);
		root.addProperty("_comment", "Métier Chasseur. xp_per_kill / head_price : par rareté de l'espèce."
			+ " rank_* : normal, elite, primal, boss. heart_price_multiplier : un cœur vaut N têtes ; bounty_notice_multiplier : un Avis de prime vaut N têtes."
			+ " Chances en fraction (0.01 = 1 %). heart_base_chance 0 = aucun coeur sans la competence Prelevement."
			+ " bounty_interval_seconds_level_N : une prime toutes les N secondes."
			+ " bounty_elite_weight_level_N : poids d'un Élite ou d'un Primal au tirage de la prime (1 = comme les autres)."
			+ " species_entities : les créatures qui donnent la tête et le cœur de chaque espèce.");
		JsonObject xp    = new JsonObject();
		JsonObject price = new JsonObject();
		// Keys are the Rarity names, and values are read by ordinal. Each DEFAULT_* rarity table
		// must have at least as many entries as Rarity has constants, or this loop throws.
		for (JobTooltipStyle.Rarity rarity : JobTooltipStyle.Rarity.values()) {
			xp.addProperty(rarity.name(), DEFAULT_XP_PER_KILL[rarity.ordinal()]);
			price.addProperty(rarity.name(), DEFAULT_HEAD_PRICE[rarity.ordinal()]);
		}
		root.add("xp_per_kill", xp);
		root.add("head_price", price);
		JsonObject rXp = new JsonObject();
		JsonObject rPrice = new JsonObject();
		JsonObject hChance = new JsonObject();
		for (int rank = 0; rank < RANK_KEYS.length; rank++) {
			rXp.addProperty(RANK_KEYS[rank], DEFAULT_RANK_XP[rank]);
			rPrice.addProperty(RANK_KEYS[rank], DEFAULT_RANK_PRICE[rank]);
			hChance.addProperty(RANK_KEYS[rank], DEFAULT_HEAD_CHANCE[rank]);
		}
		root.add("rank_xp_multiplier", rXp);
		root.add("rank_price_multiplier", rPrice);
		root.add("head_drop_chance", hChance);
		root.addProperty("heart_price_multiplier", DEFAULT_HEART_MULTIPLIER);
		root.addProperty("bounty_notice_multiplier", DEFAULT_NOTICE_MULTIPLIER);
		root.addProperty("heart_base_chance", DEFAULT_HEART_BASE);
		// Competence Prelevement : paliers 1..3
		for (int level = 1; level < DEFAULT_HEART_HARVEST.length; level++) {
			root.addProperty("heart_harvest_chance_level_" + level, DEFAULT_HEART_HARVEST[level]);
		}
		// Primes : paliers 1..3
		for (int level = 1; level < DEFAULT_BOUNTY_INTERVAL.length; level++) {
			root.addProperty("bounty_interval_seconds_level_" + level, DEFAULT_BOUNTY_INTERVAL[level]);
			root.addProperty("bounty_elite_weight_level_" + level, DEFAULT_ELITE_WEIGHT[level]);
		}
		root.addProperty("bounty_duration_seconds", DEFAULT_BOUNTY_DURATION);
		root.addProperty("bounty_radius_blocks", DEFAULT_BOUNTY_RADIUS);
		root.addProperty("bounty_check_interval_ticks", DEFAULT_BOUNTY_CHECK);
		JsonObject species = new JsonObject();
		for (Map.Entry<String, String[]> entry : defaultSpeciesEntities().entrySet()) {
			JsonArray list = new JsonArray();
			for (String id : entry.getValue()) list.add(id);
			species.add(entry.getKey(), list);
		}
		root.add("species_entities", species);
		return root;
	}

	/**
	 * Every value falls back to its default when absent or malformed and is held within its range
	 * before it is published.
	 */
	private static void readAll(JsonObject root) {
		JobTooltipStyle.Rarity[] rarities = JobTooltipStyle.Rarity.values();
		// Each table starts as a copy of the defaults and is filled locally, then published to its
		// volatile field in a single assignment. Readers therefore see either the old table or the
		// new one, never a half-filled one.
		long[] xp = DEFAULT_XP_PER_KILL.clone();
		int[] price = DEFAULT_HEAD_PRICE.clone();
		JsonObject xpObj = object(root, "xp_per_kill");
		JsonObject priceObj = object(root, "head_price");
		for (JobTooltipStyle.Rarity rarity : rarities) {
			int i = rarity.ordinal();
			xp[i] = Math.max(0L, readLong(xpObj, rarity.name(), DEFAULT_XP_PER_KILL[i]));
			// Prices are floored at 0.
			price[i] = (int) Math.max(0L, readLong(priceObj, rarity.name(), DEFAULT_HEAD_PRICE[i]));
		}
		xpPerKill = xp;
		headPrice = price;
		double[] rXp = DEFAULT_RANK_XP.clone();
		double[] rPrice = DEFAULT_RANK_PRICE.clone();
		double[] hChance = DEFAULT_HEAD_CHANCE.clone();
		JsonObject rXpObj = object(root, "rank_xp_multiplier");
		JsonObject rPriceObj = object(root, "rank_price_multiplier");
		JsonObject hChanceObj = object(root, "head_drop_chance");
		for (int rank = 0; rank < RANK_KEYS.length; rank++) {
			// Multipliers are floored at 0, and drop chances are limited to 0..1.
			rXp[rank] = Math.max(0.0, readDouble(rXpObj, RANK_KEYS[rank], DEFAULT_RANK_XP[rank]));
			rPrice[rank] = Math.max(0.0, readDouble(rPriceObj, RANK_KEYS[rank], DEFAULT_RANK_PRICE[rank]));
			hChance[rank] = clamp01(readDouble(hChanceObj, RANK_KEYS[rank], DEFAULT_HEAD_CHANCE[rank]));
		}
		rankXp = rXp;
		rankPrice = rPrice;
		headChance = hChance;
		heartMultiplier = Math.max(0.0, readDouble(root, "heart_price_multiplier", DEFAULT_HEART_MULTIPLIER));
		noticeMultiplier = Math.max(0.0, readDouble(root, "bounty_notice_multiplier", DEFAULT_NOTICE_MULTIPLIER));
		// Chances are fractions in 0..1, so 0.01 means 1 %.
		heartBase = clamp01(readDouble(root, "heart_base_chance", DEFAULT_HEART_BASE));
		double[] harvest = DEFAULT_HEART_HARVEST.clone();
		for (int level = 1; level < harvest.length; level++) {
			harvest[level] = clamp01(readDouble(root, "heart_harvest_chance_level_" + level, DEFAULT_HEART_HARVEST[level]));
		}
		heartHarvest = harvest;
		int[] interval = DEFAULT_BOUNTY_INTERVAL.clone();
		double[] weight = DEFAULT_ELITE_WEIGHT.clone();
		for (int level = 1; level < interval.length; level++) {
			// Only levels 1..3 are read, so level 0 keeps interval 0 and weight 1. Intervals are
			// held at 30 seconds or more: a configured 10 becomes 30.
			interval[level] = (int) Math.max(30L, readLong(root, "bounty_interval_seconds_level_" + level, DEFAULT_BOUNTY_INTERVAL[level]));
			weight[level] = Math.max(0.0, readDouble(root, "bounty_elite_weight_level_" + level, DEFAULT_ELITE_WEIGHT[level]));
		}
		bountyInterval = interval;
		eliteWeight = weight;
		// Lifetime is at least 10 seconds.
		bountyDuration = (int) Math.max(10L, readLong(root, "bounty_duration_seconds", DEFAULT_BOUNTY_DURATION));
		// Radius is held within 4..128 blocks, and the check interval within 20..1200 ticks.
		bountyRadius = (int) Math.max(4L, Math.min(128L, readLong(root, "bounty_radius_blocks", DEFAULT_BOUNTY_RADIUS)));
		bountyCheck = (int) Math.max(20L, Math.min(1200L, readLong(root, "bounty_check_interval_ticks", DEFAULT_BOUNTY_CHECK)));
		Map<String, String> speciesByEntity = new HashMap<>();
		try {
			// The table is inverted to entity_id -> species. If the same entity id is listed under
			// two species, the one read last wins. A missing species_entities object ends the loop
			// through the catch, which leaves an empty map.
			for (Map.Entry<String, JsonElement> entry : root.getAsJsonObject("species_entities").entrySet()) {
				for (JsonElement id : entry.getValue().getAsJsonArray()) {
					speciesByEntity.put(id.getAsString(), entry.getKey());
				}
			}
		} catch (Exception e) { /* table mal formee : on garde les entrees deja lues */ }
		// Read-only, so callers of the lookup cannot alter the shared map.
		entityToSpecies = Collections.unmodifiableMap(speciesByEntity);
	}

	/** JSON champ absent/mal type -> objet vide : chaque lecture retombe sur la valeur par defaut. */
	private static JsonObject object(JsonObject root, String key) {
		try {
			// A value that is present but not an object makes getAsJsonObject throw, and the
			// caught exception gives an empty object.
			return root.has(key) ? root.getAsJsonObject(key) : new JsonObject();
		} catch (Exception e) {
			return new JsonObject();
		}
	}

	private static double clamp01(double value) { return Math.max(0.0, Math.min(1.0, value)); }

	private static double readDouble(JsonObject root, String key, double def) {
		// A wrong type or malformed value falls back to def instead of stopping the load.
		try { return root.has(key) ? root.get(key).getAsDouble() : def; } catch (Exception e) { return def; }
	}

	private static long readLong(JsonObject root, String key, long def) {
		try { return root.has(key) ? root.get(key).getAsLong() : def; } catch (Exception e) { return def; }
	}

	/** Rang hors table ramene dans [RANK_NORMAL, RANK_BOSS] plutot que de lever. */
	private static int clampRank(int rank) { return Math.max(RANK_NORMAL, Math.min(RANK_BOSS, rank)); }

	// ── Lookups ────────────────────────────────────────────────────────────
	/** Species id canonique de l'entite, ou null si non declare dans species_entities. */
	public static String getSpeciesForEntity(String entityId) {
		if (entityId == null) return null;
		return entityToSpecies.get(entityId);
	}

	/** XP d'un kill : l'xp de la rarete de l'espece multipliee par le rank_xp du rang. */
	public static double getKillXp(JobTooltipStyle.Rarity rarity, int rank) {
		// With the defaults, a rarity of ordinal 2 (xp 3) at elite rank (x2.0) gives 6.0.
		return xpPerKill[rarity.ordinal()] * rankXp[clampRank(rank)];
	}

	/** Prix de tete d'un rang : le prix de la rarete multiplie par son rank_price, arrondi. */
	public static int getHeadPrice(JobTooltipStyle.Rarity rarity, int rank) {
		// With the defaults, ordinal 2 (22) at primal rank (x4.0) gives 88. Boss shares primal's
		// 4.0.
		return (int) Math.round(headPrice[rarity.ordinal()] * rankPrice[clampRank(rank)]);
	}

	/** Prix d'un coeur d'un rang : prix de tete x heartMultiplier, rangs compris. */
	public static int getHeartPrice(JobTooltipStyle.Rarity rarity, int rank) {
		// Using the same example, 22 x 5.0 x 4.0 gives 440. The result is rounded once, after both
		// multipliers.
		return (int) Math.round(headPrice[rarity.ordinal()] * heartMultiplier * rankPrice[clampRank(rank)]);
	}

	/** Prix d'un Avis de prime d'un rang : prix de tete x noticeMultiplier, rangs compris. */
	public static int getBountyNoticePrice(JobTooltipStyle.Rarity rarity, int rank) {
		// Using the same example, 22 x 3.0 x 4.0 gives 264.
		return (int) Math.round(headPrice[rarity.ordinal()] * noticeMultiplier * rankPrice[clampRank(rank)]);
	}

	/** Chance de drop de tete d'un rang. */
	public static double getHeadDropChance(int rank) { return headChance[clampRank(rank)]; }

	public static double getHeartBaseChance() { return heartBase; }

	public static double getBountyEliteWeight(int skillLevel) {
		double[] table = eliteWeight;
		// Negative levels read index 0 and high levels read the last entry. Unlike the interval,
		// level 0 here yields a weight of 1, not 0.
		return table[Math.max(0, Math.min(skillLevel, table.length - 1))];
	}

	public static int getBountyRadius() { return bountyRadius; }
	public static int getBountyCheckIntervalTicks() { return bountyCheck; }

	/** Chance de coeur au palier donne de Prelevement — 0 au palier 0. Valeurs synchronisees du serveur si presentes. */
	public static double getHeartHarvestChance(int skillLevel) {
		// When synced values exist, they replace the local tables, and skillLevel is passed on
		// without this loader's own bounds.
		JobServerSyncedDisplayValues synced = JobServerSyncedDisplayValues.forCurrentThread();
		if (synced != null) return JobServerSyncedDisplayValues.atLevel(synced.hunterHeartHarvest, skillLevel);
		// Levels at or below 0 give 0 without touching the table, and levels above the last entry
		// reuse it. For example, level 5 reads index 3, which is 0.005 by default.
		if (skillLevel <= 0) return 0.0;
		double[] table = heartHarvest;
		return table[Math.min(skillLevel, table.length - 1)];
	}

	/** Intervalle entre deux avis — 0 = pas d'avis. Valeurs synchronisees du serveur si presentes. */
	public static int getBountyIntervalSeconds(int skillLevel) {
		JobServerSyncedDisplayValues synced = JobServerSyncedDisplayValues.forCurrentThread();
		if (synced != null) return JobServerSyncedDisplayValues.atLevel(synced.hunterBountyInterval, skillLevel);
		// Levels at or below 0 give 0, meaning no notices. Levels above 3 reuse the last interval.
		if (skillLevel <= 0) return 0;
		int[] table = bountyInterval;
		return table[Math.min(skillLevel, table.length - 1)];
	}

	/** Duree de vie d'un avis : constante, sans palier. Valeur synchronisee du serveur si presente. */
	public static int getBountyDurationSeconds() {
		JobServerSyncedDisplayValues synced = JobServerSyncedDisplayValues.forCurrentThread();
		if (synced != null) return synced.hunterBountyDuration;
		return bountyDuration;
	}
}

/*
 * Declares every item of the jobs system on one deferred register in the aylelrpgjobs namespace:
 * ten job cards, a companion notebook, a job change scroll, 21 fish species each registered raw
 * and cooked, a head and a heart for 36 hunted species, a bounty notice and a job master item.
 * Static blocks register fish and trophies through helper methods that fill insertion-ordered
 * maps, and the lookup methods read those maps. Static fields and blocks run in textual order, so
 * each map or table must be declared above the blocks that use it. Methods that call get() on the
 * registry objects need the items to have been created first.
 */
package com.calnotia.aylelrpgjobs.item;

import com.calnotia.aylelrpgjobs.api.style.JobTooltipStyle;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.world.item.Item;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/**
 * Registre de tous les items du système de jobs (cartes, poissons, trophees de chasse).
 */
public class ModJobItems {

    /**
     * Items are supplied lazily: each constructor reference or lambda runs when the register
     * creates the items, not when the field is set up.
     */
    public static final DeferredRegister<Item> ITEMS = DeferredRegister.create(ForgeRegistries.ITEMS, "aylelrpgjobs");

    // --- Cartes de métier ---
    public static final RegistryObject<MinerJobCardItem> MINER_CARD = ITEMS.register("miner_card", MinerJobCardItem::new);
    public static final RegistryObject<LumberjackJobCardItem> LUMBERJACK_CARD = ITEMS.register("lumberjack_card", LumberjackJobCardItem::new);
    public static final RegistryObject<ExcavatorJobCardItem> EXCAVATOR_CARD = ITEMS.register("excavator_card", ExcavatorJobCardItem::new);
    public static final RegistryObject<FarmerJobCardItem> FARMER_CARD = ITEMS.register("farmer_card", FarmerJobCardItem::new);
    public static final RegistryObject<BuilderJobCardItem> BUILDER_CARD = ITEMS.register("builder_card", BuilderJobCardItem::new);
    public static final RegistryObject<SmelterJobCardItem> SMELTER_CARD = ITEMS.register("smelter_card", SmelterJobCardItem::new);
    public static final RegistryObject<ApothecaryJobCardItem> APOTHECARY_CARD = ITEMS.register("apothecary_card", ApothecaryJobCardItem::new);
    public static final RegistryObject<FisherJobCardItem> FISHER_CARD = ITEMS.register("fisher_card", FisherJobCardItem::new);
    public static final RegistryObject<EnchanterJobCardItem> ENCHANTER_CARD = ITEMS.register("enchanter_card", EnchanterJobCardItem::new);
    public static final RegistryObject<HunterJobCardItem> HUNTER_CARD = ITEMS.register("hunter_card", HunterJobCardItem::new);
    public static final RegistryObject<CompanionNotebookItem> COMPANION_NOTEBOOK = ITEMS.register(
            "companion_notebook", CompanionNotebookItem::new);

    // --- Parchemin de changement de métier ---
    public static final RegistryObject<JobChangeScrollItem> JOB_CHANGE_SCROLL = ITEMS.register(
            "job_change_scroll", JobChangeScrollItem::new);

    // --- Poissons Valesteria (21 especes, 2 etats chacune) ---

    private static final Map<String, RegistryObject<ValesteriaFishItem>> FISH = new LinkedHashMap<>();
    /**
     * Cooked registry objects in the same order as FISH, but in a plain list with no ids. Lookups
     * by species therefore scan it and compare getFishId.
     */
    private static final List<RegistryObject<ValesteriaFishItem>> COOKED_FISH = new ArrayList<>();

    // Valeurs des poissons cuits, indexees par l'ordinal de la rarete
    private static final int[] COOKED_NUTRITION = {5, 5, 6, 6, 7, 8, 10};
    private static final float[] COOKED_SATURATION = {0.6f, 0.7f, 0.8f, 0.9f, 1.0f, 1.1f, 1.2f};

    /**
     * Registers the raw fish under id with the given food values, and a cooked fish under id +
     * "_cuit" with the table values for its rarity. Both carry the same fishId, which is how
     * cooked fish are matched back to raw species.
     */
    private static void fish(String id, JobTooltipStyle.Rarity rarity, int rawFood, float rawSat) {
        FISH.put(id, ITEMS.register(id, () -> new ValesteriaFishItem(id, rarity, rawFood, rawSat, false)));
        // The ordinal is read now, but the table lookup happens only when the cooked supplier
        // runs.
        int r = rarity.ordinal();
        COOKED_FISH.add(ITEMS.register(id + "_cuit",
                () -> new ValesteriaFishItem(id, rarity, COOKED_NUTRITION[r], COOKED_SATURATION[r], true)));
    }

    // === Basique / Commun / Commun rare ===
    static {
        // The call order here sets the insertion order of FISH, which also orders fish of equal
        // rarity in the sorted list.
        fish("gardon",               JobTooltipStyle.Rarity.BASIQUE,    2, 0.1f);
        fish("perche",               JobTooltipStyle.Rarity.BASIQUE,    2, 0.1f);
        fish("truite_des_torrents",   JobTooltipStyle.Rarity.COMMUN,     2, 0.2f);
        fish("maquereau",            JobTooltipStyle.Rarity.COMMUN,     2, 0.2f);
        fish("anguille_des_marais",  JobTooltipStyle.Rarity.COMMUN_RARE, 3, 0.3f);
        fish("brochet",              JobTooltipStyle.Rarity.COMMUN_RARE, 3, 0.3f);
    }

    // === Rare / Legendaire ===
    static {
        fish("esturgeon",            JobTooltipStyle.Rarity.RARE, 3, 0.4f);
        fish("poisson_lanterne",     JobTooltipStyle.Rarity.RARE, 3, 0.4f);
        fish("carpe_doree",          JobTooltipStyle.Rarity.LEGENDAIRE, 4, 0.5f);
        fish("raie_de_givre",        JobTooltipStyle.Rarity.LEGENDAIRE, 4, 0.5f);
    }

    // === Mythique ===
    static {
        fish("lune_d_argent",        JobTooltipStyle.Rarity.MYTHIQUE, 5, 0.6f);
        fish("espadon_des_tempetes", JobTooltipStyle.Rarity.MYTHIQUE, 5, 0.6f);
    }

    // === Divin ===
    static {
        fish("koi_celeste",       JobTooltipStyle.Rarity.DIVIN, 6, 0.8f);
        fish("rejeton_du_leviathan", JobTooltipStyle.Rarity.DIVIN, 6, 0.8f);
    }

    // === Serie supplementaire (une espece par rarete) ===
    static {
        // In FISH these come after the Divin species; sorting by rarity places each of them among
        // the earlier species of its rarity.
        fish("sardine", JobTooltipStyle.Rarity.BASIQUE, 2, 0.1f);
        fish("silure_des_grottes", JobTooltipStyle.Rarity.COMMUN, 2, 0.2f);
        fish("hareng_des_averses", JobTooltipStyle.Rarity.COMMUN_RARE, 3, 0.3f);
        fish("truite_mycelienne", JobTooltipStyle.Rarity.RARE, 3, 0.4f);
        fish("saumon_de_l_aube", JobTooltipStyle.Rarity.LEGENDAIRE, 4, 0.5f);
        fish("spectre_des_profondeurs", JobTooltipStyle.Rarity.MYTHIQUE, 5, 0.6f);
        fish("poisson_phenix", JobTooltipStyle.Rarity.DIVIN, 6, 0.8f);
    }

    /** Liste triee de tous les poissons bruts (cache). */
    public static List<ValesteriaFishItem> getAllFishByRarity() {
        // Builds an immutable list of raw fish sorted by rarity ordinal on first use, then caches
        // it. The volatile field is read once into a local variable. Two threads may both build
        // the list, but each builds the same contents, so whichever write lands last holds an
        // equal list.
        List<ValesteriaFishItem> sorted = fishByRarity;
        if (sorted == null) {
            List<ValesteriaFishItem> list = new ArrayList<>();
            for (RegistryObject<ValesteriaFishItem> fish : FISH.values()) {
                list.add(fish.get());
            }
            // List.sort is stable, so fish of the same rarity keep their registration order; for
            // example, BASIQUE gives gardon, perche, then sardine.
            list.sort(Comparator.comparingInt(f -> f.getRarity().ordinal()));
            sorted = fishByRarity = List.copyOf(list);
        }
        return sorted;
    }

    /** Poissons cuits dans le meme ordre que leurs equivalents bruts (rarete Basique -> Divin). */
    public static List<Item> getAllCookedFishByRarity() {
        // Not cached: each call builds a new list. It takes the raw order and, for each id, scans
        // COOKED_FISH for the first entry with that fishId, about 21 × 21 comparisons. An id with
        // no cooked match is skipped.
        List<Item> out = new ArrayList<>();
        List<String> order = new ArrayList<>();
        for (ValesteriaFishItem raw : getAllFishByRarity()) {
            order.add(raw.getFishId());
        }
        for (String id : order) {
            for (RegistryObject<ValesteriaFishItem> cooked : COOKED_FISH) {
                if (cooked.get().getFishId().equals(id)) {
                    out.add(cooked.get());
                    break;
                }
            }
        }
        return out;
    }

    /**
     * Retourne l'item d'un poisson par son fishId, ou null si inconnu ou non enregistre.
     */
    public static Item getFishItem(String fishId) {
        // An unknown id, including null, finds no map entry. The isPresent check also covers calls
        // made before the items exist, returning null instead of failing.
        RegistryObject<ValesteriaFishItem> fish = FISH.get(fishId);
        return fish != null && fish.isPresent() ? fish.get() : null;
    }

    /**
     * Retourne tous les RegistryObjects de poissons.
     */
    public static Collection<RegistryObject<ValesteriaFishItem>> getAllFish() {
        // Read-only view of the map values, in registration order rather than rarity order.
        return Collections.unmodifiableCollection(FISH.values());
    }

    /**
     * Retourne tous les poissons cuits.
     */
    public static Collection<RegistryObject<ValesteriaFishItem>> getAllCookedFish() {
        return Collections.unmodifiableCollection(COOKED_FISH);
    }

    /**
     * Cache for getAllFishByRarity; it stays null until that method first runs.
     */
    private static volatile List<ValesteriaFishItem> fishByRarity;

    // --- Trophees de chasse Valesteria (hunter) ---
    // Une tete et un coeur par espece.

    private static final Map<String, RegistryObject<HunterTrophyItem>> HUNTER_HEADS = new LinkedHashMap<>();
    /**
     * Both maps use the same species ids in the same order. getAllHunterTrophies relies on this
     * when it looks up HUNTER_HEARTS using the head keys.
     */
    private static final Map<String, RegistryObject<HunterTrophyItem>> HUNTER_HEARTS = new LinkedHashMap<>();

    static {
        // Basique
        hunterSpecies("zombie", JobTooltipStyle.Rarity.BASIQUE, false);
        hunterSpecies("drowned", JobTooltipStyle.Rarity.BASIQUE, false);
        hunterSpecies("slime", JobTooltipStyle.Rarity.BASIQUE, false);
        // Commun
        hunterSpecies("skeleton", JobTooltipStyle.Rarity.COMMUN, false);
        hunterSpecies("spider", JobTooltipStyle.Rarity.COMMUN, false);
        hunterSpecies("creeper", JobTooltipStyle.Rarity.COMMUN, false);
        hunterSpecies("zombified_piglin", JobTooltipStyle.Rarity.COMMUN, false);
        hunterSpecies("phantom", JobTooltipStyle.Rarity.COMMUN, false);
        hunterSpecies("magma_cube", JobTooltipStyle.Rarity.COMMUN, false);
        hunterSpecies("piglin", JobTooltipStyle.Rarity.COMMUN, false);
        hunterSpecies("endermite", JobTooltipStyle.Rarity.COMMUN, false);
        // Commun rare
        hunterSpecies("stray", JobTooltipStyle.Rarity.COMMUN_RARE, false);
        hunterSpecies("husk", JobTooltipStyle.Rarity.COMMUN_RARE, false);
        hunterSpecies("pillager", JobTooltipStyle.Rarity.COMMUN_RARE, false);
        hunterSpecies("vex", JobTooltipStyle.Rarity.COMMUN_RARE, false);
        hunterSpecies("guardian", JobTooltipStyle.Rarity.COMMUN_RARE, false);
        // Rare
        hunterSpecies("witch", JobTooltipStyle.Rarity.RARE, false);
        hunterSpecies("vindicator", JobTooltipStyle.Rarity.RARE, false);
        hunterSpecies("evoker", JobTooltipStyle.Rarity.RARE, false);
        hunterSpecies("blaze", JobTooltipStyle.Rarity.RARE, false);
        hunterSpecies("wither_skeleton", JobTooltipStyle.Rarity.RARE, false);
        hunterSpecies("zoglin", JobTooltipStyle.Rarity.RARE, false);
        hunterSpecies("ghast", JobTooltipStyle.Rarity.RARE, false);
        hunterSpecies("piglin_brute", JobTooltipStyle.Rarity.RARE, false);
        hunterSpecies("hoglin", JobTooltipStyle.Rarity.RARE, false);
        hunterSpecies("silverfish", JobTooltipStyle.Rarity.RARE, false);
        hunterSpecies("enderman", JobTooltipStyle.Rarity.RARE, false);
        hunterSpecies("ravager", JobTooltipStyle.Rarity.RARE, false);
        hunterSpecies("shulker", JobTooltipStyle.Rarity.RARE, false);
        hunterSpecies("chained_soul", JobTooltipStyle.Rarity.RARE, false);
        hunterSpecies("mornesprit", JobTooltipStyle.Rarity.RARE, false);
        // Legendaire
        hunterSpecies("soul_tyrant", JobTooltipStyle.Rarity.LEGENDAIRE, false);
        // Mythique (boss)
        hunterSpecies("elder_guardian", JobTooltipStyle.Rarity.MYTHIQUE, true);
        // The boss flag is true only for these four Mythique species.
        hunterSpecies("wither", JobTooltipStyle.Rarity.MYTHIQUE, true);
        hunterSpecies("ender_dragon", JobTooltipStyle.Rarity.MYTHIQUE, true);
        hunterSpecies("warden", JobTooltipStyle.Rarity.MYTHIQUE, true);
    }

    /**
     * Registers hunter_<id>_head and hunter_<id>_heart (for example hunter_zombie_head and
     * hunter_zombie_heart), both carrying the species id, rarity and boss flag.
     */
    private static void hunterSpecies(String id, JobTooltipStyle.Rarity rarity, boolean boss) {
        HUNTER_HEADS.put(id, ITEMS.register("hunter_" + id + "_head",
                () -> new HunterTrophyItem(HunterTrophyItem.Kind.HEAD, id, rarity, boss)));
        HUNTER_HEARTS.put(id, ITEMS.register("hunter_" + id + "_heart",
                () -> new HunterTrophyItem(HunterTrophyItem.Kind.HEART, id, rarity, boss)));
    }

    public static HunterTrophyItem getHunterHead(String speciesId) {
        // A null species id returns null before the map is read. Unknown ids and entries whose
        // items are not created yet also return null.
        RegistryObject<HunterTrophyItem> head = speciesId == null ? null : HUNTER_HEADS.get(speciesId);
        return head != null && head.isPresent() ? head.get() : null;
    }

    public static HunterTrophyItem getHunterHeart(String speciesId) {
        RegistryObject<HunterTrophyItem> heart = speciesId == null ? null : HUNTER_HEARTS.get(speciesId);
        return heart != null && heart.isPresent() ? heart.get() : null;
    }

    public static List<HunterTrophyItem> getAllHunterTrophies() {
        // Returns the head and then the heart of each species in registration order: 72 items for
        // the 36 species. It calls get without isPresent, so the items must already exist. The
        // bounty notice is not in this list.
        List<HunterTrophyItem> out = new ArrayList<>();
        for (String id : HUNTER_HEADS.keySet()) {
            out.add(HUNTER_HEADS.get(id).get());
            out.add(HUNTER_HEARTS.get(id).get());
        }
        return out;
    }

    /**
     * Trophy item with no species id and COMMUN_RARE rarity. It is declared after the species
     * block, so it is registered after every head and heart.
     */
    public static final RegistryObject<HunterTrophyItem> HUNTER_BOUNTY_NOTICE = ITEMS.register(
            "hunter_bounty_notice",
            () -> new HunterTrophyItem(HunterTrophyItem.Kind.BOUNTY_NOTICE, null, JobTooltipStyle.Rarity.COMMUN_RARE, false));

    public static final RegistryObject<JobMasterItem> JOB_MASTER = ITEMS.register("job_master", JobMasterItem::new);

}

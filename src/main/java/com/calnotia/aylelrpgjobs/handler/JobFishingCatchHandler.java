package com.calnotia.aylelrpgjobs.handler;

import com.calnotia.aylelrpgjobs.api.style.JobTooltipStyle.Rarity;
import com.calnotia.aylelrpgjobs.capability.player.PlayerJobData;
import com.calnotia.aylelrpgjobs.capability.player.PlayerJobDataProvider;
import com.calnotia.aylelrpgjobs.compat.LevelingFishingZoneCompat;
import com.calnotia.aylelrpgjobs.config.JobFisherConfigLoader;
import com.calnotia.aylelrpgjobs.config.JobFisherConfigLoader.FishEntry;
import com.calnotia.aylelrpgjobs.item.ModJobItems;
import com.calnotia.aylelrpgjobs.leveling.PlayerJobLevelManager;
import com.calnotia.aylelrpgjobs.skill.fisher.FisherExpertiseSkill;
import com.calnotia.aylelrpgjobs.skill.fisher.FisherSolidLineSkill;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.stats.Stats;
import net.minecraft.tags.ItemTags;
import net.minecraft.tags.TagKey;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.FishingHook;
import net.minecraft.world.item.FishingRodItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.biome.Biome;
import net.minecraftforge.common.util.FakePlayer;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.player.ItemFishedEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.util.ObfuscationReflectionHelper;

/**
 * CalnotiaRPGJobs - Valesteria Fishing: catch rewards and rod durability
 * <p>
 * Hooks Forge {@link EntityJoinLevelEvent} (hook cast) to raise the hook's lure level
 * from Expertise de Fisher, and {@link ItemFishedEvent} to:
 *  - replace a single vanilla fish catch with a Valesteria fish when one is rolled,
 *  - add the job-leveling XP of the catch to the fisher,
 *  - roll Solide Ligne rod durability protection.
 */
@Mod.EventBusSubscriber(modid = "aylelrpgjobs")
public final class JobFishingCatchHandler {

    /**
     * Lure levels added at cast never push the hook above this level; a value already above it is
     * lowered to it.
     */
    private static final int MAX_LURE_LEVEL = 5;
    private static final double VANILLA_MEAN_WAIT_TICKS = 350.0;
    private static final double TICKS_PER_LURE_LEVEL = 100.0;

    private static Field lureSpeedField;
    private static boolean lureFieldResolved;

    private JobFishingCatchHandler() {}

    // ========== Expertise de Fisher: extra lure levels at cast ==========

    @SubscribeEvent
    public static void onHookJoin(EntityJoinLevelEvent event) {
        if (!event.getLevel().m_5776_() && event.getEntity() instanceof FishingHook hook
                && hook.m_37168_() instanceof ServerPlayer player && !(player instanceof FakePlayer)) {
            PlayerJobData data = fisherData(player);
            if (data == null) {
                return;
            }
            double reduction = FisherExpertiseSkill.INSTANCE.getReductionForTier(data.getEquippedJobTier());
            if (reduction <= 0.0) {
                return;
            }
            // Convert the wait reduction (fraction of the vanilla mean wait) into lure levels;
            // the fractional part becomes the chance of one more level.
            double levels = reduction * VANILLA_MEAN_WAIT_TICKS / TICKS_PER_LURE_LEVEL;
            // Whole levels are always granted and the fraction is a chance of one more. Reduction
            // 0.5 gives 0.5 * 350 / 100 = 1.75, so one level always and a second 75% of the time.
            int extra = (int) levels + (player.m_217043_().m_188500_() < levels - (int) levels ? 1 : 0);
            if (extra <= 0) {
                return;
            }
            Field field = lureSpeedField();
            if (field == null) {
                return;
            }
            try {
                // Adds to the level the hook already has rather than replacing it, then clamps to
                // MAX_LURE_LEVEL.
                field.setInt(hook, Math.min(MAX_LURE_LEVEL, field.getInt(hook) + extra));
            } catch (Throwable ignored) {
                // reflective modification failed
            }
        }
    }

    /** The hook's lure level field, resolved once; null when it cannot be found. */
    private static Field lureSpeedField() {
        if (!lureFieldResolved) {
            // Set before the lookup so a failed lookup is not retried; every later call returns
            // null.
            lureFieldResolved = true;
            try {
                lureSpeedField = ObfuscationReflectionHelper.findField(FishingHook.class, "f_37097_");
                lureSpeedField.setAccessible(true);
            } catch (Throwable t) {
                lureSpeedField = null;
            }
        }
        return lureSpeedField;
    }

    // ========== Catch handling ==========

    @SubscribeEvent
    public static void onItemFished(ItemFishedEvent event) {
        // A catch that another listener already cancelled gets no fish, XP or rod protection from
        // here.
        if (event.isCanceled()) {
            return;
        }
        if (!(event.getEntity() instanceof ServerPlayer player) || player instanceof FakePlayer) {
            return;
        }
        FishingHook hook = event.getHookEntity();
        if (!(hook.m_9236_() instanceof ServerLevel level)) {
            return;
        }
        List<ItemStack> drops = event.getDrops();
        if (drops.isEmpty()) {
            return;
        }

        PlayerJobData data = fisherData(player);
        ItemStack caught = drops.get(0);

        // Valesteria: a single fish catch may be replaced by a rolled Valesteria fish, which is
        // thrown to the player here while the vanilla catch is cancelled.
        FishEntry rolled = null;
        // Only a single-drop fish catch can be swapped. When the config does not require a fisher,
        // players without the Fisher job can also roll Valesteria fish.
        if (drops.size() == 1 && caught.m_204117_(ItemTags.f_13156_) && (data != null || !JobFisherConfigLoader.isFishRequiringFisher())) {
            rolled = rollValesteriaFish(level, hook.m_20183_(), hook.m_20185_(), hook.m_20189_(), level.m_213780_());
            if (rolled != null) {
                Item customItem = ModJobItems.getFishItem(rolled.id);
                if (customItem != null) {
                    caught = new ItemStack(customItem);
                    // Cancelling drops the vanilla catch, so throwToPlayer has to hand over the
                    // fish, XP orb and stat itself.
                    event.setCanceled(true);
                    throwToPlayer(level, hook, player, caught);
                    FisherFishCollectionManager.recordCatch(player, rolled.id);
                } else {
                    // The fish id has no registered item, so the vanilla catch stands and XP is
                    // looked up as a vanilla item.
                    rolled = null;
                }
            }
        }

        if (data == null) {
            // Non-fishers may still have received a Valesteria fish above, but they get no job XP
            // and no rod protection.
            return; // not a fisher: nothing more to do
        }

        // --- Job-leveling XP for the catch (not in creative) ---
        if (!player.m_7500_()) {
            // When a fish was swapped in, caught is the Valesteria stack, so XP is keyed on its id
            // together with the rolled entry.
            String itemId = BuiltInRegistries.f_257033_.m_7981_(caught.m_41720_()).toString();
            long unitXp = JobFisherConfigLoader.getCatchXp(itemId, rolled);
            if (unitXp > 0) {
                double distanceMultiplier = JobBlockBreakXPHandler.getDistanceMultiplier(player);
                // At least 1 XP whenever the base is positive. Base 3 with multiplier 0.1 rounds
                // to 0 and is raised to 1.
                PlayerJobLevelManager.addJobXP(player, Math.max(1, Math.round(unitXp * distanceMultiplier)));
            }
        }

        // --- Solide Ligne: chance to avoid rod damage ---
        double keepChance = FisherSolidLineSkill.INSTANCE.getBonusForTier(data.getEquippedJobTier()) / 100.0;
        // Skip chance k / (1 + k) makes the rod last (1 + k) times as long on average. A 50% bonus
        // gives 0.5 / 1.5, a one-in-three chance to take no damage.
        if (keepChance > 0 && event.getRodDamage() > 0
                && level.m_213780_().m_188500_() < keepChance / (1.0 + keepChance)) {
            event.damageRodBy(0);
        }
    }

    // ========== Helpers ==========

    /** The Fisher player data if a fisher is currently equipped, else null. */
    private static PlayerJobData fisherData(ServerPlayer player) {
        PlayerJobData data = player.getCapability(PlayerJobDataProvider.PLAYER_JOB_DATA).orElse(null);
        return data != null && "fisher".equals(data.getEquippedJobId()) ? data : null;
    }

    /** The held fishing rod (main hand precedence, then off hand). */
    private static ItemStack heldRod(Player player) {
        if (player.m_21205_().m_41720_() instanceof FishingRodItem) {
            return player.m_21205_();
        }
        if (player.m_21206_().m_41720_() instanceof FishingRodItem) {
            return player.m_21206_();
        }
        return ItemStack.f_41583_;
    }

    /** Pulls the stack toward the player like a vanilla catch, with its XP orb and stat. */
    private static void throwToPlayer(ServerLevel level, FishingHook hook, ServerPlayer player, ItemStack stack) {
        ItemEntity drop = new ItemEntity(level, hook.m_20185_(), hook.m_20186_(), hook.m_20189_(), stack);
        double dx = player.m_20185_() - hook.m_20185_();
        double dy = player.m_20186_() - hook.m_20186_();
        double dz = player.m_20189_() - hook.m_20189_();
        // Aims the item at the player with an upward boost that grows with the fourth root of the
        // squared distance. At 16 blocks the extra lift is sqrt(16) * 0.08 = 0.32.
        drop.m_20334_(dx * 0.1, dy * 0.1 + Math.sqrt(Math.sqrt(dx * dx + dy * dy + dz * dz)) * 0.08, dz * 0.1);
        level.m_7967_(drop);
        level.m_7967_(new ExperienceOrb(level, player.m_20185_(), player.m_20186_() + 0.5,
                player.m_20189_() + 0.5, level.m_213780_().m_188503_(6) + 1));
        player.m_36222_(Stats.f_12939_, 1);
    }

    // ========== Valesteria fish roll ==========

    /**
     * Rolls one Valesteria catch: a rarity is drawn from the configured rarity weights
     * ({@link JobFisherConfigLoader#getRarityWeight}), capped by {@link #maxRarityOrdinal},
     * then one fish of that rarity living at the spot is picked uniformly. If no rarer fish
     * is available, a BASIQUE fish is picked with the configured basic share chance.
     * Returns null when no Valesteria fish is caught.
     */
    public static FishEntry rollValesteriaFish(ServerLevel level, BlockPos pos, double x, double z, RandomSource rng) {
        double totalRarityWeight = 0.0;
        for (Rarity rarity : Rarity.values()) {
            totalRarityWeight += JobFisherConfigLoader.getRarityWeight(rarity);
        }
        Rarity rarity = Rarity.BASIQUE;
        if (totalRarityWeight > 0.0) {
            // The roll lies in [0, total). Weights are subtracted in enum order and the first
            // rarity that takes it below 0 wins. With weights 70 and 30, a roll of 80 selects the
            // second. If every weight is 0, the result stays BASIQUE.
            double roll = rng.m_188500_() * totalRarityWeight;
            for (Rarity r : Rarity.values()) {
                roll -= JobFisherConfigLoader.getRarityWeight(r);
                if (roll < 0.0) {
                    rarity = r;
                    break;
                }
            }
        }
        // Rarity cap: above the spot's maximum rarity the catch falls back to BASIQUE.
        if (rarity != Rarity.BASIQUE && rarity.ordinal() > maxRarityOrdinal(level, x, z)) {
            rarity = Rarity.BASIQUE;
        }
        Holder<Biome> biome = level.m_204166_(pos);
        // A rarer fish that does not live here falls through to the BASIQUE share roll, not to a
        // vanilla catch.
        FishEntry chosen = rarity == Rarity.BASIQUE ? null : pickLivingHere(level, pos, biome, rarity, rng);
        if (chosen == null) {
            // This is a separate roll. A share of 0.25 replaces the catch 25% of the time, and the
            // vanilla fish is kept otherwise.
            if (rng.m_188500_() >= JobFisherConfigLoader.getBasicValesteriaShare()) {
                return null;
            }
            chosen = pickLivingHere(level, pos, biome, Rarity.BASIQUE, rng);
            if (chosen == null) {
                return null;
            }
        }
        return chosen;
    }

    /**
     * The highest rarity ordinal a catch can reach at {@code (x, z)}. The LevelingFishingZones
     * max rarity takes precedence; otherwise the highest rarity whose fallback distance from
     * world spawn is reached (0 = BASIQUE).
     */
    private static int maxRarityOrdinal(ServerLevel level, double x, double z) {
        String zoneMax = LevelingFishingZoneCompat.getMaxRarityNameAt(level, x, z);
        if (zoneMax != null) {
            try {
                // The zone's rarity name must match a Rarity constant exactly; any other name uses
                // the distance table.
                return Rarity.valueOf(zoneMax).ordinal();
            } catch (IllegalArgumentException ignored) {
                // unknown rarity name: fall back to the distance table
            }
        }
        BlockPos spawn = level.m_220360_();
        double dx = x - spawn.m_123341_();
        double dz = z - spawn.m_123343_();
        double distSq = dx * dx + dz * dz;
        int max = 0;
        for (Rarity rarity : Rarity.values()) {
            double threshold = JobFisherConfigLoader.getFallbackDistance(rarity);
            // Squared distances are compared, so a threshold of 1000 needs distSq ≥ 1,000,000. A
            // threshold of 0 is always reached. The loop keeps the highest ordinal whose threshold
            // is reached.
            if (distSq >= threshold * threshold) {
                max = rarity.ordinal();
            }
        }
        return max;
    }

    /**
     * Picks uniformly one fish of {@code rarity} among those living at the spot.
     * Returns null when none lives here.
     */
    private static FishEntry pickLivingHere(ServerLevel level, BlockPos pos, Holder<Biome> biome, Rarity rarity,
                                            RandomSource rng) {
        List<FishEntry> ofRarity = JobFisherConfigLoader.getFishOfRarity(rarity);
        if (ofRarity.isEmpty()) {
            return null;
        }
        List<FishEntry> living = new ArrayList<>(ofRarity.size());
        for (FishEntry fish : ofRarity) {
            if (livesHere(level, pos, biome, fish)) {
                living.add(fish);
            }
        }
        // Each fish that passes every condition has an equal chance; config weight plays no part
        // here.
        return living.isEmpty() ? null : living.get(rng.m_188503_(living.size()));
    }

    /** Cache of parsed biome keys ("#tag" → TagKey, "id" → ResourceKey, invalid → FALSE). */
    private static final Map<String, Object> BIOME_KEYS = new HashMap<>();

    /** Whether the catch position ({@code pos}, in {@code biome}) meets every condition of the fish. */
    private static boolean livesHere(ServerLevel level, BlockPos pos, Holder<Biome> biome,
                                     FishEntry fish) {
        if (fish.nightOnly && !level.m_46462_()) {
            return false;
        }
        if (fish.thunderOnly && !level.m_46470_()) {
            return false;
        }
        if (pos.m_123342_() > fish.maxY) {
            return false;
        }
        if (!fish.isInTimeWindow(level.m_46468_())) {
            return false;
        }
        if (fish.rainOnly && !level.m_46758_(pos.m_7494_())) {
            return false;
        }
        // Underground fish never bite where the block above sees the sky.
        if (fish.undergroundOnly && level.m_45527_(pos.m_7494_())) {
            return false;
        }
        // Biome filter: white list (empty = no limit) then blacklist.
        if (!fish.biomes.isEmpty()) {
            boolean match = false;
            for (String key : fish.biomes) {
                if (biomeMatches(biome, key)) {
                    match = true;
                    break;
                }
            }
            if (!match) {
                return false;
            }
        }
        for (String key : fish.excludedBiomes) {
            if (biomeMatches(biome, key)) {
                return false;
            }
        }
        return true;
    }

    /** Whether {@code biome} matches one configured key: {@code #namespace:tag} or biome id. */
    private static boolean biomeMatches(Holder<Biome> biome, String key) {
        Object parsed = BIOME_KEYS.computeIfAbsent(key, k -> {
            // A leading '#' marks a biome tag. It is stripped before parsing, and its presence
            // decides whether a TagKey or a ResourceKey is built.
            ResourceLocation id = ResourceLocation.m_135820_(k.startsWith("#") ? k.substring(1) : k);
            if (id == null) {
                // Unparseable keys are cached as FALSE, so they are parsed once and never match.
                return Boolean.FALSE;
            }
            return k.startsWith("#")
                    ? TagKey.m_203882_(Registries.f_256952_, id)
                    : ResourceKey.m_135785_(Registries.f_256952_, id);
        });
        if (parsed instanceof TagKey<?> tag) {
            @SuppressWarnings("unchecked")
            TagKey<Biome> biomeTag = (TagKey<Biome>) tag;
            return biome.m_203656_(biomeTag);
        }
        if (parsed instanceof ResourceKey<?> id) {
            @SuppressWarnings("unchecked")
            ResourceKey<Biome> biomeKey = (ResourceKey<Biome>) id;
            return biome.m_203565_(biomeKey);
        }
        return false;
    }
}

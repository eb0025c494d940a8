package com.calnotia.aylelrpgjobs.handler;

import com.calnotia.aylelrpgjobs.api.style.JobTooltipStyle;
import com.calnotia.aylelrpgjobs.config.JobHunterConfigLoader;
import com.calnotia.aylelrpgjobs.item.HunterTrophyItem;
import com.calnotia.aylelrpgjobs.item.ModJobItems;
import com.calnotia.aylelrpgjobs.network.JobNetworkChannel;
import com.calnotia.aylelrpgjobs.network.PacketServerToClientSyncHunterCollection;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import net.minecraft.advancements.Advancement;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.common.util.FakePlayer;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Per-player trophy collection progress, stored in the player's persistent data
 * under {@code PlayerPersisted/"aylelrpgjobs_hunter_collection"}.
 *
 * <p>Each tracked species stores a sub-CompoundTag:
 * <pre>
 * {
 *   "k":  int   total hunts
 *   "h":  byte  bitmask of head ranks collected (bit 0..3 = rank 0..3)
 *   "c":  byte  bitmask of heart ranks collected
 * }
 * </pre>
 *
 * <p>The collection is a <b>milestone</b>: a rank "collected" here means the
 * trophy was dropped at least once for that rank (not that it is currently
 * held). Holding or equipping the item does not grant progress.
 */
@Mod.EventBusSubscriber(modid = "aylelrpgjobs")
public final class HunterTrophyCollectionManager {

    /**
     * The collection lives inside the player's persisted sub-tag, which Forge carries across the
     * player clone on respawn; renaming this key orphans saved progress.
     */
    private static final String TAG = "aylelrpgjobs_hunter_collection";
    /** Reserved (non-species) key holding the lifetime bounty-turn-in counter. */
    private static final String KEY_BOUNTIES = "_bounties";
    /**
     * The short keys are written into every player's save, so changing them loses existing
     * progress.
     */
    private static final String KEY_KILLS = "k";
    private static final String KEY_HEADS = "h";
    private static final String KEY_HEARTS = "c";

    /**
     * Must match the criterion name declared in each hunting advancement, or awarding it does
     * nothing.
     */
    private static final String CRITERION = "caught";
    /**
     * Advancement ids resolve to aylelrpgjobs:hunting/<name>.
     */
    private static final String ADV_FOLDER = "hunting/";

    /** Species that at least one registered entity type maps to. Built lazily. */
    private static volatile Set<String> huntableSpecies;

    private HunterTrophyCollectionManager() {}

    /**
     * Record a single hunt: bump the kill counter and mark the dropped head /
     * heart rank as collected. Advancements are re-checked only when a new
     * rank was collected.
     */
    public static void recordHunt(ServerPlayer player, String species, int rank,
                                  boolean headDropped, boolean heartDropped) {
        if (player instanceof FakePlayer) return;

        CompoundTag root = collectionTag(player);
        // Returns an empty detached tag for a species never hunted, so the put below is what
        // attaches it to the root.
        CompoundTag speciesTag = root.m_128469_(species);

        // A missing counter reads as 0, so the first hunt stores 1.
        int kills = speciesTag.m_128451_(KEY_KILLS) + 1;
        speciesTag.m_128405_(KEY_KILLS, kills);

        boolean newMilestone = false;
        // Out-of-range ranks are clamped so the bit always fits the low four bits: rank 5 gives
        // 0b1000, rank -1 gives 0b0001.
        int bit = 1 << clampRank(rank);
        // Repeated drops of an already collected rank only bump the kill counter and never
        // re-trigger advancement checks.
        if (headDropped && (speciesTag.m_128445_(KEY_HEADS) & bit) == 0) {
            speciesTag.m_128344_(KEY_HEADS, (byte) (speciesTag.m_128445_(KEY_HEADS) | bit));
            newMilestone = true;
        }
        if (heartDropped && (speciesTag.m_128445_(KEY_HEARTS) & bit) == 0) {
            speciesTag.m_128344_(KEY_HEARTS, (byte) (speciesTag.m_128445_(KEY_HEARTS) | bit));
            newMilestone = true;
        }

        // Required for a first hunt of a species; without it the new counters would not be stored.
        root.m_128365_(species, speciesTag);
        // Progress is synced on every hunt, even when no new rank was collected.
        sendSpecies(player, root, species);

        if (newMilestone) checkAdvancements(player, root);
    }

    /** Increment the lifetime bounty-turn-in counter, persist it, and sync it. */
    public static void recordBounty(ServerPlayer player) {
        if (player instanceof FakePlayer) return;
        CompoundTag root = collectionTag(player);
        root.m_128405_(KEY_BOUNTIES, root.m_128451_(KEY_BOUNTIES) + 1);
        // A partial sync with no species entries updates only the bounty counter on the client.
        JobNetworkChannel.CHANNEL.send(
                PacketDistributor.PLAYER.with(() -> player),
                PacketServerToClientSyncHunterCollection
                        .partial(root.m_128451_(KEY_BOUNTIES), List.of()));
    }

    // --------------------------------------------------------------------
    // Static helpers
    // --------------------------------------------------------------------

    /** Required head-mask bits. Boss species require only rank 3; regular ones ranks 0..2. */
    public static int requiredHeadMask(HunterTrophyItem head) {
        // Boss species need only the rank 3 head. Regular species need ranks 0, 1 and 2, and a
        // rank 3 head never counts toward them.
        return head.isBossSpecies() ? 0b1000 : 0b0111;
    }

    /**
     * Whether a species is fully collected (display + completion + advancements).
     * Requires every required rank's head collected and at least one heart.
     */
    public static boolean isSpeciesComplete(HunterTrophyItem head, int headMask, int heartMask) {
        int required = requiredHeadMask(head);
        // Heart rank does not matter. For example, a regular species with head mask 0b1011 is
        // incomplete because 0b1011 & 0b0111 = 0b0011, which is not 0b0111.
        return (headMask & required) == required && heartMask != 0;
    }

    private static int clampRank(int rank) {
        return Math.max(JobHunterConfigLoader.RANK_NORMAL, Math.min(JobHunterConfigLoader.RANK_BOSS, rank));
    }

    /**
     * Whether any registered entity type is mapped to {@code species} by the
     * hunter config. Species with no such entity are treated as uncollectable:
     * they are excluded from advancements.
     */
    private static boolean isHuntable(String species) {
        // The set is built from the entity registry on first use and then kept. Later calls read
        // the cached copy.
        Set<String> set = huntableSpecies;
        if (set == null) {
            Set<String> found = new HashSet<>();
            for (ResourceLocation id : ForgeRegistries.ENTITY_TYPES.getKeys()) {
                String s = JobHunterConfigLoader.getSpeciesForEntity(id.toString());
                if (s != null) found.add(s);
            }
            // An immutable copy, so readers holding the reference cannot see it change.
            huntableSpecies = set = Set.copyOf(found);
        }
        return set.contains(species);
    }

    /**
     * Push a single species' progress to the client.
     *
     * <p>The paired bounty counter is read from {@code root}, the in-memory tag
     * already updated by the caller.
     */
    private static void sendSpecies(ServerPlayer player, CompoundTag root, String species) {
        CompoundTag tag = root.m_128469_(species);
        // The hunted species is sent as huntable without a registry lookup.
        JobNetworkChannel.CHANNEL.send(
                PacketDistributor.PLAYER.with(() -> player),
                PacketServerToClientSyncHunterCollection
                        .partial(root.m_128451_(KEY_BOUNTIES), List.of(
                                new PacketServerToClientSyncHunterCollection.Entry(
                                        species, true,
                                        tag.m_128451_(KEY_KILLS),
                                        tag.m_128445_(KEY_HEADS),
                                        tag.m_128445_(KEY_HEARTS)))));
    }

    /**
     * Push every head trophy registered in {@link ModJobItems} to the client, including
     * species with no progress yet, so the menu can render gray rows.
     */
    public static void syncAll(ServerPlayer player) {
        CompoundTag root = collectionTag(player);
        List<PacketServerToClientSyncHunterCollection.Entry> entries = new ArrayList<>();
        for (HunterTrophyItem head : heads()) {
            String species = head.getSpeciesId();
            // Species with no progress read as zeros, which the client renders as gray rows.
            CompoundTag tag = root.m_128469_(species);
            entries.add(new PacketServerToClientSyncHunterCollection.Entry(
                    species, isHuntable(species),
                    tag.m_128451_(KEY_KILLS),
                    tag.m_128445_(KEY_HEADS),
                    tag.m_128445_(KEY_HEARTS)));
        }
        // A full sync replaces the client's collection; partial syncs only patch it.
        JobNetworkChannel.CHANNEL.send(
                PacketDistributor.PLAYER.with(() -> player),
                PacketServerToClientSyncHunterCollection
                        .full(root.m_128451_(KEY_BOUNTIES), entries));
    }

    /** On login: push the full collection, then re-evaluate advancements. */
    @SubscribeEvent
    public static void onPlayerLoggedIn(PlayerEvent.PlayerLoggedInEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player) || player instanceof FakePlayer) return;
        syncAll(player);
        // Re-evaluate advancements for any existing progress.
        CompoundTag root = collectionTag(player);
        // A tag holding only the bounty counter is not empty, but the check then returns early
        // because no masks are set.
        if (!root.m_128456_()) checkAdvancements(player, root);
    }

    // --------------------------------------------------------------------
    // Internals
    // --------------------------------------------------------------------

    private static List<HunterTrophyItem> heads() {
        // Only head items are listed. Hearts are tracked per species through the same species id.
        List<HunterTrophyItem> out = new ArrayList<>();
        for (HunterTrophyItem item : ModJobItems.getAllHunterTrophies()) {
            if (item.getKind() == HunterTrophyItem.Kind.HEAD) out.add(item);
        }
        return out;
    }

    /**
     * Creates any missing tags and returns the live nested tag, so callers' writes land directly
     * in the player's data.
     */
    private static CompoundTag collectionTag(Player player) {
        CompoundTag perm = player.getPersistentData();
        CompoundTag root;
        if (perm.m_128441_(Player.PERSISTED_NBT_TAG)) {
            root = perm.m_128469_(Player.PERSISTED_NBT_TAG);
        } else {
            perm.m_128365_(Player.PERSISTED_NBT_TAG, root = new CompoundTag());
        }
        CompoundTag collection;
        if (root.m_128441_(TAG)) {
            collection = root.m_128469_(TAG);
        } else {
            root.m_128365_(TAG, collection = new CompoundTag());
        }
        return collection;
    }

    private static void checkAdvancements(ServerPlayer player, CompoundTag root) {
        // Only huntable species count; uncollectable ones are ignored, so completing
        // the whole collection = everything huntable collected.
        boolean any = false;
        boolean everything = true;
        int counted = 0;
        Map<JobTooltipStyle.Rarity, Boolean> rarityComplete = new LinkedHashMap<>();

        for (HunterTrophyItem head : heads()) {
            String species = head.getSpeciesId();
            if (!isHuntable(species)) continue; // uncollectable → ignored entirely
            CompoundTag tag = root.m_128469_(species);
            int headMask = tag.m_128445_(KEY_HEADS);
            int heartMask = tag.m_128445_(KEY_HEARTS);
            // True if any bit is set on any huntable species. Unhuntable species cannot satisfy
            // this.
            any |= headMask != 0 || heartMask != 0;
            boolean complete = isSpeciesComplete(head, headMask, heartMask);
            everything &= complete;
            counted++;
            // A rarity stays complete only if every huntable species of that rarity is complete.
            // The map keeps grant order by first appearance.
            rarityComplete.merge(head.getRarity(), complete, Boolean::logicalAnd);
        }

        if (!any) return; // nothing collected yet grants nothing

        grant(player, "root");
        for (Map.Entry<JobTooltipStyle.Rarity, Boolean> e : rarityComplete.entrySet()) {
            // Advancement names are the lowercase rarity names, for example hunting/<rarity>.
            if (e.getValue()) grant(player, e.getKey().name().toLowerCase(Locale.ROOT));
        }
        // Guard against vacuous truth when no species is huntable at all.
        if (everything && counted > 0) grant(player, "collection_complete");
    }

    private static void grant(ServerPlayer player, String name) {
        MinecraftServer server = player.m_20194_();
        if (server == null) return;
        Advancement adv = server.m_129889_()
                .m_136041_(ResourceLocation.fromNamespaceAndPath("aylelrpgjobs", ADV_FOLDER + name));
        if (adv == null) return; // advancement not loaded
        // Already-earned advancements are skipped, so calling this again on every login or new
        // milestone is harmless.
        if (player.m_8960_().m_135996_(adv).m_8193_()) return;
        player.m_8960_().m_135988_(adv, CRITERION);
    }
}

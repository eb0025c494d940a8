/*
 * Keeps per-player catch counts, keyed by fish id, in an NBT compound nested inside the player's
 * persisted data tag. recordCatch increments a count, pushes every positive count to that player's
 * client, and checks advancements on a species' first catch. Login sends the same sync and checks
 * again whenever any catch is stored. The advancement check walks all fish grouped by rarity: any
 * catch grants the root, each fully caught rarity grants the advancement named after it, and
 * catching every species grants the completion one.
 */
package com.calnotia.aylelrpgjobs.handler;

import com.calnotia.aylelrpgjobs.api.style.JobTooltipStyle;
import com.calnotia.aylelrpgjobs.item.ModJobItems;
import com.calnotia.aylelrpgjobs.item.ValesteriaFishItem;
import com.calnotia.aylelrpgjobs.network.JobNetworkChannel;
import com.calnotia.aylelrpgjobs.network.PacketServerToClientSyncFishCollection;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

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

/**
 * Registro server-authoritative da coleção de peixes do Pescador.
 *
 * Toda lógica autoritativa roda no servidor: contagem, advancements e sincronização.
 * As capturas persistem em PlayerPersisted e por isso sobrevivem à morte.
 */
@Mod.EventBusSubscriber(modid = "aylelrpgjobs")
public final class FisherFishCollectionManager {

    /**
     * Key of the collection compound inside the persisted tag; each entry maps a fish id to its
     * catch count.
     */
    private static final String TAG = "aylelrpgjobs_fish_collection";
    /**
     * The only criterion that award marks on each advancement this class grants.
     */
    private static final String CRITERION = "caught";
    private static final String ADV_FOLDER = "fishing/";
    private static final String ADV_ROOT = "root";
    private static final String ADV_COMPLETE = "collection_complete";

    private FisherFishCollectionManager() {}

    // ── Registro server-authoritative ────────────────────────────────────────

    public static void recordCatch(ServerPlayer player, String fishId) {
        if (player instanceof FakePlayer) return;

        CompoundTag tag = collectionTag(player);
        // getInt yields 0 for an absent key, so a species' first catch stores 1.
        int count = tag.getInt(fishId) + 1;
        tag.putInt(fishId, count);

        sync(player);

        // Only a first catch can complete a rarity or the collection, so repeat catches just sync.
        if (count == 1) {
            checkAdvancements(player, tag);
        }
    }

    /** Capturas da espécie; 0 = ainda não fisgada. */
    public static int getCatchCount(ServerPlayer player, String fishId) {
        return collectionTag(player).getInt(fishId);
    }

    // ── Persistência ─────────────────────────────────────────────────────────

    private static CompoundTag collectionTag(Player player) {
        CompoundTag persistent = player.getPersistentData();
        // getCompound returns a fresh empty tag when the key is absent; it is put back below so
        // writes to it persist.
        CompoundTag mirror = persistent.getCompound(Player.PERSISTED_NBT_TAG);
        if (!persistent.contains(Player.PERSISTED_NBT_TAG)) {
            persistent.put(Player.PERSISTED_NBT_TAG, mirror);
        }
        CompoundTag data = mirror.getCompound(TAG);
        // Same attach step as for the persisted tag, so the returned compound is the stored one.
        if (!mirror.contains(TAG)) {
            mirror.put(TAG, data);
        }
        return data;
    }

    // ── Sincronização ────────────────────────────────────────────────────────

    public static void sync(ServerPlayer player) {
        CompoundTag tag = collectionTag(player);
        Map<String, Integer> catches = new LinkedHashMap<>();
        for (String key : tag.getAllKeys()) {
            int count = tag.getInt(key);
            // Zero or negative entries are left out of the packet, matching the rule that 0 means
            // not yet caught.
            if (count > 0) catches.put(key, count);
        }
        JobNetworkChannel.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player),
                new PacketServerToClientSyncFishCollection(catches));
    }

    @SubscribeEvent
    public static void onPlayerLoggedIn(PlayerEvent.PlayerLoggedInEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        if (player instanceof FakePlayer) return;

        CompoundTag tag = collectionTag(player);
        sync(player);
        // Re-runs the check against stored counts, so a missing advancement is granted without
        // waiting for a new catch.
        if (!tag.isEmpty()) {
            checkAdvancements(player, tag);
        }
    }

    // ── Advancements ─────────────────────────────────────────────────────────

    /** Advancement raiz, um por raridade completa e "Coleção Completa" (todas as espécies). */
    private static void checkAdvancements(ServerPlayer player, CompoundTag tag) {
        List<ValesteriaFishItem> all = ModJobItems.getAllFishByRarity();
        if (all.isEmpty()) return;

        boolean any = false;
        boolean everything = true;
        Map<JobTooltipStyle.Rarity, Boolean> rarityComplete = new LinkedHashMap<>();
        for (ValesteriaFishItem fish : all) {
            boolean caught = tag.getInt(fish.getFishId()) > 0;
            any |= caught;
            everything &= caught;
            // Folding with logical AND marks a rarity complete only if all its fish are caught;
            // with two fish, one caught and one not, the result is false.
            rarityComplete.merge(fish.getRarity(), caught, Boolean::logicalAnd);
        }
        // Nothing caught means not even the root is granted.
        if (!any) return;

        award(player, ADV_ROOT);
        for (Map.Entry<JobTooltipStyle.Rarity, Boolean> e : rarityComplete.entrySet()) {
            // The advancement path is the rarity constant in lowercase; a constant RARE would map
            // to fishing/rare.
            if (e.getValue()) award(player, e.getKey().name().toLowerCase(Locale.ROOT));
        }
        if (everything) award(player, ADV_COMPLETE);
    }

    private static void award(ServerPlayer player, String name) {
        MinecraftServer server = player.getServer();
        if (server == null) return;
        Advancement advancement = server.getAdvancements()
                .getAdvancement(ResourceLocation.fromNamespaceAndPath("aylelrpgjobs", ADV_FOLDER + name));
        if (advancement == null) return;
        // Skips advancements already done, so the login and first-catch checks never award twice.
        if (player.getAdvancements().getOrStartProgress(advancement).isDone()) return;
        player.getAdvancements().award(advancement, CRITERION);
    }
}

/*
 * Connects job cards to the leveling mod's player-item-source system. On the server it registers a
 * filter that keeps only JobCardItem stacks, builds a reserves view over the player's sources for
 * Fusion, and sends the filtered snapshot. On the client it requests that snapshot, reads its
 * revision and waiting flag, and turns cached entries into SourcedCard records. Every call passes
 * the same FILTER_ID, which links the registered filter, the server send and the client cache.
 */
package com.calnotia.aylelrpgjobs.compat;

import com.calnotia.aylelrpgjobs.item.JobCardItem;
import com.calnotia.aylelrpgjobs.network.PacketClientToServerRequestFusion;
import com.calnotia.aylelrpgleveling.api.CalnotiaRPGAPI;
import com.calnotia.aylelrpgleveling.api.IPlayerItemSource;
import com.calnotia.aylelrpgleveling.api.PlayerItemSourceSnapshotEntry;
import com.calnotia.aylelrpgleveling.api.client.PlayerItemSourceSnapshotClientCache;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;

/**
 * Routes job-card Fusion sources through CalnotiaRPGLeveling's player-item-source registry.
 * The filter only yields {@link JobCardItem} stacks.
 */
public final class LevelingJobCardSourcesCompat {

    /** Source filter identifier registered with leveling. */
    public static final String FILTER_ID = "aylelrpgjobs:job_cards";

    private LevelingJobCardSourcesCompat() {}

    /** Registers the job-card item filter. */
    public static void registerFilter() {
        CalnotiaRPGAPI.registerPlayerItemSourceFilter(FILTER_ID,
                stack -> stack.m_41720_() instanceof JobCardItem);
    }

    /**
     * Opens a {@link PacketClientToServerRequestFusion.CardReserves} view over the player's
     * item sources, addressed by source id and slot.
     */
    public static PacketClientToServerRequestFusion.CardReserves openReserves(ServerPlayer player) {
        // The list is fetched once, when the view is opened. Each later get, set and removeOne
        // searches this same list and does not ask leveling again.
        List<IPlayerItemSource> sources = CalnotiaRPGAPI.getPlayerItemSources(player, true);
        return new PacketClientToServerRequestFusion.CardReserves() {
            // Linear scan that returns the first source whose id matches, so with duplicate ids
            // the earliest wins. It returns null when none matches.
            private IPlayerItemSource find(String sourceId) {
                for (IPlayerItemSource source : sources) {
                    if (source.getId().equals(sourceId)) return source;
                }
                return null;
            }

            @Override
            public ItemStack get(String sourceId, int slot) {
                IPlayerItemSource source = find(sourceId);
                // An unknown source id yields the empty stack, not null.
                return source == null ? ItemStack.f_41583_ : source.getItem(slot);
            }

            @Override
            public boolean set(String sourceId, int slot, ItemStack stack) {
                IPlayerItemSource source = find(sourceId);
                // False for an unknown source id, or when the source's setItem returns false.
                return source != null && source.setItem(slot, stack);
            }

            @Override
            public ItemStack removeOne(String sourceId, int slot) {
                IPlayerItemSource source = find(sourceId);
                // Takes at most one item from the slot. An unknown source id yields the empty
                // stack.
                return source == null ? ItemStack.f_41583_ : source.removeItem(slot, 1);
            }
        };
    }

    /** Sends this mod's filtered-stack snapshot to {@code player}. */
    public static void sendSnapshot(ServerPlayer player) {
        // Server side. Sends only the stacks that the FILTER_ID filter selects.
        CalnotiaRPGAPI.sendPlayerItemSourceSnapshot(player, FILTER_ID);
    }

    /** Client: ask the server for a fresh job-card item snapshot. */
    public static void requestSnapshot() {
        PlayerItemSourceSnapshotClientCache.request(FILTER_ID);
    }

    public static int snapshotRevision() {
        // Reads the client cache's revision counter for this filter id.
        return PlayerItemSourceSnapshotClientCache.getRevision(FILTER_ID);
    }

    public static boolean isWaitingForSnapshot() {
        return PlayerItemSourceSnapshotClientCache.isWaiting(FILTER_ID);
    }

    /** Client: the latest job-card snapshot, as {@link PacketClientToServerRequestFusion.SourcedCard}s. */
    public static List<PacketClientToServerRequestFusion.SourcedCard> cardsOnClient() {
        // Copies each cached entry into a SourcedCard, field by field and in cache order. An empty
        // cache gives an empty list.
        List<PacketClientToServerRequestFusion.SourcedCard> out = new ArrayList<>();
        for (PlayerItemSourceSnapshotEntry e : PlayerItemSourceSnapshotClientCache.getEntries(FILTER_ID)) {
            out.add(new PacketClientToServerRequestFusion.SourcedCard(
                    e.sourceId(), e.sourceLabel(), e.slot(), e.stack(), e.isInInventory()));
        }
        return out;
    }
}

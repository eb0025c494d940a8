// Stand-in for the companion leveling API: only the members this mod calls.
package com.calnotia.aylelrpgleveling.api.client;

import com.calnotia.aylelrpgleveling.api.CalnotiaRPGAPI;
import com.calnotia.aylelrpgleveling.api.PlayerItemSourceSnapshotEntry;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.server.ServerLifecycleHooks;

/** Client copy of the server's filtered item-source snapshots, one per filter id. */
public final class PlayerItemSourceSnapshotClientCache {
    private PlayerItemSourceSnapshotClientCache() {}

    private static final Map<String, List<PlayerItemSourceSnapshotEntry>> ENTRIES = new HashMap<>();
    private static final Map<String, Integer> REVISIONS = new HashMap<>();
    private static final Set<String> WAITING = new HashSet<>();

    /** Asks the server (same process) for a fresh snapshot; stays waiting when no server player answers. */
    public static void request(String filterId) {
        synchronized (WAITING) { WAITING.add(filterId); }
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        Minecraft mc = Minecraft.m_91087_();
        if (server == null || mc == null || mc.f_91074_ == null) return;
        ServerPlayer player = server.m_6846_().m_11259_(mc.f_91074_.m_20148_());
        if (player != null) CalnotiaRPGAPI.sendPlayerItemSourceSnapshot(player, filterId);
    }

    /** The snapshot packet's client side: replaces the entries and bumps the revision. */
    public static void receive(String filterId, List<PlayerItemSourceSnapshotEntry> entries) {
        synchronized (WAITING) {
            ENTRIES.put(filterId, List.copyOf(entries));
            REVISIONS.merge(filterId, 1, Integer::sum);
            WAITING.remove(filterId);
        }
    }

    public static int getRevision(String filterId) {
        synchronized (WAITING) { return REVISIONS.getOrDefault(filterId, 0); }
    }

    public static boolean isWaiting(String filterId) {
        synchronized (WAITING) { return WAITING.contains(filterId); }
    }

    public static Iterable<PlayerItemSourceSnapshotEntry> getEntries(String filterId) {
        synchronized (WAITING) { return ENTRIES.getOrDefault(filterId, List.of()); }
    }
}

/*
 * Serialises a bounty total plus a list of per-species log entries, tagged full or partial, from
 * server to client. The server reaches the private constructor through the full and partial
 * factories, and the client rebuilds the packet through the buffer constructor. encode and that
 * constructor must keep the same field order. handle passes the flag, total and list to
 * HunterCollectionClientCache.apply on the work queue, and that method decides how full and
 * partial differ.
 */
package com.calnotia.aylelrpgjobs.network;

import com.calnotia.aylelrpgjobs.client.HunterCollectionClientCache;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

/**
 * Hunter Collection Log sync (server → client). Two shapes:
 *
 * <ul>
 *   <li><b>full</b> — flagged as a full sync for the client cache.</li>
 *   <li><b>partial</b> — flagged as a partial update for the client cache.</li>
 * </ul>
 */
public class PacketServerToClientSyncHunterCollection {

    /** Decode-side cap on entries — bounds a corrupt packet's allocation. */
    private static final int MAX_ENTRIES = 1024;

    private final boolean full;
    private final int bounties;
    private final List<Entry> entries;

    /**
     * One species' log line. {@code headMask} / {@code heartMask} travel as single bytes.
     */
    public record Entry(String species, boolean huntable, int kills,
                        int headMask, int heartMask) {}

    private PacketServerToClientSyncHunterCollection(boolean full, int bounties,
                                                     List<Entry> entries) {
        this.full = full;
        this.bounties = bounties;
        this.entries = entries;
    }

    public static PacketServerToClientSyncHunterCollection full(int bounties,
                                                                List<Entry> entries) {
        return new PacketServerToClientSyncHunterCollection(true, bounties, entries);
    }

    public static PacketServerToClientSyncHunterCollection partial(int bounties,
                                                                   List<Entry> entries) {
        return new PacketServerToClientSyncHunterCollection(false, bounties, entries);
    }

    public PacketServerToClientSyncHunterCollection(FriendlyByteBuf buf) {
        this.full = buf.readBoolean();
        this.bounties = buf.m_130242_();
        // Size is clamped to 0..1024, so a negative count gives an empty list and a larger one
        // reads only the first 1024 entries.
        int size = Math.min(MAX_ENTRIES, Math.max(0, buf.m_130242_()));
        List<Entry> read = new ArrayList<>(size);
        for (int i = 0; i < size; i++) {
            // Arguments are evaluated left to right, matching the per-entry write order in encode:
            // species, huntable, kills, headMask, heartMask.
            read.add(new Entry(buf.m_130136_(128), buf.readBoolean(), buf.m_130242_(),
                    buf.readByte(), buf.readByte()));
        }
        this.entries = read;
    }

    public void encode(FriendlyByteBuf buf) {
        buf.writeBoolean(full);
        buf.m_130130_(bounties);
        buf.m_130130_(entries.size());
        for (Entry e : entries) {
            buf.m_130072_(e.species(), 128);
            buf.writeBoolean(e.huntable());
            buf.m_130130_(e.kills());
            // writeByte keeps only the low eight bits, so a mask of 256 arrives as 0. readByte
            // sign-extends, so 200 arrives as -56.
            buf.writeByte(e.headMask());
            buf.writeByte(e.heartMask());
        }
    }

    public void handle(Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() ->
                HunterCollectionClientCache.apply(full, bounties, entries));
        ctx.get().setPacketHandled(true);
    }
}

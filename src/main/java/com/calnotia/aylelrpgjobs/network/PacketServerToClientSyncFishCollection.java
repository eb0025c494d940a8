/*
 * Sends a map of fish names to counts from server to client. encode writes the size and then each
 * key/value pair, and the buffer constructor rebuilds them in that order into a LinkedHashMap.
 * handle passes the whole map to FishCollectionClientCache.replaceAll on the work queue.
 */
package com.calnotia.aylelrpgjobs.network;

import com.calnotia.aylelrpgjobs.client.FishCollectionClientCache;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

/**
 * Sends the server's fish tally to the client, which replaces
 * {@link com.calnotia.aylelrpgjobs.client.FishCollectionClientCache} wholesale.
 */
public class PacketServerToClientSyncFishCollection {

    /** Decode-side cap so a corrupt packet can't allocate an absurd map. */
    private static final int MAX_ENTRIES = 1024;

    private final Map<String, Integer> counts;

    public PacketServerToClientSyncFishCollection(Map<String, Integer> counts) {
        this.counts = counts;
    }

    public PacketServerToClientSyncFishCollection(FriendlyByteBuf buf) {
        // A negative size decodes as zero, and anything over 1024 is cut to 1024. For example, a
        // size of 5000 reads only the first 1024 pairs, and the bytes after them are left unread.
        int size = Math.min(MAX_ENTRIES, Math.max(0, buf.m_130242_()));
        Map<String, Integer> read = new LinkedHashMap<>();
        for (int i = 0; i < size; i++) {
            read.put(buf.m_130136_(128), buf.m_130242_());
        }
        this.counts = read;
    }

    public void encode(FriendlyByteBuf buf) {
        buf.m_130130_(counts.size());
        for (Map.Entry<String, Integer> e : counts.entrySet()) {
            buf.m_130072_(e.getKey(), 128);
            buf.m_130130_(e.getValue());
        }
    }

    public void handle(Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> FishCollectionClientCache.replaceAll(counts));
        ctx.get().setPacketHandled(true);
    }
}

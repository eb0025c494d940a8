/*
 * Server reply carrying one ranking page: the view key shown, the list of all view keys, the
 * page's entries, and the page number, page count and entry count. encode and the decoding
 * constructor must use the same field order: view key, key count and keys, entry count and
 * entries, then the three numbers. On the client, the data goes to the job master screen if it is
 * open.
 */
package com.calnotia.aylelrpgjobs.network;

import com.calnotia.aylelrpgjobs.client.gui.JobMasterFusionScreen;
import com.calnotia.aylelrpgjobs.data.JobRankingData;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/**
 * Page du classement renvoyée au client ; l'écran du Maître des métiers ouvert l'affiche.
 */
public class PacketServerToClientSyncJobRanking {

    /** Decode-side cap so a corrupt packet can't allocate an absurd list. */
    private static final int MAX_ENTRIES = 1024;

    private final String viewKey;
    private final List<String> viewKeys;
    private final List<JobRankingData.JobRankingEntry> entries;
    private final int page;
    private final int totalPages;
    private final int totalEntries;

    public PacketServerToClientSyncJobRanking(String viewKey, List<String> viewKeys,
                                              List<JobRankingData.JobRankingEntry> entries,
                                              int page, int totalPages, int totalEntries) {
        this.viewKey = viewKey;
        this.viewKeys = viewKeys;
        this.entries = entries;
        this.page = page;
        this.totalPages = totalPages;
        this.totalEntries = totalEntries;
    }

    public PacketServerToClientSyncJobRanking(FriendlyByteBuf buf) {
        this.viewKey = buf.m_130136_(128);
        // Counts are clamped to the range 0 to 1024 before reading. Example: a negative count
        // reads no keys, and a count of 5000 reads 1024.
        int keyCount = Math.min(MAX_ENTRIES, Math.max(0, buf.m_130242_()));
        List<String> keys = new ArrayList<>();
        for (int i = 0; i < keyCount; i++) {
            keys.add(buf.m_130136_(128));
        }
        this.viewKeys = keys;
        int entryCount = Math.min(MAX_ENTRIES, Math.max(0, buf.m_130242_()));
        List<JobRankingData.JobRankingEntry> read = new ArrayList<>();
        for (int i = 0; i < entryCount; i++) {
            // Java evaluates arguments left to right, so the two strings and two ints are read in
            // the same order encode writes them: name, job id, level, rank.
            read.add(new JobRankingData.JobRankingEntry(buf.m_130136_(128), buf.m_130136_(128),
                    buf.m_130242_(), buf.m_130242_()));
        }
        this.entries = read;
        this.page = buf.m_130242_();
        this.totalPages = buf.m_130242_();
        this.totalEntries = buf.m_130242_();
    }

    /**
     * Every string is written with the same 128 limit that the decoding constructor reads with.
     */
    public void encode(FriendlyByteBuf buf) {
        buf.m_130072_(viewKey, 128);
        buf.m_130130_(viewKeys.size());
        for (String key : viewKeys) {
            buf.m_130072_(key, 128);
        }
        buf.m_130130_(entries.size());
        for (JobRankingData.JobRankingEntry e : entries) {
            buf.m_130072_(e.playerName(), 128);
            buf.m_130072_(e.jobId(), 128);
            buf.m_130130_(e.level());
            buf.m_130130_(e.rank());
        }
        buf.m_130130_(page);
        buf.m_130130_(totalPages);
        buf.m_130130_(totalEntries);
    }

    public void handle(Supplier<NetworkEvent.Context> ctx) {
        // The lambda runs on the client main thread, where the current screen can be read.
        ctx.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> {
            // Only the open job master screen shows the ranking; otherwise the reply is dropped.
            if (Minecraft.m_91087_().f_91080_ instanceof JobMasterFusionScreen screen) {
                screen.receiveJobRanking(viewKey, viewKeys, entries, page, totalPages, totalEntries);
            }
        }));
        ctx.get().setPacketHandled(true);
    }
}

/*
 * Client request for one page of a ranking view, serialized as the view key followed by the page
 * number. On the server, handle lists the available views, fetches the requested page from
 * JobRankingData with the configured page size, and sends it back to the sender. The reply also
 * carries the view list, so the client can offer the other views.
 */
package com.calnotia.aylelrpgjobs.network;

import com.calnotia.aylelrpgjobs.api.card.IJobCard;
import com.calnotia.aylelrpgjobs.card.JobCardRegistry;
import com.calnotia.aylelrpgjobs.config.JobLevelingConfigLoader;
import com.calnotia.aylelrpgjobs.data.JobRankingData;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

/**
 * Demande d'une page du classement : vue {@link JobRankingData#KEY_GENERAL} ou un id de job.
 * Le serveur répond par {@link PacketServerToClientSyncJobRanking}.
 */
public class PacketClientToServerRequestJobRanking {

    private final String viewKey;
    private final int page;

    public PacketClientToServerRequestJobRanking(String viewKey, int page) {
        // A null key becomes the general view, so encode always has a string to write.
        this.viewKey = viewKey == null ? JobRankingData.KEY_GENERAL : viewKey;
        this.page = page;
    }

    public PacketClientToServerRequestJobRanking(FriendlyByteBuf buf) {
        // Reads in the same order and with the same 128 limit that encode writes; the two must
        // stay in step.
        this.viewKey = buf.m_130136_(128);
        this.page = buf.m_130242_();
    }

    public void encode(FriendlyByteBuf buf) {
        buf.m_130072_(viewKey, 128);
        buf.m_130130_(page);
    }

    public void handle(Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            // The page lookup needs the server, so a missing sender or server sends no reply.
            if (player == null || player.m_20194_() == null) return;

            // Views: the general ranking first, then each registered job in registration order.
            List<String> viewKeys = new ArrayList<>();
            viewKeys.add(JobRankingData.KEY_GENERAL);
            for (IJobCard card : JobCardRegistry.getAll()) {
                viewKeys.add(card.getCardId());
            }

            // The reply carries the page number taken from the result, not the page number that
            // was requested.
            JobRankingData.JobRankingPage result = JobRankingData.get(player.m_20194_())
                    .getPage(viewKey, page, JobLevelingConfigLoader.getRankingPageSize());
            JobNetworkChannel.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player),
                    new PacketServerToClientSyncJobRanking(viewKey, viewKeys, result.entries(),
                            result.page(), result.totalPages(), result.totalEntries()));
        });
        ctx.get().setPacketHandled(true);
    }
}

/*
 * Builds a job-state snapshot from a player's capability and sends it to that player's client,
 * either at once or rate-limited. syncToClient builds and sends the snapshot, then records the
 * current server tick under the player's UUID. syncToClientThrottled sends only when the
 * configured interval has passed since that record; otherwise it marks the player pending.
 * onServerTick retries pending players at the end of each server tick once their interval has
 * passed, so a held-back update is delayed rather than lost. All methods share the two static
 * collections, and forgetPlayer clears a player's entries from both.
 */
package com.calnotia.aylelrpgjobs.network;

import com.calnotia.aylelrpgjobs.api.card.IJobCard;
import com.calnotia.aylelrpgjobs.capability.player.PlayerJobData;
import com.calnotia.aylelrpgjobs.capability.player.PlayerJobDataProvider;
import com.calnotia.aylelrpgjobs.card.JobCardRegistry;
import com.calnotia.aylelrpgjobs.config.JobLevelingConfigLoader;
import com.calnotia.aylelrpgjobs.handler.PlayerJobWageTickHandler;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.common.util.FakePlayer;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.PacketDistributor;

/**
 * Envoie l'état de job d'un joueur à son client, tout de suite ou au plus une fois par
 * {@code xp_sync_interval_ticks} ; un envoi retenu part dès que l'intervalle est écoulé.
 */
@Mod.EventBusSubscriber(modid = "aylelrpgjobs")
public final class JobDataSyncHelper {

    /** Server tick of each player's last sync. */
    private static final Map<UUID, Integer> lastSyncTick = new HashMap<>();
    /** Players whose throttled sync was held back and still has to go out. */
    private static final Set<UUID> pending = new HashSet<>();

    private JobDataSyncHelper() {}

    /**
     * Fake players and players without the capability get nothing, and their last-sync tick and
     * pending flag are left as they were.
     */
    public static void syncToClient(ServerPlayer player) {
        if (player instanceof FakePlayer) return;
        PlayerJobData data = player.getCapability(PlayerJobDataProvider.PLAYER_JOB_DATA).orElse(null);
        if (data == null) return;

        // A LinkedHashMap keeps the order that getKnownJobIds returns, so the packet lists the
        // jobs in that order.
        Map<String, PacketServerToClientSyncJobData.JobProgress> progress = new LinkedHashMap<>();
        for (String jobId : data.getKnownJobIds()) {
            progress.put(jobId, new PacketServerToClientSyncJobData.JobProgress(
                    data.getJobLevel(jobId), data.getJobXP(jobId), data.getHarvestBlockCount(jobId)));
        }

        String jobId = data.getEquippedJobId();
        // With no equipped job, whether the id is null or empty, the wage sent is 0.
        int wage = 0;
        if (jobId != null && !jobId.isEmpty()) {
            // Same wage as PlayerJobWageTickHandler pays: card tier and rarity, BASIQUE without a card.
            IJobCard card = JobCardRegistry.get(jobId);
            wage = JobLevelingConfigLoader.getDailyWage(data.getEquippedJobTier(),
                    card != null ? card.getRarity().name() : "BASIQUE");
        }

        JobNetworkChannel.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player),
                new PacketServerToClientSyncJobData(jobId, data.getEquippedJobTier(),
                        data.getEquippedJobSinceGameTime(), progress, wage,
                        PlayerJobWageTickHandler.getWageTicksElapsed(player.m_20148_()),
                        data.getProtectedBlockCount()));

        // Recording the tick and clearing the pending flag here means any send, throttled or
        // direct, restarts the interval; with no server the tick recorded is 0.
        MinecraftServer server = player.m_20194_();
        lastSyncTick.put(player.m_20148_(), server != null ? server.m_129921_() : 0);
        pending.remove(player.m_20148_());
    }

    public static void syncToClientThrottled(ServerPlayer player) {
        MinecraftServer server = player.m_20194_();
        // A player never synced has no entry, so the first call always sends at once. Example:
        // with interval 20, last 100 and now 115, the gap is 15, which is below 20, so the player
        // is marked pending and onServerTick sends at tick 120.
        Integer last = lastSyncTick.get(player.m_20148_());
        if (server == null || last == null
                || server.m_129921_() - last >= JobLevelingConfigLoader.getXpSyncIntervalTicks()) {
            syncToClient(player);
        } else {
            pending.add(player.m_20148_());
        }
    }

    /**
     * Removing both entries makes a returning player count as never synced, so their next
     * throttled call sends immediately.
     */
    public static void forgetPlayer(ServerPlayer player) {
        lastSyncTick.remove(player.m_20148_());
        pending.remove(player.m_20148_());
    }

    /** Sends the held-back syncs whose interval has passed. */
    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        // Only the END phase does the work, so each tick checks at most once, and an empty pending
        // set skips the loop entirely.
        if (event.phase != TickEvent.Phase.END || pending.isEmpty()) return;
        MinecraftServer server = event.getServer();
        // The loop iterates over a copy because syncToClient removes ids from pending during it;
        // doing that on the live set would throw ConcurrentModificationException.
        Iterator<UUID> it = new HashSet<>(pending).iterator();
        while (it.hasNext()) {
            UUID id = it.next();
            ServerPlayer player = server.m_6846_().m_11259_(id);
            // A player who is no longer found on the server is dropped from pending without a
            // send.
            if (player == null) {
                pending.remove(id);
            } else if (server.m_129921_() - lastSyncTick.getOrDefault(id, 0)
                    >= JobLevelingConfigLoader.getXpSyncIntervalTicks()) {
                // A missing last tick counts as 0, so such a player is sent once the server tick
                // count reaches the interval.
                syncToClient(player);
            }
        }
    }
}

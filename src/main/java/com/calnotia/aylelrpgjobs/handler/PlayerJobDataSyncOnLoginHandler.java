/*
 * Forge listeners that push job state to the client. On login the player's offline ledger entries
 * are applied first, then reach, server display values, job data and foundations mode are sent,
 * the ranking is refreshed, and the expiry notice is shown last. Respawn and dimension change
 * resend only reach, job data and foundations mode. Logout drops the player from sync tracking and
 * records their presence in the ledger.
 */
package com.calnotia.aylelrpgjobs.handler;

import com.calnotia.aylelrpgjobs.capability.player.PlayerJobData;
import com.calnotia.aylelrpgjobs.capability.player.PlayerJobDataProvider;
import com.calnotia.aylelrpgjobs.config.JobServerSyncedDisplayValues;
import com.calnotia.aylelrpgjobs.data.JobPlayerLedgerData;
import com.calnotia.aylelrpgjobs.data.JobRankingData;
import com.calnotia.aylelrpgjobs.network.JobDataSyncHelper;
import com.calnotia.aylelrpgjobs.network.JobNetworkChannel;
import com.calnotia.aylelrpgjobs.network.PacketServerToClientFoundationsMode;
import com.calnotia.aylelrpgjobs.network.PacketServerToClientSyncJobDisplayValues;
import com.calnotia.aylelrpgjobs.skill.builder.BuilderFoundationsModeManager;
import com.calnotia.aylelrpgjobs.skill.builder.BuilderReachAttributeManager;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.PacketDistributor;

/** Synchronise les données de métier au client à la connexion, au respawn et au changement de dimension. */
@Mod.EventBusSubscriber(modid = "aylelrpgjobs")
public class PlayerJobDataSyncOnLoginHandler {

    @SubscribeEvent
    public static void onPlayerLoggedIn(PlayerEvent.PlayerLoggedInEvent event) {
        // ServerPlayer uniquement
        if (event.getEntity() instanceof ServerPlayer player) {

            // Applied before the syncs below, so the client receives the already-reduced protected
            // block count in the same login.
            boolean quotaExpired = applyPendingLedger(player);

            BuilderReachAttributeManager.apply(player);

            // Display values are read from the server config and sent to this player only.
            JobNetworkChannel.CHANNEL.send(
                PacketDistributor.PLAYER.with(() -> player),
                new PacketServerToClientSyncJobDisplayValues(
                    JobServerSyncedDisplayValues.captureFromServerConfig()
                )
            );

            JobDataSyncHelper.syncToClient(player);
            syncFoundationsMode(player);

            refreshRanking(player);

            // The expiry notice comes after all syncs, so the client already shows the updated
            // state when the message appears.
            if (quotaExpired) {
                notifyFoundationsExpired(player);
            }
        }
    }

    /** Applique le débit de quota différé et le flag d'expiration déposés pendant l'absence du joueur. */
    private static boolean applyPendingLedger(ServerPlayer player) {
        MinecraftServer server = player.getServer();
        if (server == null) {
            // No server means no ledger: no debit is applied and no expiry is reported.
            return false;
        }

        JobPlayerLedgerData ledger = JobPlayerLedgerData.get(server);

        // One decrement per unit of debt: a debit of 3 calls decrementProtectedBlockCount three
        // times. Zero or less changes nothing.
        int quotaDebit = ledger.consumeQuotaDebt(player.getUUID());
        if (quotaDebit > 0) {
            player.getCapability(PlayerJobDataProvider.PLAYER_JOB_DATA).ifPresent((PlayerJobData data) -> {
                for (int i = 0; i < quotaDebit; i++) {
                    data.decrementProtectedBlockCount();
                }
            });
        }

        // The expiry flag is read before presence is recorded, and its value is what triggers the
        // login notice.
        boolean expired = ledger.consumeExpiredFlag(player.getUUID());
        ledger.recordPresence(player.getUUID());
        return expired;
    }

    private static void notifyFoundationsExpired(ServerPlayer player) {
        player.sendSystemMessage(Component.translatable(
            "aylelrpgjobs.builder.foundations.expired"
        ).withStyle(ChatFormatting.GOLD));
    }

    /** Réinscrit le joueur dans le classement de chaque métier connu ayant un niveau positif. */
    private static void refreshRanking(ServerPlayer player) {
        MinecraftServer server = player.getServer();
        if (server == null) {
            return;
        }

        player.getCapability(PlayerJobDataProvider.PLAYER_JOB_DATA).ifPresent(data -> {
            JobRankingData ranking = JobRankingData.get(server);
            // Timestamp comes from the overworld's game time, whatever dimension the player is in.
            long now = server.overworld().getGameTime();
            String name = player.getName().getString();
            for (String jobId : data.getKnownJobIds()) {
                int level = data.getJobLevel(jobId);
                // Jobs with level zero or below are not written to the ranking.
                if (level > 0) {
                    ranking.recordJobLevel(player.getUUID(), name, jobId, level, now);
                }
            }
        });
    }

    @SubscribeEvent
    public static void onPlayerRespawn(PlayerEvent.PlayerRespawnEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            BuilderReachAttributeManager.apply(player);
            JobDataSyncHelper.syncToClient(player);
            syncFoundationsMode(player);
        }
    }

    @SubscribeEvent
    public static void onChangedDimension(PlayerEvent.PlayerChangedDimensionEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            BuilderReachAttributeManager.apply(player);
            JobDataSyncHelper.syncToClient(player);
            syncFoundationsMode(player);
        }
    }

    private static void syncFoundationsMode(ServerPlayer player) {
        // Sends only the on/off state of foundations mode, to this player alone.
        JobNetworkChannel.CHANNEL.send(
            PacketDistributor.PLAYER.with(() -> player),
            new PacketServerToClientFoundationsMode(
                BuilderFoundationsModeManager.isActive(player)
            )
        );
    }

    /**
     * Retire le joueur du suivi de synchronisation et enregistre son dernier
     * passage dans le registre des joueurs.
     */
    @SubscribeEvent
    public static void onPlayerLoggedOut(PlayerEvent.PlayerLoggedOutEvent event) {
        // Presence is recorded at logout as well as login, so the ledger sees both when the player
        // went offline and when they came back.
        if (event.getEntity() instanceof ServerPlayer player) {
            JobDataSyncHelper.forgetPlayer(player);
            MinecraftServer server = player.getServer();
            if (server != null) {
                JobPlayerLedgerData.get(server).recordPresence(player.getUUID());
            }
        }
    }
}

/*
 * Pays a periodic wage to each online player who has a job equipped. At the end of every server
 * tick the player's counter goes up. When it reaches the configured interval, a wage based on card
 * tier and rarity is paid, the counter is reset, and the data is synced. Counters live only in a
 * static in-memory map keyed by UUID. They are dropped when no job is equipped or the player logs
 * out, so progress starts again after a relog.
 */
package com.calnotia.aylelrpgjobs.handler;

import com.calnotia.aylelrpgjobs.api.card.IJobCard;
import com.calnotia.aylelrpgjobs.capability.player.PlayerJobData;
import com.calnotia.aylelrpgjobs.capability.player.PlayerJobDataProvider;
import com.calnotia.aylelrpgjobs.card.JobCardRegistry;
import com.calnotia.aylelrpgjobs.compat.econ.JobRewardPayer;
import com.calnotia.aylelrpgjobs.config.JobLevelingConfigLoader;
import com.calnotia.aylelrpgjobs.network.JobDataSyncHelper;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber
public class PlayerJobWageTickHandler {

    /**
     * Ticks counted since the last wage for each player; shared by all handlers in this class.
     */
    private static final Map<UUID, Integer> tickCounters = new HashMap<>();

    /**
     * Players without an entry, such as those with no job, report zero.
     */
    public static int getWageTicksElapsed(UUID playerId) {
        return tickCounters.getOrDefault(playerId, 0);
    }

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        // Only the END phase on the server side is counted, so each player advances once per tick.
        if (event.phase != TickEvent.Phase.END) return;
        if (event.player.level().isClientSide()) return;
        if (!(event.player instanceof ServerPlayer player)) return;

        player.getCapability(PlayerJobDataProvider.PLAYER_JOB_DATA).ifPresent(data -> {
            String jobId = data.getEquippedJobId();
            if (jobId == null || jobId.isEmpty()) {
                tickCounters.remove(player.getUUID());
                return;
            }

            UUID uuid = player.getUUID();
            int count = tickCounters.getOrDefault(uuid, 0) + 1;
            int interval = JobLevelingConfigLoader.getWageIntervalTicks();

            // Example: with interval 24000, the 24000th counted tick pays and resets to 0. A
            // non-positive interval never pays.
            if (interval > 0 && count >= interval) {
                payWage(player, data);
                // The reset happens even when payWage pays nothing because the wage came out as
                // zero.
                tickCounters.put(uuid, 0);
                // Sync client après paiement.
                JobDataSyncHelper.syncToClient(player);
            } else {
                tickCounters.put(uuid, count);
            }
        });
    }

    private static void payWage(ServerPlayer player, PlayerJobData data) {
        int cardTier = data.getEquippedJobTier();
        // Falls back to BASIQUE when the equipped id is not in JobCardRegistry.
        String rarity = "BASIQUE";

        // Résolution rareté via la carte.
        IJobCard card = JobCardRegistry.get(data.getEquippedJobId());
        if (card != null) {
            rarity = card.getRarity().name();
        }

        // Wage comes from the config table for the stored tier and rarity name.
        int wage = JobLevelingConfigLoader.getDailyWage(cardTier, rarity);
        // A non-positive wage pays nothing and sends no message; the caller still resets and
        // syncs.
        if (wage <= 0) return;

        JobRewardPayer.pay(player, wage);
        player.sendSystemMessage(Component.translatable(
            "aylelrpgjobs.wage.received",
            wage,
            Component.translatable(JobRewardPayer.getCurrencyKey())
        ));
    }

    @SubscribeEvent
    public static void onPlayerLoggedOut(PlayerEvent.PlayerLoggedOutEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        // Removing the entry means the wage timer restarts from zero on the next login.
        tickCounters.remove(player.getUUID());
    }
}

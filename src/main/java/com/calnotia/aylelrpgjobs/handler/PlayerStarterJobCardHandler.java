package com.calnotia.aylelrpgjobs.handler;

import com.calnotia.aylelrpgjobs.CalnotiaRPGJobsMod;
import com.calnotia.aylelrpgjobs.capability.player.PlayerJobData;
import com.calnotia.aylelrpgjobs.capability.player.PlayerJobDataProvider;
import com.calnotia.aylelrpgjobs.card.JobCardRegistry;
import com.calnotia.aylelrpgjobs.config.JobLevelingConfigLoader;
import com.calnotia.aylelrpgjobs.item.JobCardItem;
import com.calnotia.aylelrpgjobs.item.ModJobItems;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Gère l'octroi de la carte de métier de départ à la connexion d'un joueur.
 *
 * Au premier login (data.hasChosenStarterJob() == false), tire au sort une
 * carte depuis {@link JobLevelingConfigLoader#getStarterJobs()}, en ne
 * conservant que les métiers réellement inscrits au {@link JobCardRegistry},
 * puis la place directement dans l'inventaire du joueur (ou au sol s'il est
 * plein).
 */
@Mod.EventBusSubscriber(modid = "aylelrpgjobs")
public class PlayerStarterJobCardHandler {

    /** Tier de la carte de départ — toujours 1. */
    private static final int STARTER_CARD_TIER = 1;

    /**
     * HIGH priority runs this before normal-priority handlers of the same login event. The flag
     * check below limits it to one grant per player.
     */
    @SubscribeEvent(priority = EventPriority.HIGH)
    public static void onPlayerLoggedIn(PlayerEvent.PlayerLoggedInEvent event) {
        // Only server players carry the job data and an inventory. Any other entity is ignored.
        if (!(event.getEntity() instanceof ServerPlayer serverPlayer)) return;

        // If the capability is absent, nothing is granted and the flag stays unset, so the grant
        // is tried again at the next login.
        serverPlayer.getCapability(PlayerJobDataProvider.PLAYER_JOB_DATA).ifPresent(data -> {
            if (data.hasChosenStarterJob()) return;
            grantStarterCard(serverPlayer, data);
        });
    }

    private static void grantStarterCard(ServerPlayer player, PlayerJobData data) {
        List<JobCardItem> candidates = collectCandidates();

        // No configured ids, or none both registered and backed by an item, gives an empty list.
        // The flag stays unset, so a later login retries.
        if (candidates.isEmpty()) {
            CalnotiaRPGJobsMod.LOGGER.warn("[CalnotiaRPGJobs] Aucun métier de départ valide — aucune carte offerte à {}.",
                    player.m_7755_().getString());
            return;
        }

        // Each list entry has the same chance, so an id listed twice in the config is drawn twice
        // as often.
        JobCardItem chosen = candidates.get(player.m_217043_().m_188503_(candidates.size()));
        ItemStack card = chosen.createCard(STARTER_CARD_TIER);

        if (!player.m_150109_().m_36054_(card)) {
            player.m_36176_(card, false);
        }

        // Set only after the card has been given, whichever way it reached the player.
        data.setChosenStarterJob(true);

        player.m_213846_(
                Component.m_237115_("aylelrpgjobs.job.starter_card_received")
                        .m_130940_(ChatFormatting.GOLD)
        );
    }

    /**
     * Retourne la liste des items {@link JobCardItem} correspondant aux métiers
     * de départ configurés actuellement inscrits au {@link JobCardRegistry}
     * et instanciés côté {@link ModJobItems}.
     */
    private static List<JobCardItem> collectCandidates() {
        List<String> starterIds = JobLevelingConfigLoader.getStarterJobs();
        List<JobCardItem> result = new ArrayList<>();

        for (String jobId : starterIds) {
            if (!JobCardRegistry.isRegistered(jobId)) continue;
            JobCardItem item = findCardItem(jobId);
            if (item != null) result.add(item);
        }
        return result;
    }

    /**
     * The first JobCardItem whose id equals jobId wins, and null means none exists. A null id in
     * the config list would throw here.
     */
    private static JobCardItem findCardItem(String jobId) {
        for (var entry : ModJobItems.ITEMS.getEntries()) {
            if (entry.get() instanceof JobCardItem cardItem
                    && jobId.equals(cardItem.getCardId())) {
                return cardItem;
            }
        }
        return null;
    }
}

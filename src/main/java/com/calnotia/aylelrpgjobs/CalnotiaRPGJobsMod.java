package com.calnotia.aylelrpgjobs;

import com.calnotia.aylelrpgjobs.card.JobCardRegistry;
import com.calnotia.aylelrpgjobs.card.builtin.ApothecaryJobCardDefinition;
import com.calnotia.aylelrpgjobs.card.builtin.BuilderJobCardDefinition;
import com.calnotia.aylelrpgjobs.card.builtin.EnchanterJobCardDefinition;
import com.calnotia.aylelrpgjobs.card.builtin.ExcavatorJobCardDefinition;
import com.calnotia.aylelrpgjobs.card.builtin.FarmerJobCardDefinition;
import com.calnotia.aylelrpgjobs.card.builtin.FisherJobCardDefinition;
import com.calnotia.aylelrpgjobs.card.builtin.HunterJobCardDefinition;
import com.calnotia.aylelrpgjobs.card.builtin.LumberjackJobCardDefinition;
import com.calnotia.aylelrpgjobs.card.builtin.MinerJobCardDefinition;
import com.calnotia.aylelrpgjobs.card.builtin.SmelterJobCardDefinition;
import com.calnotia.aylelrpgjobs.command.CalnotiaRPGJobsDevCommand;
import com.calnotia.aylelrpgjobs.compat.LevelingBlockProtectionCompat;
import com.calnotia.aylelrpgjobs.compat.LevelingJobCardSourcesCompat;
import com.calnotia.aylelrpgjobs.compat.LevelingJobMasterNotorietyCompat;
import com.calnotia.aylelrpgjobs.config.JobApothecaryConfigLoader;
import com.calnotia.aylelrpgjobs.config.JobDropConfigLoader;
import com.calnotia.aylelrpgjobs.config.JobEnchanterConfigLoader;
import com.calnotia.aylelrpgjobs.config.JobExpertiseConfigLoader;
import com.calnotia.aylelrpgjobs.config.JobFisherConfigLoader;
import com.calnotia.aylelrpgjobs.config.JobFusionConfigLoader;
import com.calnotia.aylelrpgjobs.config.JobHarvestConfigLoader;
import com.calnotia.aylelrpgjobs.config.JobHunterConfigLoader;
import com.calnotia.aylelrpgjobs.config.JobLevelingConfigLoader;
import com.calnotia.aylelrpgjobs.entity.JobMasterEntity;
import com.calnotia.aylelrpgjobs.entity.ModJobEntities;
import com.calnotia.aylelrpgjobs.handler.ModJobLootModifiers;
import com.calnotia.aylelrpgjobs.item.CompanionNotebookItem;
import com.calnotia.aylelrpgjobs.item.ModJobItems;
import com.calnotia.aylelrpgjobs.menu.ModJobMenus;
import com.calnotia.aylelrpgjobs.network.JobNetworkChannel;
import com.mojang.logging.LogUtils;

import net.minecraft.world.entity.EntityType;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLEnvironment;

import org.slf4j.Logger;

/**
 * Point d'entrée principal du mod "Calnotia RPG Jobs".
 */
@Mod(CalnotiaRPGJobsMod.MOD_ID)
public class CalnotiaRPGJobsMod {

    /** Identifiant unique du mod, utilisé pour le registre Forge. */
    public static final String MOD_ID = "aylelrpgjobs";

    /** Logger du mod. */
    public static final Logger LOGGER = LogUtils.getLogger();

    /**
     * Deferred registers and mod-bus listeners must be hooked up here, before Forge fires its
     * registry events. Anything registered later would miss them.
     */
    public CalnotiaRPGJobsMod() {
        IEventBus modBus = FMLJavaModLoadingContext.get().getModEventBus();

        // 1. S'abonner à l'événement de chargement commun
        modBus.addListener(this::onCommonSetup);

        // 2. Enregistrement des items
        ModJobItems.ITEMS.register(modBus);

        // 3. Enregistrement des effets de potion
        CompanionNotebookItem.MOB_EFFECTS.register(modBus);

        // 4. Enregistrement des entités
        ModJobEntities.ENTITY_TYPES.register(modBus);

        // 5. Enregistrement des menus
        ModJobMenus.MENUS.register(modBus);
        // The attribute event is fired on the mod bus, so this listener belongs on modBus and not
        // on MinecraftForge.EVENT_BUS.
        modBus.addListener(this::onEntityAttributeCreation);

        // 6. Modificateurs de loot
        ModJobLootModifiers.LOOT_MODIFIERS.register(modBus);

        // 7. Onglet créatif du mod
        OngletsCreatifsJobs.register(modBus);

        // 8. Écouteurs FORGE
        MinecraftForge.EVENT_BUS.register(this);

        // 9. Commandes de développeur
        CalnotiaRPGJobsDevCommand.register();

        // This runs at construction, before any setup event has fired.
        LOGGER.info("[CalnotiaRPGJobs] Constructeur du mod appelé — mod détecté par Forge.");
    }

    // -----------------------------------------------------------------------
    // Événements de cycle de vie
    // -----------------------------------------------------------------------

    /**
     * Phase commune : chargement des configs, enregistrement des métiers et des packets.
     */
    private void onCommonSetup(final FMLCommonSetupEvent event) {
        // Tout travail qui doit se produire sur le thread principal du jeu doit
        // être enfilé via enqueueWork pour éviter les conditions de course.
        event.enqueueWork(() -> {
            // PRIORITÉ 1 : chargement de la config de leveling,
            // avant tout enregistrement de carte.
            JobLevelingConfigLoader.load();

            // PRIORITÉ 2 : config de récolte
            JobHarvestConfigLoader.load();

            // PRIORITÉ 3 : config d'expertise
            JobExpertiseConfigLoader.load();

            // PRIORITÉ 3b : config des drops
            JobDropConfigLoader.load();

            // PRIORITÉ 3c : config de fusion
            JobFusionConfigLoader.load();

            // PRIORITÉ 3d : config de l'Alchimiste
            JobApothecaryConfigLoader.load();

            // PRIORITÉ 3e : config du Pêcheur
            JobFisherConfigLoader.load();

            // PRIORITÉ 3f : config de l'Enchanteur
            JobEnchanterConfigLoader.load();

            // PRIORITÉ 3g : config du Chasseur
            JobHunterConfigLoader.load();

            // PRIORITÉ 4 : enregistrement des métiers.
            JobCardRegistry.register(new MinerJobCardDefinition());
            // Each built-in definition is registered once here. Adding a job means adding a
            // definition here and a card item to the creative tab.
            JobCardRegistry.register(new LumberjackJobCardDefinition());
            JobCardRegistry.register(new ExcavatorJobCardDefinition());
            JobCardRegistry.register(new FarmerJobCardDefinition());
            JobCardRegistry.register(new BuilderJobCardDefinition());
            JobCardRegistry.register(new SmelterJobCardDefinition());
            JobCardRegistry.register(new ApothecaryJobCardDefinition());
            JobCardRegistry.register(new FisherJobCardDefinition());
            JobCardRegistry.register(new EnchanterJobCardDefinition());
            JobCardRegistry.register(new HunterJobCardDefinition());

            // PRIORITÉ 5 : ajout des packets au canal réseau
            JobNetworkChannel.registerPackets();

            // Intégrations optionnelles avec Calnotia RPG Leveling : chaque API n'existe
            // qu'à partir d'une version donnée de Leveling, d'où le Throwable large.
            if (ModList.get().isLoaded("aylelrpgleveling")) {
                // Each integration sits in its own try, so a too-old Leveling disables only that
                // feature and the remaining ones still register. Throwable also catches linkage
                // errors such as NoClassDefFoundError, which are not Exceptions.
                try {
                    LevelingBlockProtectionCompat.register();
                } catch (Throwable tooOld) {
                    LOGGER.warn("[CalnotiaRPGJobs] Calnotia RPG Leveling 1.26.0+ requis pour protéger les blocs du Bâtisseur du Tunnel musical.");
                }

                try {
                    LevelingJobCardSourcesCompat.registerFilter();
                } catch (Throwable tooOld) {
                    LOGGER.warn("[CalnotiaRPGJobs] Calnotia RPG Leveling 1.32.0+ requis pour que Rulf lise les sacs et les ramasseurs.");
                }

                try {
                    LevelingJobMasterNotorietyCompat.registerPage();
                } catch (Throwable tooOld) {
                    LOGGER.warn("[CalnotiaRPGJobs] Calnotia RPG Leveling 1.36.1+ requis pour la notoriété de Rulf.");
                }

                // Letter cards and the HUD timer share one try. If registerLetterCards fails, the
                // timer is never registered either.
                try {
                    LevelingJobMasterNotorietyCompat.registerLetterCards();
                    // Le minuteur HUD n'existe que côté client.
                    if (FMLEnvironment.dist.isClient()) {
                        LevelingJobMasterNotorietyCompat.Client.registerHudTimer();
                    }
                } catch (Throwable tooOld) {
                    LOGGER.warn("[CalnotiaRPGJobs] Calnotia RPG Leveling 1.45.0+ requis pour la Lettre de Rulf et le minuteur du carnet.");
                }
            }

            LOGGER.info("[CalnotiaRPGJobs] Configurations chargées, métiers et packets enregistrés.");
        });

        // Logged immediately, before the enqueued work above has actually run.
        LOGGER.info("[CalnotiaRPGJobs] onCommonSetup — le mod charge correctement.");
    }

    /**
     * Enregistre les attributs d'entité pour le Maître des métiers (Rulf).
     * Appelé sur le bus du mod.
     */
    private void onEntityAttributeCreation(final EntityAttributeCreationEvent event) {
        // JOB_MASTER can be resolved here because entity types are already registered when this
        // event fires.
        event.put(ModJobEntities.JOB_MASTER.get(), JobMasterEntity.createAttributes().m_22265_());
    }
}

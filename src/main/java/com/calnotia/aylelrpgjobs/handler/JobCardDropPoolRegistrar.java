package com.calnotia.aylelrpgjobs.handler;

import com.calnotia.aylelrpgjobs.CalnotiaRPGJobsMod;
import com.calnotia.aylelrpgjobs.config.JobDropConfigLoader;
import com.calnotia.aylelrpgjobs.item.CompanionNotebookItem;
import com.calnotia.aylelrpgjobs.item.JobCardItem;
import com.calnotia.aylelrpgjobs.item.JobChangeScrollItem;
import com.calnotia.aylelrpgjobs.item.ModJobItems;

import java.lang.reflect.Method;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraftforge.event.server.ServerAboutToStartEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/**
 * Passerelle optionnelle vers le système de drop d'CalnotiaRPGLeveling.
 *
 * Si CalnotiaRPGLeveling est présent, les cartes de métier, carnets de compagnon et
 * parchemins de changement non blacklistés sont inscrits à son pool de drop.
 * Aucune dépendance de compilation : l'API est atteinte par réflexion. Si
 * l'inscription échoue, les tirages locaux restent actifs.
 */
@Mod.EventBusSubscriber(modid = "aylelrpgjobs")
public class JobCardDropPoolRegistrar {

    /**
     * The mod id is checked first, so Class.forName is only reached when the leveling mod is
     * loaded.
     */
    private static final String LEVELING_MOD_ID = "aylelrpgleveling";
    private static final String API_CLASS = "com.calnotia.aylelrpgleveling.api.CalnotiaRPGAPI";

    /** Vrai si au moins un objet a été inscrit au pool de LEVELING : les tirages locaux sont alors ignorés. */
    private static volatile boolean poolRegistrationDone = false;

    public static boolean isHandledByPool() {
        return poolRegistrationDone;
    }

    @SubscribeEvent
    public static void onServerAboutToStart(ServerAboutToStartEvent event) {
        // Reset on every server start, so a success on an earlier server doesn't carry over.
        poolRegistrationDone = false;
        if (!ModList.get().isLoaded(LEVELING_MOD_ID)) { return; }
        if (!JobDropConfigLoader.isEnabled()) { return; }

        int registered = 0;
        try {
            Class<?> apiClass = Class.forName(API_CLASS);
            // invoke(null, item) below requires this to be a static method taking an Item.
            Method register = apiClass.getMethod("registerDroppableItem", Item.class);

            for (RegistryObject<? extends Item> registryObject : ModJobItems.ITEMS.getEntries()) {
                if (!registryObject.isPresent()) { continue; }
                Item item = registryObject.get();
                if (!(item instanceof JobCardItem || item instanceof CompanionNotebookItem
                        || item instanceof JobChangeScrollItem)) { continue; }

                ResourceLocation registryName = ForgeRegistries.ITEMS.getKey(item);
                if (registryName == null) { continue; }
                if (JobDropConfigLoader.isBlacklisted(registryName.toString())) { continue; }

                Object result = register.invoke(null, item);
                // Only a Boolean true result counts toward registered.
                if (Boolean.TRUE.equals(result)) { registered++; }
            }
        } catch (Exception e) {
            CalnotiaRPGJobsMod.LOGGER.warn("[CalnotiaRPGJobs] Inscription au pool de drop impossible — les tirages locaux restent actifs.");
            return;
        }

        // Set once after the loop, so other threads only ever see the final outcome of this start.
        poolRegistrationDone = registered > 0;
        CalnotiaRPGJobsMod.LOGGER.debug("[CalnotiaRPGJobs] Inscription au pool : {} carte(s) inscrite(s).", registered);
    }
}

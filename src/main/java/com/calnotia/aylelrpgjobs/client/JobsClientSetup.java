/*
 * Client-only setup on the mod event bus. During client setup it hooks the leveling grimoire
 * compatibility when the "aylelrpgleveling" mod is present. It then queues the binding of the job
 * master menu type to a factory that opens a JobMasterFusionScreen. When renderers are registered,
 * it attaches JobMasterRenderer to the job master entity type.
 */
package com.calnotia.aylelrpgjobs.client;

import com.calnotia.aylelrpgjobs.client.gui.JobMasterFusionScreen;
import com.calnotia.aylelrpgjobs.client.renderer.JobMasterRenderer;
import com.calnotia.aylelrpgjobs.compat.LevelingGrimoireCompat;
import com.calnotia.aylelrpgjobs.entity.ModJobEntities;
import com.calnotia.aylelrpgjobs.menu.JobMasterFusionMenu;
import com.calnotia.aylelrpgjobs.menu.ModJobMenus;

import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;

/**
 * Initialisation des éléments de jeu spécifiques au client :
 * l'écran de la {@link JobMasterFusionMenu} et le rendu visuel du Maître des Métiers.
 */
@Mod.EventBusSubscriber(modid = "aylelrpgjobs", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public class JobsClientSetup {

    @SubscribeEvent
    public static void onClientSetup(FMLClientSetupEvent event) {
        // The compat hook runs only when the mod with that id is loaded, so nothing from it is
        // called otherwise.
        if (ModList.get().isLoaded("aylelrpgleveling"))
            LevelingGrimoireCompat.register();

        // enqueueWork defers the screen registration to the main client thread after the setup
        // event. Each time a menu of this type opens, the factory builds a new screen from the
        // menu, inventory and title.
        event.enqueueWork(() ->
                MenuScreens.m_96206_(
                        ModJobMenus.JOB_MASTER_MENU.get(),
                        (menu, inv, title) -> new JobMasterFusionScreen(menu, inv, title)
                )
        );
    }

    @SubscribeEvent
    public static void onRegisterRenderers(EntityRenderersEvent.RegisterRenderers event) {
        // The entity type supplier is resolved here, and the constructor reference is the factory
        // the game calls with the renderer context.
        event.registerEntityRenderer(ModJobEntities.JOB_MASTER.get(), JobMasterRenderer::new);
    }
}

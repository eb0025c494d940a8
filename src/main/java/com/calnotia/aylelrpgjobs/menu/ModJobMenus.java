package com.calnotia.aylelrpgjobs.menu;

import net.minecraft.world.inventory.MenuType;
import net.minecraftforge.common.extensions.IForgeMenuType;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/**
 * Registre des menus du mod.
 */
public class ModJobMenus {

    public static final DeferredRegister<MenuType<?>> MENUS =
            DeferredRegister.create(ForgeRegistries.MENU_TYPES, "aylelrpgjobs");

    /** Menu du Maître des métiers ; le client le construit depuis le buffer écrit par le serveur. */
    public static final RegistryObject<MenuType<JobMasterFusionMenu>> JOB_MASTER_MENU =
            MENUS.register("job_master_menu", () -> IForgeMenuType.create(JobMasterFusionMenu::new));
}

/*
 * Registers a single creative-mode tab through a deferred register, which must be bound to the mod
 * event bus by `register` while the mod is being constructed. Forge then runs the tab supplier
 * during registration, and the tab's contents list is only filled when Minecraft builds the tab's
 * display items. The item getters sit inside lambdas so they are read after the items themselves
 * exist.
 */
package com.calnotia.aylelrpgjobs;

import com.calnotia.aylelrpgjobs.item.ModJobItems;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.RegistryObject;

/**
 * Onglet créatif du mod "Calnotia RPG Jobs".
 */
public class OngletsCreatifsJobs {

    /**
     * The namespace string must stay equal to CalnotiaRPGJobsMod.MOD_ID, or the tab will be
     * registered under another namespace.
     */
    public static final DeferredRegister<CreativeModeTab> CREATIVE_MODE_TABS =
        DeferredRegister.create(
            Registries.f_279569_,
            "aylelrpgjobs"
        );

    /**
     * The builder calls set, in order, the title from a translation key, the icon (a Miner card),
     * and the display-items callback, and end with the build call. The registry name
     * "calnotia_rpg_jobs" also appears in the translation key.
     */
    public static final RegistryObject<CreativeModeTab> CALNOTIA_RPG_JOBS =
        CREATIVE_MODE_TABS.register("calnotia_rpg_jobs", () -> CreativeModeTab.builder()
            .m_257941_(Component.m_237115_("itemGroup.aylelrpgjobs.calnotia_rpg_jobs"))
            .m_257737_(() -> new ItemStack(ModJobItems.MINER_CARD.get()))
            .m_257501_((parameters, output) -> {
                // The order of the accept calls below is the order the items appear in the tab. A
                // getter used here before its item is registered would fail, which is why the
                // lookup is inside the callback.
                output.m_246326_(ModJobItems.MINER_CARD.get());
                output.m_246326_(ModJobItems.LUMBERJACK_CARD.get());
                output.m_246326_(ModJobItems.EXCAVATOR_CARD.get());
                output.m_246326_(ModJobItems.FARMER_CARD.get());
                output.m_246326_(ModJobItems.BUILDER_CARD.get());
                output.m_246326_(ModJobItems.SMELTER_CARD.get());
                output.m_246326_(ModJobItems.APOTHECARY_CARD.get());
                output.m_246326_(ModJobItems.FISHER_CARD.get());
                output.m_246326_(ModJobItems.ENCHANTER_CARD.get());
                output.m_246326_(ModJobItems.HUNTER_CARD.get());
                output.m_246326_(ModJobItems.COMPANION_NOTEBOOK.get());
                output.m_246326_(ModJobItems.JOB_CHANGE_SCROLL.get());
                // Poissons, par rareté
                ModJobItems.getAllFishByRarity().forEach(output::m_246326_);
                // Poissons cuits, par rareté
                ModJobItems.getAllCookedFishByRarity().forEach(output::m_246326_);
                // Trophées de chasseur
                ModJobItems.getAllHunterTrophies().forEach(output::m_246326_);
                // The bounty notice and the Job Master item come after the fish and trophy lists,
                // so they stay at the end of the tab.
                output.m_246326_(ModJobItems.HUNTER_BOUNTY_NOTICE.get());
                output.m_246326_(ModJobItems.JOB_MASTER.get());
            })
            .m_257652_());

    /** Enregistre l'onglet créatif sur le bus de mod de Forge. */
    public static void register(IEventBus eventBus) {
        // Binding must happen before the registry events fire; a register created but never bound
        // adds no tab.
        CREATIVE_MODE_TABS.register(eventBus);
    }
}

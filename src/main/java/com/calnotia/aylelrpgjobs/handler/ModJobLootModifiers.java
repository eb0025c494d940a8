/*
 * Registers this mod's global loot modifier codecs under the aylelrpgjobs namespace.
 */
package com.calnotia.aylelrpgjobs.handler;

import com.mojang.serialization.Codec;

import net.minecraftforge.common.loot.IGlobalLootModifier;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/**
 * Forge loot modifier registry for this mod's custom injectors, including
 * {@link #JOBS_CHEST_DROP}.
 */
public class ModJobLootModifiers {

    /**
     * Deferred register for loot modifier codecs; it must be attached to the mod event bus before
     * its entries register.
     */
    public static final DeferredRegister<Codec<? extends IGlobalLootModifier>> LOOT_MODIFIERS =
            DeferredRegister.create(ForgeRegistries.Keys.GLOBAL_LOOT_MODIFIER_SERIALIZERS,
                    "aylelrpgjobs");

    /**
     * Binds JobCardChestDropHandler.CODEC to the id jobs_chest_drop, the name that loot modifier
     * JSON files refer to.
     */
    public static final RegistryObject<Codec<JobCardChestDropHandler>> JOBS_CHEST_DROP =
            LOOT_MODIFIERS.register("jobs_chest_drop", () -> JobCardChestDropHandler.CODEC);
}

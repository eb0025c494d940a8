// Stand-in for Minecraft 1.20.1: only the members this mod calls.
package net.minecraft.world.item.alchemy;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

/** Registered as minecraft:<id>; a host registers more potions in BuiltInRegistries.POTION. */
public class Potions {
    /** EMPTY: what PotionUtils gives for a stack without a known potion */
    public static final Potion f_43598_ = register("empty", new Potion());

    private static Potion register(String id, Potion potion) {
        return BuiltInRegistries.POTION.register(new ResourceLocation("minecraft", id), potion);
    }
}

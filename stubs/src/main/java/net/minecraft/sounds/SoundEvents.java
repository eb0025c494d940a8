// Stand-in for Minecraft 1.20.1: only the members this mod calls.
package net.minecraft.sounds;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

/** Only existence matters to the mod; registered under minecraft:<id>. */
public class SoundEvents {
    public static final SoundEvent f_11669_ = register("block.anvil.land");
    public static final SoundEvent f_12275_ = register("entity.player.levelup");
    public static final SoundEvent f_12503_ = register("entity.villager.ambient");
    public static final SoundEvent f_12505_ = register("entity.villager.death");
    public static final SoundEvent f_12506_ = register("entity.villager.hurt");

    private static SoundEvent register(String id) {
        ResourceLocation loc = new ResourceLocation(id);
        return BuiltInRegistries.SOUND_EVENT.register(loc, SoundEvent.m_262824_(loc));
    }
}

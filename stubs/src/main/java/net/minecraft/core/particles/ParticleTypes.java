// Stand-in for Minecraft 1.20.1: only the members this mod calls.
package net.minecraft.core.particles;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

/** Only existence matters to the mod; the ids are registered under minecraft:. */
public class ParticleTypes {
    public static final SimpleParticleType f_123748_ = register("happy_villager");
    public static final SimpleParticleType f_123755_ = register("large_smoke");
    public static final SimpleParticleType f_123762_ = register("smoke");
    public static final SimpleParticleType f_123797_ = register("crit");
    public static final SimpleParticleType f_175828_ = register("wax_off");
    public static final SimpleParticleType f_175830_ = register("scrape");

    private static SimpleParticleType register(String id) {
        return BuiltInRegistries.PARTICLE_TYPE.register(new ResourceLocation(id), new SimpleParticleType(false));
    }
}

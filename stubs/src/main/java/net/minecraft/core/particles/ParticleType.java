// Stand-in for Minecraft 1.20.1: only the members this mod calls.
package net.minecraft.core.particles;

public abstract class ParticleType<T extends ParticleOptions> {
    protected ParticleType() {}
}

// Stand-in for Minecraft 1.20.1: only the members this mod calls.
package net.minecraft.world.entity;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.Level;

/** An experience orb holding its value. */
public class ExperienceOrb extends Entity {
    private int value;

    public ExperienceOrb(Level level, double x, double y, double z, int value) {
        super(EntityType.EXPERIENCE_ORB, level);
        m_7678_(x, y, z, 0F, 0F);
        this.value = value;
    }

    @Override protected void m_7380_(CompoundTag tag) { tag.m_128405_("Value", value); }
    @Override protected void m_7378_(CompoundTag tag) { value = tag.m_128451_("Value"); }
}

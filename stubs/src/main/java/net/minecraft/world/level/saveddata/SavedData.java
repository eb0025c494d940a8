// Stand-in for Minecraft 1.20.1 with Forge 47: only the members this mod calls.
package net.minecraft.world.level.saveddata;

import net.minecraft.nbt.CompoundTag;

public abstract class SavedData {
    public abstract CompoundTag m_7176_(CompoundTag tag);

    public void m_77762_() { m_77760_(true); }

    /** setDirty: the stand-in never writes the world to disk, so nothing waits on this. */
    public void m_77760_(boolean dirty) {}
}

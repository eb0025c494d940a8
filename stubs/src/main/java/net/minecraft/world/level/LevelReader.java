// Stand-in for Minecraft 1.20.1: only the members this mod calls.
package net.minecraft.world.level;

public interface LevelReader extends BlockGetter {
    boolean m_5776_();

    default boolean isClientSide() { return m_5776_(); }
}

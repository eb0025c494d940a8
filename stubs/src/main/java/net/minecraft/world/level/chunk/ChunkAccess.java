// Stand-in for Minecraft 1.20.1: only the members this mod calls.
package net.minecraft.world.level.chunk;

import net.minecraft.world.level.ChunkPos;

/** What ChunkEvent hands out (an interface here, since LevelChunk extends Forge's CapabilityProvider). */
public interface ChunkAccess {
    ChunkPos m_7697_();
}

// Stand-in for Minecraft 1.20.1 with Forge 47: only the members this mod calls.
package net.minecraft.server.level;

import javax.annotation.Nullable;

import net.minecraft.world.level.chunk.LevelChunk;

public class ServerChunkCache {
    private final ServerLevel level;

    public ServerChunkCache(ServerLevel level) { this.level = level; }

    /** The chunk if it is loaded (made), else null: never loads one. */
    @Nullable public LevelChunk m_7131_(int x, int z) { return level.getLoadedChunk(x, z); }
}

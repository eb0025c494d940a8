package com.calnotia.aylelrpgjobs.compat;

import com.calnotia.aylelrpgjobs.capability.chunk.ChunkProtectedBlocksData;
import com.calnotia.aylelrpgjobs.capability.chunk.ChunkProtectedBlocksDataProvider;
import com.calnotia.aylelrpgleveling.api.CalnotiaRPGAPI;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.chunk.LevelChunk;

/**
 * Registers a block-protection predicate with CalnotiaRPGLeveling backed by the
 * per-chunk protected-blocks capability.
 */
public final class LevelingBlockProtectionCompat {

    private LevelingBlockProtectionCompat() {}

    public static void register() {
        CalnotiaRPGAPI.registerBlockProtection(LevelingBlockProtectionCompat::isProtected);
    }

    /**
     * True if {@code pos} in {@code level} is recorded in its chunk's protected-blocks
     * data, or if the chunk is not loaded.
     */
    private static boolean isProtected(ServerLevel level, BlockPos pos) {
        // The >> 4 turns block coordinates into chunk coordinates and floors negatives. Block x −1
        // gives chunk −1, and x 31 gives chunk 1.
        LevelChunk chunk = level.m_7726_().m_7131_(pos.m_123341_() >> 4, pos.m_123343_() >> 4);
        // A chunk that is not loaded is treated as protected.
        if (chunk == null) return true;
        ChunkProtectedBlocksData data = chunk
                .getCapability(ChunkProtectedBlocksDataProvider.CHUNK_PROTECTED_BLOCKS)
                .orElse(null);
        // No capability or empty data means not protected. The empty check skips the per-position
        // lookup.
        return data != null && !data.isEmpty() && data.isProtected(pos);
    }
}

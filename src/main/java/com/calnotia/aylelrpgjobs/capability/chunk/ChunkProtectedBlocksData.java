package com.calnotia.aylelrpgjobs.capability.chunk;

import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;

import org.jetbrains.annotations.Nullable;

/**
 * Chunk-attached set of protected block positions, each with its owner.
 */
public interface ChunkProtectedBlocksData {

    /**
     * Marks {@code pos} as protected by {@code ownerUuid}.
     *
     * @return false if the block was already protected or if the
     *         chunk's owner-palette is full.
     */
    boolean protect(BlockPos pos, UUID ownerUuid);

    /**
     * Removes protection from {@code pos} only if {@code expectedOwner} matches
     * the recorded owner.
     *
     * @return true if the protection was removed, false if {@code pos} was not
     *         protected or the recorded owner differs from {@code expectedOwner}.
     */
    boolean unprotect(BlockPos pos, UUID expectedOwner);

    /**
     * Removes protection from {@code pos} unconditionally.
     *
     * @return true if the block was protected and is now unprotected.
     */
    boolean unprotectForced(BlockPos pos);

    /**
     * True when the position has a recorded owner, whoever it is.
     */
    boolean isProtected(BlockPos pos);

    /**
     * Null when the position is not protected.
     */
    @Nullable
    UUID getOwner(BlockPos pos);

    /**
     * Removes all protections owned by {@code ownerUuid} in this chunk.
     *
     * @return the number of block positions released.
     */
    int unprotectAllOwnedBy(UUID ownerUuid);

    /**
     * Returns a snapshot of the owners recorded in this chunk.
     *
     * The returned list is independent of internal state — callers may mutate it.
     */
    List<UUID> getOwners();

    /**
     * Counts protected positions, not owners. getOwners can still list owners that no longer
     * protect any block in this chunk, because their palette entries are kept.
     */
    int count();

    boolean isEmpty();
}

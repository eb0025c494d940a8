package com.calnotia.aylelrpgjobs.capability.chunk;

import it.unimi.dsi.fastutil.longs.Long2ByteMap;
import it.unimi.dsi.fastutil.longs.Long2ByteOpenHashMap;
import it.unimi.dsi.fastutil.objects.ObjectIterator;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.chunk.LevelChunk;

import org.jetbrains.annotations.Nullable;

/**
 * Compact storage of protected block positions inside a single chunk.
 *
 * Layout:
 *   - {@link #positions}: long2byte map of packed BlockPos → owner palette index
 *   - {@link #palette}: list of unique owner UUIDs (max {@value #MAX_PALETTE_SIZE})
 *
 * Each owner UUID is stored once in the palette regardless of how many blocks
 * reference it.
 */
public class ChunkProtectedBlocksDataImpl implements ChunkProtectedBlocksData {

    /** byte values 0..254 are valid palette indices; 255 (-1) is the "absent" sentinel. */
    private static final int MAX_PALETTE_SIZE = 255;

    /**
     * Keys are packed positions, and values are palette indices stored as signed bytes.
     */
    private final Long2ByteOpenHashMap positions = new Long2ByteOpenHashMap();
    /**
     * Entries are only appended, never removed or reordered, so stored indices stay valid.
     */
    private final List<UUID> palette = new ArrayList<>();

    /** Held only to flag the chunk dirty after mutations. May be null. */
    @Nullable private LevelChunk chunk;

    public ChunkProtectedBlocksDataImpl(@Nullable LevelChunk chunk) {
        this.chunk = chunk;
        // Lookups and removals of missing keys return -1, which is how absence is detected below.
        // For this reason palette index 255 is never handed out.
        this.positions.defaultReturnValue((byte) -1);
    }

    @Override
    public boolean protect(BlockPos pos, UUID ownerUuid) {
        long key = pos.m_121878_();
        // A protected position keeps its first owner. Protecting it again fails for everyone,
        // including that owner.
        if (positions.containsKey(key)) {
            return false;
        }

        int paletteIdx = indexOf(ownerUuid);
        if (paletteIdx < 0) {
            // The cap keeps indices within 0..254, so the byte cast never produces the -1
            // sentinel. For example, index 254 is stored as byte -2.
            if (palette.size() >= MAX_PALETTE_SIZE) {
                return false;
            }
            palette.add(ownerUuid);
            paletteIdx = palette.size() - 1;
        }

        positions.put(key, (byte) paletteIdx);
        markDirty();
        return true;
    }

    @Override
    public boolean unprotect(BlockPos pos, UUID expectedOwner) {
        UUID actualOwner = getOwner(pos);
        if (actualOwner == null || !actualOwner.equals(expectedOwner)) {
            return false;
        }
        return unprotectForced(pos);
    }

    @Override
    public boolean unprotectForced(BlockPos pos) {
        byte removed = positions.remove(pos.m_121878_());
        // -1 means the key was absent. Real indices never cast to -1.
        if (removed == -1) {
            return false;
        }
        // The owner's palette entry is kept even if no position references it any more.
        markDirty();
        return true;
    }

    @Override
    public int unprotectAllOwnedBy(UUID ownerUuid) {
        int idx = indexOf(ownerUuid);
        if (idx < 0) return 0;

        // Compared as signed bytes on both sides, so index 254 matches the stored -2.
        byte target = (byte) idx;
        int removed = 0;
        // Removing through the iterator keeps the map consistent during the scan. Every protected
        // position in the chunk is visited.
        ObjectIterator<Long2ByteMap.Entry> it = positions.long2ByteEntrySet().iterator();
        while (it.hasNext()) {
            if (it.next().getByteValue() == target) {
                it.remove();
                removed++;
            }
        }
        if (removed > 0) markDirty();
        return removed;
    }

    @Override
    public boolean isProtected(BlockPos pos) {
        return positions.containsKey(pos.m_121878_());
    }

    @Override
    @Nullable
    public UUID getOwner(BlockPos pos) {
        byte idx = positions.get(pos.m_121878_());
        if (idx == -1) return null;
        // Reads the byte as unsigned, so byte -2 becomes index 254.
        int i = idx & 0xFF;
        // Indices without a palette entry read as unowned.
        return i < palette.size() ? palette.get(i) : null;
    }

    @Override
    public List<UUID> getOwners() {
        return new ArrayList<>(palette);
    }

    @Override
    public int count() {
        return positions.size();
    }

    @Override
    public boolean isEmpty() {
        return positions.isEmpty();
    }

    /**
     * Linear scan over at most 255 entries.
     */
    private int indexOf(UUID uuid) {
        for (int i = 0; i < palette.size(); i++) {
            if (palette.get(i).equals(uuid)) return i;
        }
        return -1;
    }

    private void markDirty() {
        if (chunk != null) chunk.m_8092_(true);
    }

    /** Internal accessors used by {@link ChunkProtectedBlocksDataSerializer}. */
    Long2ByteOpenHashMap rawPositions() { return positions; }
    /**
     * Live references. The serializer clears and refills them directly, without marking the chunk
     * dirty.
     */
    List<UUID> rawPalette() { return palette; }

    /** Replaces the chunk that is flagged dirty after mutations. */
    void attachChunk(LevelChunk chunk) { this.chunk = chunk; }
}

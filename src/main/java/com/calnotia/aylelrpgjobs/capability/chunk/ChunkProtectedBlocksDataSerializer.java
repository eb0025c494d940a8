/*
 * Turns the store's position map and owner palette into two parallel arrays plus a palette list,
 * and rebuilds both structures in place on load. Saving walks the map entries once, so the key and
 * the byte of each entry land at the same index. Loading clears everything first, then fills the
 * palette before the positions, because each position is kept only if its index fits the loaded
 * palette.
 */
package com.calnotia.aylelrpgjobs.capability.chunk;

import it.unimi.dsi.fastutil.longs.Long2ByteMap;
import it.unimi.dsi.fastutil.longs.Long2ByteOpenHashMap;

import java.util.List;
import java.util.UUID;

import net.minecraft.nbt.ByteArrayTag;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.LongArrayTag;

/**
 * NBT format for {@link ChunkProtectedBlocksDataImpl}.
 *
 * Three top-level tags:
 *
 *   Positions : long[]      packed BlockPos
 *   Owners    : byte[]      palette index per position
 *   Palette   : ListTag     [CompoundTag{Id: UUID}, ...]
 *
 * The palette list preserves order so indices stay stable across save/load cycles.
 */
public class ChunkProtectedBlocksDataSerializer {

    private static final String KEY_POSITIONS = "Positions";
    private static final String KEY_OWNERS    = "Owners";
    private static final String KEY_PALETTE   = "Palette";

    private ChunkProtectedBlocksDataSerializer() {}

    public static CompoundTag serialize(ChunkProtectedBlocksDataImpl data) {
        CompoundTag root = new CompoundTag();
        Long2ByteOpenHashMap map = data.rawPositions();

        // An empty store produces a compound with no tags, which loading treats as an empty store.
        if (map.isEmpty()) {
            return root;
        }

        // The arrays are sized from the map, so the entry loop fills exactly n slots.
        int n = map.size();
        long[] positions = new long[n];
        byte[] owners = new byte[n];
        int i = 0;
        for (Long2ByteMap.Entry e : map.long2ByteEntrySet()) {
            positions[i] = e.getLongKey();
            // Owner bytes are copied as signed values; palette index 200 is stored as -56 and
            // becomes 200 again through the & 0xFF on load.
            owners[i] = e.getByteValue();
            i++;
        }
        root.m_128365_(KEY_POSITIONS, new LongArrayTag(positions));
        root.m_128365_(KEY_OWNERS, new ByteArrayTag(owners));

        ListTag palette = new ListTag();
        for (UUID uuid : data.rawPalette()) {
            CompoundTag entry = new CompoundTag();
            entry.m_128362_("Id", uuid);
            palette.add(entry);
        }
        root.m_128365_(KEY_PALETTE, palette);

        return root;
    }

    public static void deserialize(ChunkProtectedBlocksDataImpl data, CompoundTag tag) {
        Long2ByteOpenHashMap map = data.rawPositions();
        List<UUID> palette = data.rawPalette();
        // Clearing first means each early return below leaves an empty or partly filled store
        // rather than data mixed with the previous contents.
        map.clear();
        palette.clear();

        if (!tag.m_128441_(KEY_POSITIONS) || !tag.m_128441_(KEY_OWNERS)) return;

        long[] positions = tag.m_128467_(KEY_POSITIONS);
        byte[] owners = tag.m_128463_(KEY_OWNERS);
        // Arrays of different lengths cannot be paired by index, so no positions are loaded.
        if (positions.length != owners.length) return;

        ListTag paletteTag = tag.m_128437_(KEY_PALETTE, 10);
        for (int i = 0; i < paletteTag.size(); i++) {
            CompoundTag entry = paletteTag.m_128728_(i);
            // Palette entries read before the bad one stay in the list, but no positions are
            // loaded.
            if (!entry.m_128403_("Id")) return; // abort on malformed entry
            palette.add(entry.m_128342_("Id"));
        }

        // With an empty palette no owner index can be valid.
        if (palette.isEmpty()) return;

        for (int i = 0; i < positions.length; i++) {
            // A byte of -56 gives index 200, which is kept only if the palette holds more than 200
            // owners; positions with out-of-range indices are dropped without notice.
            int idx = owners[i] & 0xFF;
            if (idx < palette.size()) {
                map.put(positions[i], owners[i]);
            }
        }
    }
}

// Stand-in for Minecraft 1.20.1: only the members this mod calls.
package net.minecraft.core;

public class BlockPos extends Vec3i {
    public BlockPos(int x, int y, int z) { super(x, y, z); }

    /** asLong: x in bits 38-63, z in 12-37, y in 0-11 (vanilla packing). */
    public long m_121878_() {
        return ((long) m_123341_() & 0x3FFFFFFL) << 38 | ((long) m_123343_() & 0x3FFFFFFL) << 12 | (long) m_123342_() & 0xFFFL;
    }

    /** above */
    public BlockPos m_7494_() { return new BlockPos(m_123341_(), m_123342_() + 1, m_123343_()); }

    /** relative(Direction) */
    public BlockPos m_121945_(Direction d) { return new BlockPos(m_123341_() + d.stepX, m_123342_() + d.stepY, m_123343_() + d.stepZ); }

    public BlockPos immutable() { return this; }
}

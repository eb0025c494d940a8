// Stand-in for Minecraft 1.20.1: only the members this mod calls.
package net.minecraft.world.level;

public class ChunkPos {
    public final int f_45578_;
    public final int f_45579_;

    public ChunkPos(int x, int z) { this.f_45578_ = x; this.f_45579_ = z; }

    public int m_45604_() { return f_45578_ << 4; }

    public int m_45605_() { return f_45579_ << 4; }

    @Override public boolean equals(Object o) { return o instanceof ChunkPos c && c.f_45578_ == f_45578_ && c.f_45579_ == f_45579_; }

    /**
     * Differs from vanilla, whose hash scrambles z the same way it scrambles x.
     */
    @Override public int hashCode() { return 1664525 * f_45578_ + 1013904223 ^ f_45579_ * 31; }

    @Override public String toString() { return "[" + f_45578_ + ", " + f_45579_ + "]"; }
}

// Stand-in for Minecraft 1.20.1: only the members this mod calls.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public class ByteTag extends NumericTag {
    private final byte data;
    private ByteTag(byte data) { this.data = data; }
    /**
     * Allocates on each call, unlike vanilla's cache of all 256 values.
     */
    public static ByteTag valueOf(byte data) { return new ByteTag(data); }
    @Override public Number getAsNumber() { return data; }
    @Override public byte getId() { return TAG_BYTE; }
    @Override public Tag copy() { return this; }
    @Override public void write(DataOutput out) throws IOException { out.writeByte(data); }
}

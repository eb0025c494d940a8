// Stand-in for Minecraft 1.20.1: only the members this mod calls.
package net.minecraft.nbt;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.GZIPOutputStream;

public class NbtIo {
    /** writeCompressed: GZIP'd binary NBT, an unnamed root compound. */
    public static void m_128947_(CompoundTag tag, OutputStream out) throws IOException {
        DataOutputStream data = new DataOutputStream(new GZIPOutputStream(out));
        data.writeByte(tag.getId());
        data.writeUTF("");
        tag.write(data);
        data.close();
    }
}

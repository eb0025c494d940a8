// Stand-in for Forge 47 (Minecraft 1.20.1): only the members this mod calls.
package net.minecraftforge.fml.loading;

import java.nio.file.Path;

public enum FMLPaths {
    CONFIGDIR;

    private Path path;

    public Path get() { return path; }

    /** Stand-in only: the launcher points the folder somewhere. */
    public void set(Path path) { this.path = path; }
}

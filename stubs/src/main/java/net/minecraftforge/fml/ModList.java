// Stand-in for Forge 47 (Minecraft 1.20.1): only the members this mod calls.
package net.minecraftforge.fml;

import java.util.Set;

public class ModList {
    private static ModList instance = new ModList(Set.of());
    private final Set<String> loaded;

    private ModList(Set<String> loaded) { this.loaded = loaded; }

    public static ModList get() { return instance; }

    public boolean isLoaded(String modId) { return loaded.contains(modId); }

    /** Stand-in only: the launcher says which mods are loaded. */
    public static void setLoaded(Set<String> modIds) { instance = new ModList(Set.copyOf(modIds)); }
}

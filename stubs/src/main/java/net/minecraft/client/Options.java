// Stand-in for Minecraft 1.20.1: only the members this mod calls.
package net.minecraft.client;

public class Options {
    public boolean f_92062_;
    /** keyMappings: RegisterKeyMappingsEvent.register appends to it. */
    public KeyMapping[] f_92059_ = new KeyMapping[0];

    public Options() {}
}

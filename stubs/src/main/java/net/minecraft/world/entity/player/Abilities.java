// Stand-in for Minecraft 1.20.1: only the members this mod calls.
package net.minecraft.world.entity.player;

public class Abilities {
    /** instabuild: set in creative mode (blocks break at once, items are not used up). */
    public boolean f_35937_;
}

// Stand-in for Minecraft 1.20.1: only the members this mod calls.
package net.minecraft.world.entity.ai.goal;

/** A mob behaviour; goals are registered but never run (no AI here). */
public abstract class Goal {
}

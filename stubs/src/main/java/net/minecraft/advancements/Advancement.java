// Stand-in for Minecraft 1.20.1: only the members this mod calls.
package net.minecraft.advancements;

import java.util.List;

import net.minecraft.resources.ResourceLocation;

/** An advancement as read from its JSON: its id, its criteria names and requirements (each group needs one of its criteria). */
public class Advancement {
    private final ResourceLocation id;
    private final List<List<String>> requirements;

    public Advancement(ResourceLocation id, List<List<String>> requirements) {
        this.id = id;
        this.requirements = requirements;
    }

    public List<List<String>> requirements() { return requirements; }

    @Override public String toString() { return "Advancement{" + id + "}"; }
}

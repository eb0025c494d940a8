// Stand-in for Minecraft 1.20.1: only the members this mod calls.
package net.minecraft.stats;

import net.minecraft.resources.ResourceLocation;

public class Stats {
    /** FISH_CAUGHT (a custom stat id, as Player.awardStat(ResourceLocation, int) takes). */
    public static final ResourceLocation f_12939_ = new ResourceLocation("fish_caught");
}

// Stand-in for Minecraft 1.20.1: only the members this mod calls.
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;

/** Members are filled by the vanilla item constants (Items). */
public final class ItemTags {
    /** FISHES */
    public static final TagKey<Item> f_13156_ = TagKey.m_203882_(Registries.ITEM, new ResourceLocation("fishes"));
}

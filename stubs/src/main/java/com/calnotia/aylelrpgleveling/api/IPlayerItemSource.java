// Stand-in for the companion leveling API: only the members this mod calls.
package com.calnotia.aylelrpgleveling.api;

import net.minecraft.world.item.ItemStack;

public interface IPlayerItemSource {
    String getId();

    ItemStack getItem(int slot);

    /** False when the slot is invalid or empty, the stack empty, or the source not writable. */
    boolean setItem(int slot, ItemStack stack);

    ItemStack removeItem(int slot, int count);
}

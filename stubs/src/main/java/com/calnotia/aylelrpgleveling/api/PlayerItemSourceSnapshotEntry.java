// Stand-in for the companion leveling API: only the members this mod calls.
package com.calnotia.aylelrpgleveling.api;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

public record PlayerItemSourceSnapshotEntry(String sourceId, Component sourceLabel, int slot, ItemStack stack,
                                            boolean isInInventory) {
}

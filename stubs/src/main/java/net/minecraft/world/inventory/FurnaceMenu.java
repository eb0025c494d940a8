// Stand-in for Minecraft 1.20.1: only the members this mod calls.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;

public class FurnaceMenu extends AbstractFurnaceMenu {
    /** Stand-in host constructor: the furnace block entity as the container. */
    public FurnaceMenu(int containerId, Inventory inventory, Container furnace) {
        super(null, containerId, inventory, furnace);
    }
}

// Stand-in for Minecraft 1.20.1: only the members this mod calls.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/** Slots 0 input, 1 fuel, 2 result of the furnace container, then the player inventory. */
public abstract class AbstractFurnaceMenu extends AbstractContainerMenu {
    /** Stand-in host constructor (vanilla also takes the recipe type, book type and data). */
    protected AbstractFurnaceMenu(MenuType<?> menuType, int containerId, Inventory inventory, Container container) {
        super(menuType, containerId);
        m_38897_(new Slot(container, 0, 56, 17));
        m_38897_(new Slot(container, 1, 56, 53));
        m_38897_(new Slot(container, 2, 116, 35));
        addPlayerSlots(inventory, 8, 84);
    }

    @Override
    public boolean m_6875_(Player player) { return true; }

    @Override
    public ItemStack m_7648_(Player player, int index) { return ItemStack.f_41583_; }
}

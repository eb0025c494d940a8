// Stand-in for Minecraft 1.20.1: only the members this mod calls.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/** Slot 0 the item, 1 the lapis, then the player inventory; enchanting itself is left to the host (set the slots). */
public class EnchantmentMenu extends AbstractContainerMenu {
    private final Container enchantSlots = new SimpleContainer(2);

    public EnchantmentMenu(int containerId, Inventory inventory) {
        super(null, containerId);
        m_38897_(new Slot(enchantSlots, 0, 15, 47));
        m_38897_(new Slot(enchantSlots, 1, 35, 47));
        addPlayerSlots(inventory, 8, 84);
    }

    @Override
    public boolean m_6875_(Player player) { return true; }

    @Override
    public ItemStack m_7648_(Player player, int index) { return ItemStack.f_41583_; }
}

// Stand-in for Minecraft 1.20.1: only the members this mod calls.
package net.minecraft.world.entity.player;

import java.util.Arrays;
import java.util.List;

import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

/**
 * A player's inventory: 36 main slots (0-8 the hotbar), 4 armour, 1 offhand, in that slot order.
 * `items` and `f_35974_` are the same list.
 */
public class Inventory implements Container {
    public final List<ItemStack> f_35974_ = Arrays.asList(filled(36));
    public final List<ItemStack> items = f_35974_;
    public final List<ItemStack> armor = Arrays.asList(filled(4));
    public final List<ItemStack> offhand = Arrays.asList(filled(1));
    /** The selected hotbar slot (0-8): the main hand. */
    public int selected;
    public final Player player;

    public Inventory(Player player) { this.player = player; }

    private static ItemStack[] filled(int n) {
        ItemStack[] a = new ItemStack[n];
        Arrays.fill(a, ItemStack.f_41583_);
        return a;
    }

    private List<ItemStack> listFor(int slot) {
        return slot < 36 ? items : slot < 40 ? armor : offhand;
    }

    private int indexIn(int slot) { return slot < 36 ? slot : slot < 40 ? slot - 36 : slot - 40; }

    /**
     * add: merges into stacks of the same item and tags, then fills empty main slots; the stack is
     * reduced by what was placed. True when all of it fits.
     */
    public boolean m_36054_(ItemStack stack) {
        if (stack.m_41619_()) return false;
        for (int i = 0; i < items.size() && !stack.m_41619_(); i++) {
            ItemStack slot = items.get(i);
            if (!slot.m_41619_() && ItemStack.m_150942_(slot, stack)) {
                int move = Math.min(stack.m_41613_(), slot.m_41741_() - slot.m_41613_());
                if (move > 0) {
                    slot.m_41769_(move);
                    stack.m_41774_(move);
                }
            }
        }
        for (int i = 0; i < items.size() && !stack.m_41619_(); i++) {
            if (items.get(i).m_41619_()) {
                int move = Math.min(stack.m_41613_(), stack.m_41741_());
                items.set(i, stack.m_255036_(move));
                stack.m_41774_(move);
            }
        }
        return stack.m_41619_();
    }

    public boolean add(ItemStack stack) { return m_36054_(stack); }

    @Override public int m_6643_() { return 41; }
    public int getContainerSize() { return m_6643_(); }

    @Override public ItemStack m_8020_(int slot) {
        if (slot < 0 || slot >= m_6643_()) return ItemStack.f_41583_;
        return listFor(slot).get(indexIn(slot));
    }
    public ItemStack getItem(int slot) { return m_8020_(slot); }

    @Override public void m_6836_(int slot, ItemStack stack) {
        if (slot >= 0 && slot < m_6643_()) listFor(slot).set(indexIn(slot), stack);
    }

    @Override public void m_6596_() {}
}

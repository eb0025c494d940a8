// Stand-in for Minecraft 1.20.1: only the members this mod calls.
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;
import javax.annotation.Nullable;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public abstract class AbstractContainerMenu {
    /** slots */
    public final List<Slot> f_38839_ = new ArrayList<>();
    private final List<ItemStack> lastSlots = new ArrayList<>();
    private final List<ContainerListener> containerListeners = new ArrayList<>();
    @Nullable private final MenuType<?> menuType;

    protected AbstractContainerMenu(@Nullable MenuType<?> menuType, int containerId) {
        this.menuType = menuType;
    }

    /** getType: the menu's type (vanilla throws when it has none) */
    public MenuType<?> m_6772_() {
        if (menuType == null) throw new UnsupportedOperationException("Unable to construct this menu by type");
        return menuType;
    }

    /** addSlot */
    protected Slot m_38897_(Slot slot) {
        slot.f_40219_ = f_38839_.size();
        f_38839_.add(slot);
        lastSlots.add(ItemStack.f_41583_);
        return slot;
    }

    /** The 27 main and 9 hotbar slots of a player inventory, as vanilla menus add them. */
    void addPlayerSlots(Inventory inventory, int left, int top) {
        for (int row = 0; row < 3; ++row)
            for (int col = 0; col < 9; ++col)
                m_38897_(new Slot(inventory, col + row * 9 + 9, left + col * 18, top + row * 18));
        for (int col = 0; col < 9; ++col) m_38897_(new Slot(inventory, col, left + col * 18, top + 58));
    }

    /** getSlot */
    public Slot m_38853_(int index) { return f_38839_.get(index); }

    /** addSlotListener: the listener then hears of the current slots */
    public void m_38893_(ContainerListener listener) {
        if (!containerListeners.contains(listener)) {
            containerListeners.add(listener);
            m_38946_();
        }
    }

    /** broadcastChanges: each slot that differs from the last broadcast goes to the listeners, in slot order */
    public void m_38946_() {
        for (int i = 0; i < f_38839_.size(); i++) {
            ItemStack now = f_38839_.get(i).m_7993_();
            if (!ItemStack.m_41728_(lastSlots.get(i), now)) {
                ItemStack copy = now.m_41777_();
                lastSlots.set(i, copy);
                for (ContainerListener l : containerListeners) l.m_7934_(this, i, copy);
            }
        }
    }
    public void broadcastChanges() { m_38946_(); }

    /** stillValid */
    public abstract boolean m_6875_(Player player);
    public boolean stillValid(Player player) { return m_6875_(player); }

    /** quickMoveStack */
    public abstract ItemStack m_7648_(Player player, int index);
}

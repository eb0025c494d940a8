// Stand-in for Minecraft 1.20.1 (with Forge 47's PERSISTED_NBT_TAG): only the members this mod calls.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * A player: inventory, abilities and game mode, open menu, sneaking, stats, and every chat and
 * action-bar line sent to it, kept in order (getReceivedMessages).
 */
public abstract class Player extends LivingEntity {
    /** Forge: the persistent-data sub-tag copied to the new player on respawn. */
    public static final String PERSISTED_NBT_TAG = "PlayerPersisted";

    private final String name;
    private final Inventory inventory = new Inventory(this);
    private final Abilities abilities = new Abilities();
    /** inventoryMenu: the player's own inventory screen, open when no other menu is. */
    public final AbstractContainerMenu f_36095_ = new AbstractContainerMenu(null, 0) {
        @Override public boolean m_6875_(Player player) { return true; }
        @Override public ItemStack m_7648_(Player player, int index) { return ItemStack.f_41583_; }
    };
    /** containerMenu: the open menu. `containerMenu` and `f_36096_` are kept in step; whoever assigns one assigns both. */
    public AbstractContainerMenu f_36096_ = f_36095_;
    public AbstractContainerMenu containerMenu = f_36095_;
    private boolean creative, spectator, shiftKeyDown;
    private int enchantmentSeed;
    private final List<Component> receivedMessages = new ArrayList<>();
    private final Map<ResourceLocation, Integer> stats = new HashMap<>();

    /** Stand-in constructor (no GameProfile): the player's name and UUID. */
    protected Player(Level level, String name, UUID id) {
        super(EntityType.PLAYER, level);
        this.name = name;
        this.uuid = id;
    }

    @Override public Component m_7755_() { return Component.m_237113_(name); }

    public Inventory m_150109_() { return inventory; }
    public Inventory getInventory() { return m_150109_(); }
    public Abilities m_150110_() { return abilities; }

    @Override
    public ItemStack m_21120_(InteractionHand hand) {
        Inventory inv = m_150109_();
        return hand == InteractionHand.MAIN_HAND ? inv.items.get(inv.selected) : inv.offhand.get(0);
    }

    // ── game mode, sneaking (set by the host) ──
    public boolean m_7500_() { return creative; }
    public boolean isCreative() { return m_7500_(); }
    @Override public boolean m_5833_() { return spectator; }
    @Override public boolean m_6144_() { return shiftKeyDown; }

    /** Stand-in: creative mode, which also sets abilities.instabuild as Minecraft does. */
    public void setCreative(boolean creative) {
        this.creative = creative;
        this.abilities.f_35937_ = creative;
    }
    /** Stand-in: spectator mode. */
    public void setSpectator(boolean spectator) { this.spectator = spectator; }
    public void setShiftKeyDown(boolean down) { this.shiftKeyDown = down; }

    /** getEnchantmentSeed */
    public int m_36322_() { return enchantmentSeed; }
    /** onEnchantmentPerformed: what the enchanting table's button calls; rolls a new seed (no XP levels here). */
    public void m_7408_(ItemStack enchanted, int levels) { enchantmentSeed = m_217043_().m_188503_(Integer.MAX_VALUE); }

    // ── messages ──
    public void m_213846_(Component message) { receivedMessages.add(message); }
    public void sendSystemMessage(Component message) { m_213846_(message); }
    /** displayClientMessage: chat or action bar, both kept in the same list. */
    public void m_5661_(Component message, boolean actionBar) { receivedMessages.add(message); }
    /** Stand-in: every line this player was sent, in order. */
    public List<Component> getReceivedMessages() { return receivedMessages; }

    // ── items, menus, stats ──
    /** drop: the stack thrown from the eyes as an ItemEntity added to the level (pickup delay 40); null when empty. */
    @Nullable
    public ItemEntity m_36176_(ItemStack stack, boolean includeThrowerName) {
        if (stack.m_41619_()) return null;
        ItemEntity item = new ItemEntity(m_9236_(), m_20185_(), m_20186_() + 1.62 - 0.3, m_20189_(), stack);
        item.m_32010_(40);
        if (!m_9236_().f_46443_) m_9236_().m_7967_(item);
        return item;
    }
    @Nullable
    public ItemEntity drop(ItemStack stack, boolean includeThrowerName) { return m_36176_(stack, includeThrowerName); }

    /** closeContainer: back to the inventory menu. */
    public void m_6915_() {
        f_36096_ = f_36095_;
        containerMenu = f_36095_;
    }
    public void closeContainer() { m_6915_(); }

    public void m_36222_(ResourceLocation stat, int amount) { stats.merge(stat, amount, Integer::sum); }
    /** Stand-in: the total awarded to a custom stat. */
    public int getAwardedStat(ResourceLocation stat) { return stats.getOrDefault(stat, 0); }

    // ── saving: the inventory ──
    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        ListTag list = new ListTag();
        for (int i = 0; i < inventory.m_6643_(); i++) {
            ItemStack stack = inventory.m_8020_(i);
            if (stack.m_41619_()) continue;
            CompoundTag slot = new CompoundTag();
            slot.m_128405_("Slot", i);
            list.add(stack.m_41739_(slot));
        }
        tag.m_128365_("Inventory", list);
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        ListTag list = tag.m_128437_("Inventory", 10);
        for (int i = 0; i < list.size(); i++) {
            CompoundTag slot = list.m_128728_(i);
            inventory.m_6836_(slot.m_128451_("Slot"), ItemStack.m_41712_(slot));
        }
    }
}

// Stand-in for Minecraft 1.20.1: only the members this mod calls.
package net.minecraft.world.entity.item;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/** An item stack lying in the world, with its pickup delay in ticks. */
public class ItemEntity extends Entity {
    private ItemStack stack;
    private int pickupDelay;

    public ItemEntity(Level level, double x, double y, double z, ItemStack stack) {
        super(EntityType.ITEM, level);
        m_7678_(x, y, z, 0F, 0F);
        this.stack = stack;
    }

    /** Read by the host (getItem). */
    public ItemStack getItem() { return stack; }

    public void m_32060_() { pickupDelay = 10; }
    public void setDefaultPickUpDelay() { m_32060_(); }
    public void m_32010_(int ticks) { pickupDelay = ticks; }

    @Override
    public void m_8119_() {
        super.m_8119_();
        if (pickupDelay > 0 && pickupDelay != 32767) pickupDelay--;
    }

    @Override protected void m_7380_(CompoundTag tag) {
        tag.m_128376_("PickupDelay", (short) pickupDelay);
        if (!stack.m_41619_()) tag.m_128365_("Item", stack.m_41739_(new CompoundTag()));
    }

    @Override protected void m_7378_(CompoundTag tag) {
        pickupDelay = tag.m_128448_("PickupDelay");
        stack = ItemStack.m_41712_(tag.m_128469_("Item"));
    }
}

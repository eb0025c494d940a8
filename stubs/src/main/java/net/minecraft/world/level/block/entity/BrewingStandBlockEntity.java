// Stand-in for Minecraft 1.20.1: only the members this mod calls.
package net.minecraft.world.level.block.entity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;

/** Slots 0-2 bottles, 3 ingredient, 4 fuel; the brew state is kept, not ticked. */
public class BrewingStandBlockEntity extends BlockEntity implements Container {
    private final List<ItemStack> items = new ArrayList<>(Collections.nCopies(5, ItemStack.f_41583_));
    private int brewTime;
    private int fuel;

    public BrewingStandBlockEntity(BlockPos pos, BlockState state) {
        super(BlockEntityType.f_58926_, pos, state);
    }

    /** Stand-in: the live slot list, for the host to post PotionBrewEvent with the stand's own stacks as vanilla does. */
    public List<ItemStack> getItems() { return items; }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        items.replaceAll(s -> ItemStack.f_41583_);
        loadItems(tag, items);
        brewTime = tag.m_128448_("BrewTime");
        fuel = tag.m_128445_("Fuel");
    }

    @Override
    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        tag.m_128376_("BrewTime", (short) brewTime);
        saveItems(tag, items);
        tag.m_128344_("Fuel", (byte) fuel);
    }

    @Override public int m_6643_() { return items.size(); }
    @Override public ItemStack m_8020_(int slot) { return items.get(slot); }

    @Override
    public ItemStack m_7407_(int slot, int count) {
        ItemStack stack = items.get(slot);
        if (stack.m_41619_() || count <= 0) return ItemStack.f_41583_;
        ItemStack taken = stack.m_255036_(Math.min(count, stack.m_41613_()));
        stack.m_41774_(taken.m_41613_());
        m_6596_();
        return taken;
    }

    @Override
    public void m_6836_(int slot, ItemStack stack) {
        items.set(slot, stack);
        m_6596_();
    }
}

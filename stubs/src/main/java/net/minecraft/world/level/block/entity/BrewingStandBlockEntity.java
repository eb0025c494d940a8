// Stand-in for Minecraft 1.20.1: only the members this mod calls.
package net.minecraft.world.level.block.entity;

import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;

/** Slots 0-2 bottles, 3 ingredient, 4 fuel; the brew state is kept, not ticked. */
public class BrewingStandBlockEntity extends BaseContainerBlockEntity {
    private int brewTime;
    private int fuel;

    public BrewingStandBlockEntity(BlockPos pos, BlockState state) {
        super(BlockEntityType.f_58926_, pos, state, 5);
    }

    /** Stand-in: the live slot list, for the host to post PotionBrewEvent with the stand's own stacks as vanilla does. */
    public List<ItemStack> getItems() { return items; }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        brewTime = tag.m_128448_("BrewTime");
        fuel = tag.m_128445_("Fuel");
    }

    @Override
    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        tag.m_128376_("BrewTime", (short) brewTime);
        tag.m_128344_("Fuel", (byte) fuel);
    }
}

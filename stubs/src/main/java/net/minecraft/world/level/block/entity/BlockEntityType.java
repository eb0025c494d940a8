// Stand-in for Minecraft 1.20.1: only the members this mod calls.
package net.minecraft.world.level.block.entity;

public class BlockEntityType<T extends BlockEntity> {
    /** FURNACE */
    public static final BlockEntityType<FurnaceBlockEntity> f_58917_ = new BlockEntityType<>();
    /** BREWING_STAND */
    public static final BlockEntityType<BrewingStandBlockEntity> f_58926_ = new BlockEntityType<>();

    /** Stand-in host constructor (vanilla takes the factory and the valid blocks). */
    public BlockEntityType() {}
}

// Stand-in for Minecraft 1.20.1: only the members this mod calls.
package net.minecraft.world.level.block;

import java.util.List;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/** Vanilla blocks the stand-in needs (air, a crop on farmland, furnace, brewing stand); registered as minecraft:<id>. */
public class Blocks {
    public static final Block f_50016_ = register("air", new AirBlock());
    public static final Block f_50093_ = register("farmland", new FarmBlock());
    /** wheat: drops seeds, plus wheat when fully grown (vanilla's table without the bonus rolls) */
    public static final Block f_50092_ = register("wheat", new CropBlock().setDrops(s -> s.m_61143_(CropBlock.f_52244_) >= 7
            ? List.of(new ItemStack(Items.f_42405_), new ItemStack(Items.f_42404_))
            : List.of(new ItemStack(Items.f_42404_))));
    public static final Block f_50094_ = register("furnace", new FurnaceBlock());
    public static final Block f_50255_ = register("brewing_stand", new BrewingStandBlock());

    private static Block register(String id, Block block) {
        return BuiltInRegistries.BLOCK.register(new ResourceLocation("minecraft", id), block);
    }
}

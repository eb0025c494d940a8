// Stand-in for Minecraft 1.20.1: only the members this mod calls.
package net.minecraft.world.item;

import net.minecraft.world.level.block.Block;

public class BlockItem extends Item {
    private final Block block;

    public BlockItem(Block block, Item.Properties properties) {
        super(properties);
        this.block = block;
        BY_BLOCK.putIfAbsent(block, this); // vanilla does this at registration (registerBlocks)
    }

    /** getBlock */
    public Block m_40614_() { return block; }
    public Block getBlock() { return m_40614_(); }
}

// Stand-in for Forge 47 (Minecraft 1.20.1): only the members this mod calls.
package net.minecraftforge.client;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.world.item.ItemStack;

@FunctionalInterface
public interface IItemDecorator {
    /** Draws over the item at (xOffset, yOffset); true when it changed the render state. */
    boolean render(GuiGraphics guiGraphics, Font font, ItemStack stack, int xOffset, int yOffset);
}

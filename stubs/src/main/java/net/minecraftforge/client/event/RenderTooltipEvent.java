// Stand-in for Forge 47 (Minecraft 1.20.1): only the members this mod calls.
package net.minecraftforge.client.event;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.eventbus.api.Event;

public abstract class RenderTooltipEvent extends Event {
    protected final ItemStack itemStack;

    /**
     * Ignores graphics, x, y and font, which Forge's event exposes.
     */
    protected RenderTooltipEvent(ItemStack itemStack, GuiGraphics graphics, int x, int y, Font font) { this.itemStack = itemStack; }

    public ItemStack getItemStack() { return itemStack; }

    /** Fired by GuiGraphics.renderTooltip; the real one also carries the tooltip components. */
    public static class Color extends RenderTooltipEvent {
        private int borderStart, borderEnd;

        /**
         * Drops the background, which Forge keeps with getters and setters.
         */
        public Color(ItemStack stack, GuiGraphics graphics, int x, int y, Font font, int background, int borderStart, int borderEnd) {
            super(stack, graphics, x, y, font);
            this.borderStart = borderStart; this.borderEnd = borderEnd;
        }

        public int getBorderStart() { return borderStart; }
        public int getBorderEnd() { return borderEnd; }
        public void setBorderStart(int color) { borderStart = color; }
        public void setBorderEnd(int color) { borderEnd = color; }
    }
}

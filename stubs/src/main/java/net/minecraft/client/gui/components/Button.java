// Stand-in for Minecraft 1.20.1: only the members this mod calls.
package net.minecraft.client.gui.components;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

import java.util.function.Supplier;

public class Button extends AbstractWidget {
    @FunctionalInterface
    public interface OnPress { void onPress(Button button); }

    @FunctionalInterface
    public interface CreateNarration { MutableComponent createNarrationMessage(Supplier<MutableComponent> defaultNarration); }

    /** DEFAULT_NARRATION: the default narration as it is. */
    public static final CreateNarration f_252438_ = Supplier::get;

    protected final OnPress f_93717_;

    /**
     * The narration argument is ignored in this stub, unlike Minecraft, which keeps it for
     * narration.
     */
    protected Button(int x, int y, int width, int height, Component message, OnPress onPress, CreateNarration createNarration) {
        super(x, y, width, height, message);
        this.f_93717_ = onPress;
    }

    @Override public void m_5716_(double mouseX, double mouseY) { m_5691_(); }

    /** onPress */
    public void m_5691_() { f_93717_.onPress(this); }

    /** Draws the frame and the centred label (white, grey when inactive). */
    @Override
    protected void m_87963_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        // A flat grey fill stands in for Minecraft's textured button background.
        g.m_280509_(m_252754_(), m_252907_(), m_252754_() + f_93618_, m_252907_() + f_93619_, 0xFF6F6F6F);
        g.m_280653_(Minecraft.m_91087_().f_91062_, m_6035_(), m_252754_() + f_93618_ / 2,
                m_252907_() + (f_93619_ - 8) / 2, f_93623_ ? 0xFFFFFF : 0xA0A0A0);
    }
}

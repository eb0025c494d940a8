// Stand-in for Minecraft 1.20.1: only the members this mod calls.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraftforge.client.event.RenderTooltipEvent;
import net.minecraftforge.common.MinecraftForge;

/**
 * Draws nothing: records every draw call, in order, for tests to read with {@link #draws()}.
 * x/y are the call's own coordinates; screenX/screenY/scale are where the pose stack puts them.
 */
public class GuiGraphics {
    public sealed interface Draw permits Text, Fill, Blit, Tooltip {}
    public record Text(String text, int x, int y, int color, boolean shadow, float screenX, float screenY, float scale) implements Draw {}
    public record Fill(int x1, int y1, int x2, int y2, int color, float screenX, float screenY, float scale) implements Draw {}
    /** tint is the shader colour (ARGB) set through RenderSystem when blitting. */
    public record Blit(ResourceLocation texture, int x, int y, int width, int height, int tint, float screenX, float screenY, float scale) implements Draw {}
    /** An item tooltip: its lines (name, then the item's hover text), with the border colours after RenderTooltipEvent.Color. */
    public record Tooltip(ItemStack stack, List<String> lines, int x, int y, int borderStart, int borderEnd) implements Draw {}

    private final PoseStack pose = new PoseStack();
    private final List<Draw> draws = new ArrayList<>();

    public GuiGraphics() {}

    // Stand-in only.
    public List<Draw> draws() { return draws; }

    public PoseStack m_280168_() { return pose; }

    /** fill */
    public void m_280509_(int x1, int y1, int x2, int y2, int color) {
        draws.add(new Fill(x1, y1, x2, y2, color, pose.screenX(x1), pose.screenY(y1), pose.scale()));
    }

    /** drawString; returns the x after the text. */
    public int m_280056_(Font font, String text, int x, int y, int color, boolean shadow) {
        draws.add(new Text(text, x, y, color, shadow, pose.screenX(x), pose.screenY(y), pose.scale()));
        return x + font.m_92895_(text) + (shadow ? 1 : 0);
    }

    /** drawString of a wrapped line */
    public int m_280649_(Font font, FormattedCharSequence text, int x, int y, int color, boolean shadow) {
        return m_280056_(font, Font.text(text), x, y, color, shadow);
    }

    /** drawCenteredString: shadowed, centred on x. */
    public void m_280653_(Font font, Component text, int x, int y, int color) {
        String s = text.getString();
        m_280056_(font, s, x - font.m_92895_(s) / 2, y, color, true);
    }

    /** blit(texture, x, y, u, v, width, height, textureWidth, textureHeight) */
    public void m_280163_(ResourceLocation texture, int x, int y, float u, float v, int width, int height, int texWidth, int texHeight) {
        float[] c = RenderSystem.getShaderColor();
        int tint = Math.round(c[3] * 255) << 24 | Math.round(c[0] * 255) << 16 | Math.round(c[1] * 255) << 8 | Math.round(c[2] * 255);
        draws.add(new Blit(texture, x, y, width, height, tint, pose.screenX(x), pose.screenY(y), pose.scale()));
    }

    /**
     * renderTooltip(font, stack, x, y): the lines vanilla takes from the stack (the item's name, then
     * its appendHoverText, normal flag), then RenderTooltipEvent.Color with vanilla's colours, as Forge does.
     */
    public void m_280153_(Font font, ItemStack stack, int x, int y) {
        List<Component> lines = new ArrayList<>(List.of(stack.m_41720_().m_7626_(stack)));
        Minecraft mc = Minecraft.m_91087_();
        stack.m_41720_().m_7373_(stack, mc == null ? null : mc.f_91073_, lines, TooltipFlag.f_256752_);
        RenderTooltipEvent.Color event = new RenderTooltipEvent.Color(stack, this, x, y, font, 0xF0100010, 0x505000FF, 0x5028007F);
        MinecraftForge.EVENT_BUS.post(event);
        draws.add(new Tooltip(stack, lines.stream().map(Component::getString).toList(), x, y, event.getBorderStart(), event.getBorderEnd()));
    }
}

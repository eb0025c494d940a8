// Stand-in for Minecraft 1.20.1: only the members this mod calls.
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

import javax.annotation.Nullable;

/** The colour a component is shown in; immutable. Formats (bold, italic) are not kept. */
public final class Style {
    public static final Style EMPTY = new Style(null);

    @Nullable private final ChatFormatting color;

    private Style(@Nullable ChatFormatting color) { this.color = color; }

    public Style applyFormat(ChatFormatting f) { return f.m_126665_() == null ? this : new Style(f); }

    @Nullable public ChatFormatting getColor() { return color; }
}

// Stand-in for Minecraft 1.20.1: only the members this mod calls.
package net.minecraft.network.chat;

/** A text run's look; the stand-in draws no text, so only the empty style exists. */
public final class Style {
    public static final Style EMPTY = new Style();

    private Style() {}
}

// Stand-in for Minecraft 1.20.1: only the members this mod calls.
package com.mojang.blaze3d.platform;

/** The GUI-scaled size only; there is no real window. */
public final class Window {
    private final int guiScaledWidth, guiScaledHeight;

    public Window(int guiScaledWidth, int guiScaledHeight) {
        this.guiScaledWidth = guiScaledWidth;
        this.guiScaledHeight = guiScaledHeight;
    }

    public int m_85445_() { return guiScaledWidth; }
    public int m_85446_() { return guiScaledHeight; }
}

// Stand-in for Minecraft 1.20.1: only the members this mod calls.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

public class KeyMapping {
    private final String name;
    private final int keyCode;
    private int clickCount;

    public KeyMapping(String name, InputConstants.Type type, int keyCode, String category) {
        this.name = name;
        this.keyCode = keyCode;
    }

    /** consumeClick: true once for every press not consumed yet. */
    public boolean m_90859_() {
        if (clickCount == 0) return false;
        --clickCount;
        return true;
    }

    // Stand-in only: the name, the bound key, and the press the keyboard handler counts (see Minecraft.pressKey).
    public String getName() { return name; }
    public int getKeyCode() { return keyCode; }
    public void click() { ++clickCount; }
}

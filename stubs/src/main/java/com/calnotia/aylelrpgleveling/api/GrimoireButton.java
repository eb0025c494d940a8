// Stand-in for the companion leveling API: only the members this mod calls.
package com.calnotia.aylelrpgleveling.api;

import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;

/** A grimoire widget in screen coordinates. */
public class GrimoireButton extends Button {
    public GrimoireButton(int x, int y, int w, int h, Component label, Button.OnPress onPress) {
        super(x, y, w, h, label, onPress, Button.f_252438_);
    }
}

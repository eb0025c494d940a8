package com.calnotia.aylelrpgjobs.client.gui;

import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;

/**
 * Bouton du grimoire autonome des métiers, de la même forme que celui du grimoire de Leveling :
 * position et taille en pixels écran, libellé, action au clic.
 */
public class JobsGrimoireButton extends Button {

    public JobsGrimoireButton(int x, int y, int w, int h, Component label, Button.OnPress onPress) {
        super(x, y, w, h, label, onPress, Button.f_252438_);
    }
}

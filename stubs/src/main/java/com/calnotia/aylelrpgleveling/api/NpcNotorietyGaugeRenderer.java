// Stand-in for the companion leveling API: only the members this mod calls.
package com.calnotia.aylelrpgleveling.api;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

/** Draws an NPC notoriety bar, 34 px high: a level line, the bar, then points / next level. */
public final class NpcNotorietyGaugeRenderer {
    private NpcNotorietyGaugeRenderer() {}

    public static void render(GuiGraphics g, Font font, int x, int y, int width, NpcNotoriety n) {
        long from = NpcNotoriety.pointsToReach(n.level());
        long to = NpcNotoriety.pointsToReach(n.level() + 1);
        int filled = (int) Math.max(0, Math.min(width - 2, (width - 2) * (n.points() - from) / Math.max(1, to - from)));
        g.m_280056_(font, Component.m_237110_("gui.aylelrpgleveling.notoriety.level", n.level()).getString(),
                x, y, 0xFFE0C070, false);
        g.m_280509_(x, y + 12, x + width, y + 21, 0xFF202020);
        g.m_280509_(x + 1, y + 13, x + 1 + filled, y + 20, 0xFFD4A017);
        g.m_280056_(font, n.points() + " / " + to, x, y + 24, 0xFFB0B0B0, false);
    }
}

// Stand-in for the companion leveling API: only the members this mod calls.
package com.calnotia.aylelrpgleveling.api.client;

import com.calnotia.aylelrpgleveling.api.CalnotiaRPGAPI;
import com.calnotia.aylelrpgleveling.api.NpcNotoriety;
import com.calnotia.aylelrpgleveling.api.NpcNotorietyPage;
import com.calnotia.aylelrpgleveling.api.NpcNotorietyPageSpec;

import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

/**
 * An NPC's notoriety reward page: two tabs ("earn": how points come and points per rarity;
 * "rewards": greeting milestones, reached or not), switched by clicking the tab row.
 */
public class NpcNotorietyPagePanel {
    private static final int ROW = 12;
    private final String npcType;
    private final Component title;
    private int tab;
    private int tabX = Integer.MIN_VALUE, tabY, tabW;

    public NpcNotorietyPagePanel(String npcType, Component title) {
        this.npcType = npcType;
        this.title = title;
    }

    public void open() {
        tab = 0;
    }

    public void render(GuiGraphics g, Font font, int x, int y, int w, int h, int mouseX, int mouseY) {
        tabX = x;
        tabY = y;
        tabW = w;
        int half = w / 2;
        g.m_280509_(x + tab * half, y, x + tab * half + half, y + ROW, 0x40FFFFFF);
        g.m_280056_(font, Component.m_237115_("gui.aylelrpgleveling.notoriety_page.tab.earn").getString(), x + 2, y + 2, 0xFFFFFFFF, false);
        g.m_280056_(font, Component.m_237115_("gui.aylelrpgleveling.notoriety_page.tab.rewards").getString(), x + half + 2, y + 2, 0xFFFFFFFF, false);
        int cy = y + ROW + 4;
        NpcNotoriety n = CalnotiaRPGAPI.getClientNpcNotoriety(npcType);
        g.m_280056_(font, title.getString(), x, cy, 0xFFE0C070, false);
        cy += ROW;
        g.m_280056_(font, Component.m_237110_("gui.aylelrpgleveling.notoriety_page.status", n.level(), n.points()).getString(), x, cy, 0xFFB0B0B0, false);
        cy += ROW + 4;
        NpcNotorietyPage page = CalnotiaRPGAPI.getNpcNotorietyPage(npcType);
        Minecraft mc = Minecraft.m_91087_();
        NpcNotorietyPageSpec spec = page == null ? null : page.specFor(mc == null ? null : mc.f_91074_);
        if (spec == null) return;
        int bottom = y + h - ROW;
        if (tab == 0) {
            for (NpcNotorietyPageSpec.Line line : spec.earnLines()) {
                if (cy > bottom) return;
                g.m_280056_(font, Component.m_237115_(line.langKey()).getString(), x, cy, 0xFFFFFFFF, false);
                cy += ROW;
            }
            for (Map.Entry<String, Long> e : spec.rarityPoints().base().entrySet()) {
                if (cy > bottom) return;
                g.m_280056_(font, e.getKey() + ": +" + e.getValue(), x + 4, cy, 0xFFB0B0B0, false);
                cy += ROW;
            }
        } else {
            for (int m : spec.greetingMilestones()) {
                if (cy > bottom) return;
                boolean reached = n.level() >= m;
                g.m_280056_(font, Component.m_237110_("gui.aylelrpgleveling.notoriety_page.milestone", m).getString(),
                        x, cy, reached ? 0xFF55FF55 : 0xFF808080, false);
                cy += ROW;
            }
        }
    }

    /** A click on the tab row switches tab and is consumed. */
    public boolean mouseClicked(double mouseX, double mouseY) {
        if (tabX == Integer.MIN_VALUE || mouseY < tabY || mouseY >= tabY + ROW || mouseX < tabX || mouseX >= tabX + tabW) {
            return false;
        }
        tab = mouseX < tabX + tabW / 2 ? 0 : 1;
        return true;
    }
}

// Stand-in for the companion leveling mod: its grimoire screen, the host that drives a registered IGrimoirePage.
package com.calnotia.aylelrpgleveling.api.client;

import com.calnotia.aylelrpgleveling.api.GrimoireButton;
import com.calnotia.aylelrpgleveling.api.IGrimoirePage;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/**
 * A two-page book (logical 442x490: left page 220, spine 12, right page 210) scaled to fit the
 * window, showing one tab: its bookmark icon and title, its pages under the book's pose transform,
 * its widgets (collected again when the tab asks) and page arrows when it has more than one sheet.
 */
public class GrimoireScreen extends Screen implements IGrimoirePage.GrimoireWidgetCollector {
    private static final int LEFT_W = 220, SPINE_W = 12, RIGHT_W = 210, WIN_W = 442, WIN_H = 490;

    private final IGrimoirePage page;
    private int sheet;
    private float scale = 1f, drawX, drawY;
    private boolean rebuild;

    public GrimoireScreen(IGrimoirePage page) {
        super(page.getTabTitle());
        this.page = page;
    }

    @Override
    protected void m_7856_() {
        scale = Math.min(1f, Math.min(f_96543_ * 0.95f / WIN_W, f_96544_ * 0.95f / WIN_H));
        drawX = (f_96543_ - WIN_W * scale) / 2f;
        drawY = (f_96544_ - WIN_H * scale) / 2f;
        sheet = 0;
        page.onTabOpened();
        collect();
    }

    private void collect() {
        rebuild = false;
        m_169413_();
        int count = Math.max(1, page.getSheetCount());
        sheet = Math.min(sheet, count - 1);
        if (sheet > 0)
            m_142416_(new GrimoireButton(toScreenX(4), toScreenY(472), toScreenSize(16), toScreenSize(14), Component.m_237113_("<"), b -> { sheet--; collect(); }));
        if (sheet < count - 1)
            m_142416_(new GrimoireButton(toScreenX(422), toScreenY(472), toScreenSize(16), toScreenSize(14), Component.m_237113_(">"), b -> { sheet++; collect(); }));
        page.collectWidgets(sheet, this);
    }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        if (rebuild) collect();
        m_280273_(g);
        g.m_280168_().m_85836_();
        g.m_280168_().m_252880_(drawX - 20, drawY, 0f);
        g.m_280168_().m_85841_(16f / page.getTabIconSize(), 16f / page.getTabIconSize(), 1f);
        g.m_280163_(page.getTabIcon(), 0, 0, 0, 0, page.getTabIconSize(), page.getTabIconSize(), page.getTabIconSize(), page.getTabIconSize());
        g.m_280168_().m_85849_();
        g.m_280653_(f_96547_, f_96539_, f_96543_ / 2, 1, 0xFFFFFF);

        page.setScreenTransform(drawX, drawY, scale);
        g.m_280168_().m_85836_();
        g.m_280168_().m_252880_(drawX, drawY, 0f);
        g.m_280168_().m_85841_(scale, scale, 1f);
        g.m_280509_(0, 0, LEFT_W, WIN_H, 0xFFF5ECD7);
        g.m_280509_(LEFT_W + SPINE_W, 0, WIN_W, WIN_H, 0xFFF2E8D0);
        page.renderLeft(g, sheet, 10, 0, LEFT_W, WIN_H);
        page.renderRight(g, sheet, LEFT_W + SPINE_W + 10, 0, RIGHT_W, WIN_H);
        page.renderOverlay(g, sheet, 0, LEFT_W, RIGHT_W, WIN_H, (int) ((mouseX - drawX) / scale), (int) ((mouseY - drawY) / scale));
        g.m_280168_().m_85849_();
        if (rebuild) collect();
        super.m_88315_(g, mouseX, mouseY, partialTick);
    }

    /** The tab has first claim on a click, then the widgets. */
    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        return page.mouseClicked(mouseX, mouseY, button, sheet) || super.m_6375_(mouseX, mouseY, button);
    }

    @Override public GrimoireButton add(GrimoireButton button) { return m_142416_(button); }

    @Override public int toScreenX(int logicalX) { return (int) (drawX + logicalX * scale); }

    @Override public int toScreenY(int logicalY) { return (int) (drawY + logicalY * scale); }

    @Override public int toScreenSize(int logicalSize) { return Math.max(4, (int) (logicalSize * scale)); }

    @Override public void requestRebuild() { rebuild = true; }
}

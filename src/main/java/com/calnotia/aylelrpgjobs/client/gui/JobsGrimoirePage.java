/*
 * Grimoire tab for jobs; each page call is passed straight on to the shared JobsGrimoireRenderer,
 * and this class keeps no state of its own.
 */
package com.calnotia.aylelrpgjobs.client.gui;

import com.calnotia.aylelrpgleveling.api.GrimoireButton;
import com.calnotia.aylelrpgleveling.api.IGrimoirePage;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * Grimoire Jobs tab page. Delegates all rendering to {@link JobsGrimoireRenderer}.
 */
@OnlyIn(Dist.CLIENT)
public class JobsGrimoirePage implements IGrimoirePage {

    /**
     * Single instance; it holds no state, and the renderer owns all layout.
     */
    public static final JobsGrimoirePage INSTANCE = new JobsGrimoirePage();

    private JobsGrimoirePage() {}

    private JobsGrimoireRenderer renderer() { return JobsGrimoireRenderer.INSTANCE; }

    @Override
    public String getTabId() { return "jobs"; }

    @Override
    public int getSortOrder() { return 200; }

    @Override
    public ResourceLocation getTabIcon() { return JobsGrimoireRenderer.TAB_ICON; }

    @Override
    public int getTabIconSize() { return JobsGrimoireRenderer.TAB_ICON_SIZE; }

    @Override
    public Component getTabTitle() {
        return Component.m_237115_("aylelrpgjobs.grimoire.tab");
    }

    @Override
    public int getSheetCount() { return renderer().getSheetCount(); }

    @Override
    public void onTabOpened() { renderer().onOpened(); }

    @Override
    public void setScreenTransform(float drawX, float drawY, float scale) {
        renderer().setScreenTransform(drawX, drawY, scale);
    }

    @Override
    public void renderLeft(GuiGraphics g, int sheet, int lx, int winY, int leftW, int winH) {
        renderer().renderLeft(g, sheet, lx, winY, leftW, winH);
    }

    @Override
    public void renderRight(GuiGraphics g, int sheet, int rx, int winY, int rightW, int winH) {
        renderer().renderRight(g, sheet, rx, winY, rightW, winH);
    }

    @Override
    public void renderOverlay(GuiGraphics g, int sheet, int winY, int leftW, int rightW, int winH, int lmx, int lmy) {
        // Only winY and leftW are passed on with the mouse coordinates; rightW and winH are not
        // used.
        renderer().renderOverlay(g, sheet, winY, leftW, lmx, lmy);
    }

    @Override
    public void collectWidgets(int sheet, GrimoireWidgetCollector collector) {
        // Set on every collection, so the renderer always asks the current collector for widget
        // rebuilds.
        renderer().setRebuildRequester(collector::requestRebuild);
        for (JobsGrimoireRenderer.ButtonSpec spec : renderer().getButtonSpecs(sheet)) {
            // Button specs use logical book coordinates; the collector turns the position and size
            // into screen pixels.
            collector.add(new GrimoireButton(
                collector.toScreenX(spec.logicalX()),
                collector.toScreenY(spec.logicalY()),
                collector.toScreenSize(spec.w()),
                collector.toScreenSize(spec.h()),
                spec.label(),
                btn -> spec.action().run()));
        }
    }

    @Override
    public boolean mouseClicked(double mx, double my, int button, int sheet) {
        // Returns whether the renderer handled the click.
        return renderer().mouseClicked(mx, my, button, sheet);
    }
}

// Stand-in for the companion leveling API: only the members this mod calls.
package com.calnotia.aylelrpgleveling.api;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

/** A tab of the companion's grimoire; the grimoire screen (the host) drives it. */
public interface IGrimoirePage {
    String getTabId();

    int getSortOrder();

    ResourceLocation getTabIcon();

    int getTabIconSize();

    Component getTabTitle();

    int getSheetCount();

    void onTabOpened();

    void setScreenTransform(float drawX, float drawY, float scale);

    void renderLeft(GuiGraphics g, int sheet, int lx, int winY, int leftW, int winH);

    void renderRight(GuiGraphics g, int sheet, int rx, int winY, int rightW, int winH);

    void renderOverlay(GuiGraphics g, int sheet, int winY, int leftW, int rightW, int winH, int lmx, int lmy);

    void collectWidgets(int sheet, GrimoireWidgetCollector collector);

    boolean mouseClicked(double mx, double my, int button, int sheet);

    /** Given by the grimoire screen when it (re)builds a sheet's widgets. */
    interface GrimoireWidgetCollector {
        GrimoireButton add(GrimoireButton button);

        int toScreenX(int logicalX);

        int toScreenY(int logicalY);

        int toScreenSize(int logicalSize);

        /** Asks the screen to call collectWidgets again; may be called during render. */
        void requestRebuild();
    }
}

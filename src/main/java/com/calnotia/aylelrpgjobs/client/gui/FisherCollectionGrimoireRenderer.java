package com.calnotia.aylelrpgjobs.client.gui;

import com.calnotia.aylelrpgjobs.api.style.JobTooltipStyle;
import com.calnotia.aylelrpgjobs.client.FishCollectionClientCache;
import com.calnotia.aylelrpgjobs.item.ModJobItems;
import com.calnotia.aylelrpgjobs.item.ValesteriaFishItem;
import com.mojang.blaze3d.systems.RenderSystem;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

// Grimoire section for the fish collection: every fish species grouped under its
// rarity header, laid out into pages and drawn two pages at a time. Species that
// were never caught are drawn as tinted silhouettes with an "unknown" name. The
// first page additionally carries a title and a caught/total progress bar.
@OnlyIn(Dist.CLIENT)
public final class FisherCollectionGrimoireRenderer {

    public static final FisherCollectionGrimoireRenderer INSTANCE = new FisherCollectionGrimoireRenderer();

    // Width of a row's drawn area (hit-testing, right-aligned header tallies and stamps).
    private static final int TEXT_W = 190;
    private static final int ICON = 16;
    private static final int ICON_GAP = 4;

    private static final int LINE_H = 10;
    private static final int SMALL_LINE_H = 9; // habitat/count lines step by the font's line height
    private static final int ROW_GAP = 6;
    private static final int HEADER_H = 17;
    private static final int PAGE_TOP = 12;
    private static final int PAGE_BOTTOM = 30;
    // Content start on the first page, below the title and progress block.
    private static final int FIRST_PAGE_TOP = 72;

    private static final int C_TITLE = 0xFF4A2800;
    private static final int C_TEXT = 0xFF3A2000;
    private static final int C_MUTED = 0xFF8B7050;
    private static final int C_SEPARATOR = 0xFFC4A35A;
    private static final int C_GOLD = 0xFFB8860B;
    private static final int C_XP_BG = 0xFFD4B483;
    private static final int C_XP_FILL = 0xFFC8860A;
    private static final int C_STAMP = 0xFFB03020;

    // Shader colour (RGBA) applied to the icons of species not yet caught.
    private static final float[] SILHOUETTE_RGBA = {0.29f, 0.16f, 0.0f, 0.55f};

    private static final class Row {
        boolean header;
        String headerLeft, headerRight;
        int headerColor;

        ResourceLocation texture;
        ItemStack stack;
        boolean caught;
        String name;
        int nameColor;                      // the species' own rarity color once caught, a flat muted color
                                            // for unknown rows
        List<FormattedCharSequence> habitat;
        String countText;                   // null when never caught (no count yet to show)
        int height;

        int drawnX, drawnY;
        boolean drawn;
    }

    private final List<List<Row>> pages = new ArrayList<>();
    private int caughtSpecies;
    private int totalSpecies;

    private int layoutVersion = -1;
    private String layoutLanguage = "";

    private FisherCollectionGrimoireRenderer() {}

    public int getSheetCount() {
        ensureLayout();
        // Two pages per sheet, rounded up: 5 pages give 3 sheets. Never fewer than 1.
        return Math.max(1, (pages.size() + 1) / 2);
    }

    public void onOpened() {
        // Setting -1 forces a rebuild on the next ensureLayout unless the cache version is itself
        // -1.
        layoutVersion = -1;
    }

    public void renderLeft(GuiGraphics g, int collectionSheet, int lx, int winY, int leftW, int winH) {
        ensureLayout();
        // Drawn flags are cleared only here, so renderOverlay's hit-testing is correct only when
        // renderLeft has run this frame before it.
        for (List<Row> page : pages) {
            for (Row row : page) {
                row.drawn = false;
            }
        }
        // Sheet n shows pages 2n and 2n + 1.
        int pageIndex = collectionSheet * 2;
        int y = winY + PAGE_TOP;
        if (pageIndex == 0) {
            drawFirstPageHeader(g, lx, winY, leftW);
            y = winY + FIRST_PAGE_TOP;
        }
        drawPage(g, pageIndex, lx, y);
    }

    public void renderRight(GuiGraphics g, int collectionSheet, int rx, int winY, int rightW, int winH) {
        ensureLayout();
        drawPage(g, collectionSheet * 2 + 1, rx, winY + PAGE_TOP);
    }

    // Item tooltip for whichever caught row sits under the cursor on the current sheet.
    public void renderOverlay(GuiGraphics g, int collectionSheet, int lmx, int lmy) {
        Font font = Minecraft.m_91087_().f_91062_;
        // No ensureLayout here; the pages built for this frame's render calls are used, and p
        // stays below pages.size().
        for (int p = collectionSheet * 2; p <= collectionSheet * 2 + 1 && p < pages.size(); p++) {
            for (Row row : pages.get(p)) {
                // Header rows have no stack worth inspecting; a row not drawn this frame must not hit-test against stale coordinates.
                if (row.header || !row.drawn || !row.caught) {
                    continue;
                }
                // row.height - ROW_GAP leaves the gap below the row out of its hit area.
                if (lmx >= row.drawnX && lmx < row.drawnX + TEXT_W
                        && lmy >= row.drawnY && lmy < row.drawnY + row.height - ROW_GAP) {
                    g.m_280153_(font, row.stack, lmx, lmy);
                    return;
                }
            }
        }
    }

    // First page only: a scaled title, a separator, the caught/total progress line
    // and a framed progress bar filled to the caught fraction.
    private void drawFirstPageHeader(GuiGraphics g, int lx, int winY, int leftW) {
        Font font = Minecraft.m_91087_().f_91062_;
        int cx = lx - 10 + leftW / 2;
        int bw = leftW - 24;
        int y = winY + PAGE_TOP + 2;

        String title = Component.m_237115_("aylelrpgjobs.grimoire.section.collection").getString();
        float titleScale = 1.5f;
        g.m_280168_().m_85836_();
        g.m_280168_().m_252880_(cx, y, 0);
        g.m_280168_().m_85841_(titleScale, titleScale, 1);
        g.m_280056_(font, title, -font.m_92895_(title) / 2, 0, C_TITLE, false);
        g.m_280168_().m_85849_();
        // The scaled title height is truncated: 9 * 1.5 = 13.5 becomes 13, plus 9 spacing moves y
        // down 22.
        y += (int) (font.f_96540_ * titleScale) + 9;

        g.m_280509_(lx, y, lx + bw, y + 1, C_SEPARATOR);
        y += 9;

        String label = Component.m_237115_("aylelrpgjobs.grimoire.collection.progress").getString();
        String value = caughtSpecies + " / " + totalSpecies;
        g.m_280056_(font, label, lx, y, C_TEXT, false);
        g.m_280056_(font, value, lx + bw - font.m_92895_(value), y, C_GOLD, false);
        y += LINE_H + 1;
        // Progress bar with a translucent dark frame.
        g.m_280509_(lx, y, lx + bw, y + 6, C_XP_BG);
        if (totalSpecies > 0 && caughtSpecies > 0) {
            // The long product keeps bw * caught from overflowing int. Worked number: bw 200 with
            // 3 of 12 caught fills 50 px. The guard also prevents division by zero.
            g.m_280509_(lx, y, lx + (int) ((long) bw * caughtSpecies / totalSpecies), y + 6, C_XP_FILL);
        }
        // A one-pixel frame is drawn after the fill so it sits on top of it.
        g.m_280509_(lx, y, lx + bw, y + 1, 0x66000000);
        g.m_280509_(lx, y + 5, lx + bw, y + 6, 0x66000000);
        g.m_280509_(lx, y, lx + 1, y + 6, 0x66000000);
        g.m_280509_(lx + bw - 1, y, lx + bw, y + 6, 0x66000000);
    }

    private void drawPage(GuiGraphics g, int pageIndex, int x, int y) {
        if (pageIndex >= pages.size()) {
            return;
        }
        Font font = Minecraft.m_91087_().f_91062_;
        for (Row row : pages.get(pageIndex)) {
            if (row.header) {
                drawHeader(g, font, row, x, y);
            } else {
                drawFish(g, font, row, x, y);
            }
            // These coordinates and the flag are what renderOverlay hit-tests against.
            row.drawnX = x;
            row.drawnY = y;
            row.drawn = true;
            y += row.height;
        }
    }

    private void drawHeader(GuiGraphics g, Font font, Row row, int x, int y) {
        g.m_280056_(font, row.headerLeft, x, y + 2, row.headerColor, false);
        g.m_280056_(font, row.headerRight, x + TEXT_W - font.m_92895_(row.headerRight), y + 2, C_MUTED, false);
        g.m_280509_(x, y + HEADER_H - 5, x + TEXT_W, y + HEADER_H - 4, C_SEPARATOR);
    }

    private void drawFish(GuiGraphics g, Font font, Row row, int x, int y) {
        // Uncaught species get the silhouette tint; the shader colour is reset right after the icon.
        RenderSystem.enableBlend();
        if (!row.caught) {
            RenderSystem.setShaderColor(SILHOUETTE_RGBA[0], SILHOUETTE_RGBA[1], SILHOUETTE_RGBA[2], SILHOUETTE_RGBA[3]);
        }
        g.m_280163_(row.texture, x, y, 0, 0, ICON, ICON, ICON, ICON);
        // The colour is reset for every row, caught or not, so the tint never carries into later
        // draws.
        RenderSystem.setShaderColor(1f, 1f, 1f, 1f);
        RenderSystem.disableBlend();

        int tx = x + ICON + ICON_GAP;
        int ty = y;
        g.m_280056_(font, row.name, tx, ty, row.nameColor, false);
        // Boxed stamp at the right edge of caught rows.
        if (row.caught) {
            String stamp = Component.m_237115_("aylelrpgjobs.grimoire.collection.stamp").getString();
            int sw = font.m_92895_(stamp) + 4;
            int sx = x + TEXT_W - sw;
            // Border from ty - 2 to ty + 9 around the text, with 2 px padding on each side inside
            // sw.
            g.m_280509_(sx, ty - 2, sx + sw, ty - 1, C_STAMP);
            g.m_280509_(sx, ty + 8, sx + sw, ty + 9, C_STAMP);
            g.m_280509_(sx, ty - 2, sx + 1, ty + 9, C_STAMP);
            g.m_280509_(sx + sw - 1, ty - 2, sx + sw, ty + 9, C_STAMP);
            g.m_280056_(font, stamp, sx + 2, ty, C_STAMP, false);
        }
        ty += LINE_H;
        for (FormattedCharSequence line : row.habitat) {
            g.m_280649_(font, line, tx, ty, C_MUTED, false);
            ty += SMALL_LINE_H;
        }
        if (row.caught) {
            g.m_280056_(font, row.countText, tx, ty, C_TEXT, false);
        }
    }

    private void ensureLayout() {
        Minecraft mc = Minecraft.m_91087_();
        String language = mc.m_91102_().m_264236_();
        int version = FishCollectionClientCache.getVersion();
        // A rebuild happens when the catch cache version or the client language changes, since
        // names, counts and wrapped habitat lines all depend on them.
        if (version == layoutVersion && language.equals(layoutLanguage) && !pages.isEmpty()) {
            return;
        }
        layoutVersion = version;
        layoutLanguage = language;
        buildLayout(mc.f_91062_);
    }

    private void buildLayout(Font font) {
        List<Row> rows = new ArrayList<>();
        List<ValesteriaFishItem> all = ModJobItems.getAllFishByRarity();
        totalSpecies = all.size();
        caughtSpecies = 0;

        // Width available for the name and habitat text beside the icon.
        int textW = 170;
        JobTooltipStyle.Rarity current = null;
        Row header = null;
        int headerCaught = 0;
        int headerTotal = 0;
        for (ValesteriaFishItem fish : all) {
            // A new header starts whenever the rarity changes. The list must come grouped by
            // rarity, or the same rarity gets a second header.
            if (fish.getRarity() != current) {
                if (header != null) {
                    // The previous group's caught/total tally is closed here; the last group is
                    // closed after the loop.
                    header.headerRight = headerCaught + " / " + headerTotal;
                }
                current = fish.getRarity();
                header = new Row();
                header.header = true;
                header.height = HEADER_H;
                header.headerLeft = "◆ " + current.getTranslatedName().getString();
                header.headerColor = JobTooltipStyle.getBorderColor(current);
                rows.add(header);
                headerCaught = 0;
                headerTotal = 0;
            }

            int count = FishCollectionClientCache.getCatchCount(fish.getFishId());

            Row row = new Row();
            row.caught = count > 0;
            row.texture = ResourceLocation.fromNamespaceAndPath("aylelrpgjobs", "textures/item/" + fish.getFishId() + ".png");
            row.stack = new ItemStack(fish);
            if (row.caught) {
                // Leave room for the stamp beside the name.
                int stampW = font.m_92895_(Component.m_237115_("aylelrpgjobs.grimoire.collection.stamp").getString()) + 8;
                row.name = font.m_92834_(Component.m_237115_(fish.m_5524_()).getString(), textW - stampW);
                row.nameColor = JobTooltipStyle.getBorderColor(fish.getRarity());
                row.countText = Component.m_237110_("aylelrpgjobs.grimoire.collection.caught_count", count).getString();
                caughtSpecies++;
                headerCaught++;
            } else {
                row.name = Component.m_237115_("aylelrpgjobs.grimoire.collection.unknown").getString();
                row.nameColor = C_MUTED;
            }
            // Counted for every species, caught or not.
            headerTotal++;

            Component habitat = Component.m_237115_("tooltip.aylelrpgjobs.fish.habitat_label")
                .m_7220_(Component.m_237115_("tooltip.aylelrpgjobs.fish." + fish.getFishId() + ".habitat"));
            row.habitat = font.m_92923_(habitat, textW);

            // Worked number: a caught row with two habitat lines is 10 + 2 * 9 + 9 = 37, plus the
            // 6 gap gives 43. The 18 minimum keeps room for the 16 px icon.
            int textH = LINE_H + row.habitat.size() * SMALL_LINE_H + (row.caught ? SMALL_LINE_H : 0);
            row.height = Math.max(18, textH) + ROW_GAP;
            rows.add(row);
        }
        if (header != null) {
            header.headerRight = headerCaught + " / " + headerTotal;
        }

        // A header row and the first row under it always share a page, so a header
        // is never stranded at the bottom of a page without any of its rows.
        int bookH = 490;
        pages.clear();
        List<Row> page = new ArrayList<>();
        // The first page starts below the title and progress block, matching where renderLeft
        // begins drawing page 0; later pages start at PAGE_TOP.
        int used = FIRST_PAGE_TOP;
        for (int i = 0; i < rows.size(); i++) {
            Row row = rows.get(i);
            // A header asks for its own 17 plus the height of the row below it, so with a 43-high
            // fish row it needs 60 free, and both move to the next page together.
            int need = row.height + (row.header && i + 1 < rows.size() ? rows.get(i + 1).height : 0);
            // The limit is 490 - 30 = 460. A row is placed even when it overflows an empty page,
            // so an oversized row gets its own page and the loop never stalls.
            if (used + need > bookH - PAGE_BOTTOM && !page.isEmpty()) {
                pages.add(page);
                page = new ArrayList<>();
                used = PAGE_TOP;
            }
            page.add(row);
            used += row.height;
        }
        // The last page is always added, even when empty, so after a build pages holds at least
        // one page and ensureLayout does not rebuild every call.
        pages.add(page);
    }
}

/*
 * Builds and draws a paged, book-style view of the player's hunter trophy collection. ensureLayout
 * turns the client collection cache into a flat list of rarity header rows and species rows
 * whenever the cache version or game language changes, then splits that list greedily into pages.
 * Two consecutive pages make one sheet. renderLeft and renderRight draw a sheet's pages and record
 * where each row landed, and renderOverlay hit-tests the mouse against those recorded positions,
 * so it must run after both for the same sheet in a frame. The summary totals on the first page
 * are counted during the same layout pass.
 */
package com.calnotia.aylelrpgjobs.client.gui;

import com.calnotia.aylelrpgjobs.api.style.JobTooltipStyle;
import com.calnotia.aylelrpgjobs.client.HunterBountyClientDisplay;
import com.calnotia.aylelrpgjobs.client.HunterCollectionClientCache;
import com.calnotia.aylelrpgjobs.handler.HunterTrophyCollectionManager;
import com.calnotia.aylelrpgjobs.item.HunterTrophyItem;
import com.calnotia.aylelrpgjobs.item.ModJobItems;
import com.calnotia.aylelrpgjobs.network.PacketServerToClientSyncHunterCollection;
import com.mojang.blaze3d.systems.RenderSystem;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/** Grimoire renderer for the hunter collection: one page-pair per sheet.
 *  Huntable species that have a heart item are grouped under a rarity
 *  header; their head and heart trophies are drawn as silhouettes until
 *  owned. Hovering an owned trophy shows its item tooltip. */
@OnlyIn(Dist.CLIENT)
public final class HunterCollectionGrimoireRenderer {

    /**
     * Single shared instance, so the built pages and totals persist between frames and between
     * openings of the screen.
     */
    public static final HunterCollectionGrimoireRenderer INSTANCE = new HunterCollectionGrimoireRenderer();

    // ---------- geometry ----------
    private static final int TEXT_W = 190;     // page column text width
    private static final int ICON = 16;        // item icon size
    private static final int ICON_GAP = 4;
    private static final int LINE_H = 10;
    private static final int SMALL_LINE_H = 9;
    /**
     * Slot pitch of 19 px: the 16 px icon plus 3 px of spacing.
     */
    private static final int TROPHY_STEP = ICON + 3; // trophy slot pitch
    private static final int ROW_GAP = 6;
    private static final int HEADER_H = 17;

    // ---------- page bounds ----------
    private static final int PAGE_TOP = 12;
    /**
     * Bottom margin kept free on every page, so rows may fill up to BOOK_H - PAGE_BOTTOM = 460.
     */
    private static final int PAGE_BOTTOM = 30;
    /**
     * Page 0 starts this far down to leave room for the title and summary bars; pagination starts
     * its page-0 budget at the same value.
     */
    private static final int FIRST_PAGE_TOP = 96;
    private static final int BOOK_H = 490;
    /**
     * Species row height: the trophy row starts 22 px down and is 16 px tall (38 px), plus 6 px of
     * spacing.
     */
    private static final int ROW_H = 44;

    // ---------- palette ----------
    private static final int C_TITLE = 0xFF4A2800;
    private static final int C_TEXT = 0xFF3A2000;
    private static final int C_MUTED = 0xFF8B7050;
    private static final int C_SEPARATOR = 0xFFC4A35A;
    private static final int C_GOLD = 0xFFB8860B;
    private static final int C_XP_BG = 0xFFD4B483;
    private static final int C_XP_FILL = 0xFFC8860A;
    private static final int C_STAMP = 0xFFB03020;
    private static final int C_BOSS = 0xFFB02020;
    /**
     * Multiplies the texture colour, so an unowned icon is drawn as a translucent dark-brown
     * shape.
     */
    private static final float[] SILHOUETTE_RGBA = {0.29f, 0.16f, 0.0f, 0.55f};
    /**
     * Alpha for the rank frame of an unowned trophy, so the missing rank is still hinted at.
     */
    private static final float MISSING_FRAME_ALPHA = 0.45f;

    // ---------- layout ----------
    private static final class Row {
        // header row
        boolean header;
        String headerLeft;
        /**
         * Holds the "owned / total" count for the group, filled once the next header starts or the
         * layout loop ends.
         */
        String headerRight;
        int headerColor;
        // species row
        ResourceLocation headTexture;
        boolean known;      // kills > 0
        boolean complete;   // species collection complete
        boolean boss;       // single-rank boss species
        String name;
        String killsText;
        int nameColor;
        /**
         * Index i maps to the x position headSlotX(i) both when drawing and when hit-testing.
         */
        final List<Trophy> heads = new ArrayList<>(); // rank order
        Trophy heart;
        // common
        int height;
        // filled at render time
        int drawnX, drawnY;
        /**
         * Set by drawPage and cleared at the start of renderLeft; renderOverlay skips rows that
         * are not set.
         */
        boolean drawn;
    }

    /**
     * The stack carries the rank tag, so its tooltip matches the slot it is shown in.
     */
    private record Trophy(HunterTrophyItem item, int rank, boolean owned,
                          ResourceLocation texture, ItemStack stack) {}

    /**
     * Page 2n is drawn on the left and page 2n+1 on the right of sheet n.
     */
    private final List<List<Row>> pages = new ArrayList<>();
    private int ownedTrophies;
    private int totalTrophies;
    private int huntedSpecies;
    private int totalSpecies;
    /**
     * -1 never matches a cache version, so the next ensureLayout rebuilds.
     */
    private int layoutVersion = -1;
    private String layoutLanguage = "";

    private HunterCollectionGrimoireRenderer() {}

    // ---------- sheets ----------

    public int getSheetCount() {
        ensureLayout();
        // Rounds up, so 3 pages give 2 sheets; an empty collection still gives one sheet, which
        // shows the summary header.
        return Math.max(1, (pages.size() + 1) / 2);
    }

    public void onOpened() {
        layoutVersion = -1; // force a rebuild on next render
    }

    // ---------- render ----------

    public void renderLeft(GuiGraphics g, int sheet, int lx, int winY, int leftW, int winH) {
        ensureLayout();
        // Clear stale hit-test positions from the previous frame/overlay.
        for (List<Row> page : pages) {
            // Only renderLeft clears these flags, so it has to run before renderRight in each
            // frame.
            for (Row row : page) row.drawn = false;
        }
        int pageIndex = sheet * 2;
        int y = winY + PAGE_TOP;
        // Only the first sheet's left page carries the title and summary, and its rows start lower
        // to match.
        if (pageIndex == 0) {
            drawFirstPageHeader(g, lx, winY, leftW);
            y = winY + FIRST_PAGE_TOP;
        }
        drawPage(g, pageIndex, lx, y);
    }

    public void renderRight(GuiGraphics g, int sheet, int rx, int winY, int rightW, int winH) {
        ensureLayout();
        drawPage(g, sheet * 2 + 1, rx, winY + PAGE_TOP);
    }

    public void renderOverlay(GuiGraphics g, int sheet, int lmx, int lmy) {
        Font font = Minecraft.m_91087_().f_91062_;
        // Covers both pages of the sheet and stops at the last page when the right page does not
        // exist.
        for (int p = sheet * 2; p <= sheet * 2 + 1 && p < pages.size(); p++) {
            for (Row row : pages.get(p)) {
                if (row.header || !row.drawn) continue;
                int ty = row.drawnY + trophyRowOffset();
                // Checks the vertical band once per row: the trophy row spans drawnY+22 up to, but
                // not including, drawnY+38.
                if (lmy < ty || lmy >= ty + ICON) continue;
                int i = 0;
                for (Trophy t : row.heads) {
                    // Returns after the first hit, so at most one tooltip is drawn per frame.
                    if (hit(t, row.drawnX + headSlotX(i++), lmx)) { g.m_280153_(font, t.stack(), lmx, lmy); return; }
                }
                if (row.heart != null && hit(row.heart, row.drawnX + heartSlotX(row), lmx)) {
                    g.m_280153_(font, row.heart.stack(), lmx, lmy); return;
                }
            }
        }
    }

    private static boolean hit(Trophy t, int x, int lmx) {
        // Unowned silhouettes never show a tooltip; the horizontal range includes the left edge
        // and excludes the right edge.
        return t.owned() && lmx >= x && lmx < x + ICON;
    }

    private void drawFirstPageHeader(GuiGraphics g, int lx, int winY, int leftW) {
        Font font = Minecraft.m_91087_().f_91062_;
        int cx = lx - 10 + leftW / 2;
        int bw = leftW - 24; // stat bars span the full page inset
        int y = winY + 14;

        String title = Component.m_237115_("aylelrpgjobs.grimoire.hunter.title").getString();
        float titleScale = 1.5f;
        g.m_280168_().m_85836_();
        g.m_280168_().m_252880_(cx, y, 0);
        g.m_280168_().m_85841_(titleScale, titleScale, 1f);
        g.m_280056_(font, title, -font.m_92895_(title) / 2, 0, C_TITLE, false);
        g.m_280168_().m_85849_();
        // Advances by the scaled line height: 9 × 1.5 = 13.5, truncated to 13, plus 9 px of
        // spacing.
        y += (int) (9.0F * titleScale) + 9; // font line height, scaled
        g.m_280509_(lx, y, lx + bw, y + 1, C_SEPARATOR);
        y += 9;

        // Trophy fill bar.
        String label = Component.m_237115_("aylelrpgjobs.grimoire.hunter.trophies").getString();
        String value = ownedTrophies + " / " + totalTrophies;
        g.m_280056_(font, label, lx, y, C_TEXT, false);
        g.m_280056_(font, value, lx + bw - font.m_92895_(value), y, C_GOLD, false);
        y += LINE_H + 1;
        int barH = 6;
        g.m_280509_(lx, y, lx + bw, y + barH, C_XP_BG);
        if (totalTrophies > 0 && ownedTrophies > 0) {
            // Uses long math before dividing, and the guard avoids division by zero. With bw = 200
            // and 30 of 120 owned, the fill is 200 × 30 / 120 = 50 px.
            g.m_280509_(lx, y, lx + (int) ((long) bw * ownedTrophies / totalTrophies), y + barH, C_XP_FILL);
        }
        // Four 1 px translucent black edges outline the bar over both the background and the fill.
        g.m_280509_(lx, y, lx + bw, y + 1, 0x66000000);
        g.m_280509_(lx, y + barH - 1, lx + bw, y + barH, 0x66000000);
        g.m_280509_(lx, y, lx + 1, y + barH, 0x66000000);
        g.m_280509_(lx + bw - 1, y, lx + bw, y + barH, 0x66000000);
        y += barH + 5;

        drawSmallPair(g, font, lx, y, bw, "aylelrpgjobs.grimoire.hunter.species", huntedSpecies + " / " + totalSpecies);
        y += SMALL_LINE_H + 1;
        drawSmallPair(g, font, lx, y, bw, "aylelrpgjobs.grimoire.hunter.bounties",
                String.valueOf(HunterCollectionClientCache.getBounties()));
    }

    private static void drawSmallPair(GuiGraphics g, Font font, int x, int y, int w, String key, String value) {
        g.m_280056_(font, Component.m_237115_(key).getString(), x, y, C_MUTED, false);
        // The value is right-aligned to the end of the width w.
        g.m_280056_(font, value, x + w - font.m_92895_(value), y, C_MUTED, false);
    }

    private void drawPage(GuiGraphics g, int pageIndex, int x, int y) {
        // The right page of the last sheet may not exist.
        if (pageIndex >= pages.size()) return;
        Font font = Minecraft.m_91087_().f_91062_;
        for (Row row : pages.get(pageIndex)) {
            if (row.header) {
                drawHeader(g, font, row, x, y);
            } else {
                drawSpecies(g, font, row, x, y);
            }
            // Records the position so renderOverlay can hit-test this row later in the frame.
            row.drawnX = x;
            row.drawnY = y;
            row.drawn = true;
            y += row.height;
        }
    }

    private void drawHeader(GuiGraphics g, Font font, Row row, int x, int y) {
        g.m_280056_(font, row.headerLeft, x, y + 2, row.headerColor, false);
        g.m_280056_(font, row.headerRight, x + TEXT_W - font.m_92895_(row.headerRight), y + 2, C_MUTED, false);
        // A 1 px separator sits 12 px below the header top, inside its 17 px height.
        g.m_280509_(x, y + HEADER_H - 5, x + TEXT_W, y + HEADER_H - 4, C_SEPARATOR);
    }

    private void drawSpecies(GuiGraphics g, Font font, Row row, int x, int y) {
        // Mob head — silhouette until killed at least once.
        drawIcon(g, row.headTexture, null, row.known, x, y);

        // Text column starts 20 px in, after the head icon.
        int tx = x + ICON + ICON_GAP;
        g.m_280056_(font, row.name, tx, y, row.nameColor, false);
        g.m_280056_(font, row.killsText, tx, y + LINE_H, row.known ? C_TEXT : C_MUTED, false);

        // Stamp for completed species.
        if (row.complete) {
            String stamp = Component.m_237115_("aylelrpgjobs.grimoire.hunter.stamp").getString();
            // Box with 2 px of padding on each side; buildLayout reserves the text width + 8 so
            // the truncated name never reaches it.
            int sw = font.m_92895_(stamp) + 4;
            int sx = x + TEXT_W - sw;
            // Four 1 px edges form the stamp box, from y-2 down to y+LINE_H-1.
            g.m_280509_(sx, y - 2, sx + sw, y - 1, C_STAMP);
            g.m_280509_(sx, y + LINE_H - 2, sx + sw, y + LINE_H - 1, C_STAMP);
            g.m_280509_(sx, y - 2, sx + 1, y + LINE_H - 1, C_STAMP);
            g.m_280509_(sx + sw - 1, y - 2, sx + sw, y + LINE_H - 1, C_STAMP);
            g.m_280056_(font, stamp, sx + 2, y, C_STAMP, false);
        }

        int ty = y + trophyRowOffset();
        // Head label and one slot per head rank; bosses have a single rank.
        String headLabel = Component.m_237115_(row.boss
                ? "aylelrpgjobs.grimoire.hunter.head"
                : "aylelrpgjobs.grimoire.hunter.heads").getString();
        // The +4 offset lines the 9 px text up against the middle of the 16 px icons.
        g.m_280056_(font, headLabel, tx, ty + 4, C_MUTED, false);
        int i = 0;
        for (Trophy t : row.heads) drawTrophy(g, t, x + headSlotX(i++), ty);

        // Heart label and slot after the heads.
        int hx = x + heartSlotX(row);
        // The heart label is right-aligned to end 4 px before the heart slot, in the gap
        // heartSlotX left for it.
        g.m_280056_(font, Component.m_237115_("aylelrpgjobs.grimoire.hunter.heart").getString(),
                hx - 4 - font.m_92895_(Component.m_237115_("aylelrpgjobs.grimoire.hunter.heart").getString()),
                ty + 4, C_MUTED, false);
        // Always non-null here, because buildLayout skips species without a heart item.
        drawTrophy(g, row.heart, hx, ty);

        if (row.boss) {
            // The boss tag follows the heart slot with 6 px of spacing.
            g.m_280056_(font, Component.m_237115_("aylelrpgjobs.grimoire.hunter.boss").getString(),
                    hx + ICON + 6, ty + 4, C_BOSS, false);
        }
    }

    /** One trophy icon: the rank frame is overlaid for ranks 1 and 2,
     *  and the icon is drawn as a silhouette when not owned. */
    private static void drawTrophy(GuiGraphics g, Trophy t, int x, int y) {
        // Ranks 0 and 3 get no frame; the flag passed to frameTexture is true only for rank 1.
        ResourceLocation frame = (t.rank() == 1 || t.rank() == 2)
                ? HunterBountyClientDisplay.frameTexture(t.item(), t.rank() == 1) : null;
        drawIcon(g, t.texture(), frame, t.owned(), x, y);
    }

    private static void drawIcon(GuiGraphics g, ResourceLocation texture, ResourceLocation frame,
                                 boolean owned, int x, int y) {
        RenderSystem.enableBlend();
        // Tinting is set before the icon draw, so it applies to the icon and not to the frame,
        // which sets its own colour.
        if (!owned) RenderSystem.setShaderColor(SILHOUETTE_RGBA[0], SILHOUETTE_RGBA[1], SILHOUETTE_RGBA[2], SILHOUETTE_RGBA[3]);
        g.m_280163_(texture, x, y, 0.0F, 0.0F, ICON, ICON, ICON, ICON);
        if (frame != null) {
            RenderSystem.setShaderColor(1f, 1f, 1f, owned ? 1f : MISSING_FRAME_ALPHA);
            g.m_280163_(frame, x, y, 0.0F, 0.0F, ICON, ICON, ICON, ICON);
        }
        // Restores white and disables blending, so later draws in the frame are not tinted.
        RenderSystem.setShaderColor(1f, 1f, 1f, 1f);
        RenderSystem.disableBlend();
    }

    // ---------- geometry helpers ----------
    // The trophy row sits below the name and kills lines. Slots start
    // after the widest head label so all rows line up.

    private static int trophyRowOffset() {
        // Two 10 px text lines plus 2 px.
        return 22;
    }

    private static int labelWidth() {
        Font font = Minecraft.m_91087_().f_91062_;
        // Uses the wider of the singular and plural labels plus 6 px, so boss and normal rows put
        // their first slot at the same x.
        return Math.max(
                font.m_92895_(Component.m_237115_("aylelrpgjobs.grimoire.hunter.heads").getString()),
                font.m_92895_(Component.m_237115_("aylelrpgjobs.grimoire.hunter.head").getString())) + 6;
    }

    private static int headSlotX(int index) {
        // With a label width of 40, the slots fall at 60, 79 and 98 px from the row's left edge.
        return ICON + ICON_GAP + labelWidth() + index * TROPHY_STEP;
    }

    private static int heartSlotX(Row row) {
        Font font = Minecraft.m_91087_().f_91062_;
        // headSlotX(size) - TROPHY_STEP is the last head slot. With three heads and a label width
        // of 40: 117 - 19 + 16 + 10 = 124, which is where the heart label begins.
        int afterHeads = headSlotX(row.heads.size()) - TROPHY_STEP + ICON + 10; // past the last head slot plus spacing
        return afterHeads + font.m_92895_(Component.m_237115_("aylelrpgjobs.grimoire.hunter.heart").getString()) + 4;
    }

    // ---------- layout ----------

    private void ensureLayout() {
        Minecraft mc = Minecraft.m_91087_();
        // Row text is translated while building the layout, so a language change must trigger a
        // rebuild.
        String lang = mc.m_91102_().m_264236_();
        int version = HunterCollectionClientCache.getVersion();
        // pages is empty only before the first build, because buildLayout always adds at least one
        // page.
        if (version == layoutVersion && lang.equals(layoutLanguage) && !pages.isEmpty()) return;
        layoutVersion = version;
        layoutLanguage = lang;
        buildLayout(mc.f_91062_);
    }

    private void buildLayout(Font font) {
        List<Row> rows = new ArrayList<>();
        totalSpecies = 0;
        huntedSpecies = 0;
        totalTrophies = 0;
        ownedTrophies = 0;
        // Reserve room for the stamp.
        int stampW = font.m_92895_(Component.m_237115_("aylelrpgjobs.grimoire.hunter.stamp").getString()) + 8;
        // Species names are cut to this pixel width, leaving room for the icon, the gap and the
        // stamp.
        int nameW = TEXT_W - ICON - ICON_GAP - stampW;

        JobTooltipStyle.Rarity current = null;
        Row header = null;
        int headerOwned = 0;
        int headerTotal = 0;

        // Head trophies of huntable species that have a heart item,
        // grouped under one header per rarity.
        for (HunterTrophyItem head : ModJobItems.getAllHunterTrophies()) {
            // Each species is processed once, through its head item; heart items are looked up by
            // species.
            if (head.getKind() != HunterTrophyItem.Kind.HEAD) continue;
            String species = head.getSpeciesId();
            PacketServerToClientSyncHunterCollection.Entry entry = HunterCollectionClientCache.get(species);
            // Species missing from the cache, or not huntable, are left out of every total.
            if (entry == null || !entry.huntable()) continue;
            HunterTrophyItem heart = ModJobItems.getHunterHeart(species);
            if (heart == null) continue;

            // A new header starts only when the rarity differs from the previous kept head, so
            // grouping depends on the iteration order of getAllHunterTrophies. Closing a group
            // writes its count into the previous header.
            if (head.getRarity() != current) {
                if (header != null) header.headerRight = headerOwned + " / " + headerTotal;
                current = head.getRarity();
                header = new Row();
                header.header = true;
                header.height = HEADER_H;
                header.headerLeft = "◆ " + current.getTranslatedName().getString();
                header.headerColor = JobTooltipStyle.getBorderColor(current);
                rows.add(header);
                headerOwned = 0;
                headerTotal = 0;
            }

            Row row = new Row();
            row.height = ROW_H;
            row.boss = head.isBossSpecies();
            row.known = entry.kills() > 0;
            row.headTexture = texture(species, "head");
            if (row.known) {
                row.name = font.m_92834_(
                        Component.m_237115_("hunter.aylelrpgjobs.species." + species).getString(), nameW);
                row.nameColor = JobTooltipStyle.getBorderColor(head.getRarity());
                // Grouped with the root locale, then commas become spaces: 12345 becomes "12 345".
                row.killsText = Component.m_237110_("aylelrpgjobs.grimoire.hunter.kills",
                        String.format(Locale.ROOT, "%,d", entry.kills()).replace(',', ' ')).getString();
                huntedSpecies++;
            } else {
                row.name = Component.m_237115_("aylelrpgjobs.grimoire.collection.unknown").getString();
                row.nameColor = C_MUTED;
                row.killsText = Component.m_237115_("aylelrpgjobs.grimoire.hunter.never").getString();
            }
            totalSpecies++;

            // Bit n of headMask marks head rank n: ranks 0–2 for normal species, rank 3 alone for
            // bosses.
            int[] ranks = row.boss ? new int[]{3} : new int[]{0, 1, 2};
            for (int rank : ranks) {
                // A headMask of 0b101 marks ranks 0 and 2 as owned and rank 1 as missing.
                boolean owned = (entry.headMask() & (1 << rank)) != 0;
                row.heads.add(new Trophy(head, rank, owned, row.headTexture, displayStack(head, rank)));
                headerOwned += owned ? 1 : 0;
                ownedTrophies += owned ? 1 : 0;
            }
            // Heart shows the highest rank owned.
            int heartRank = highestRank(entry.heartMask(), row.boss);
            // Any set bit counts the heart as one owned trophy, whatever its rank.
            boolean heartOwned = entry.heartMask() != 0;
            row.heart = new Trophy(heart, heartRank, heartOwned,
                    texture(species, "heart"), displayStack(heart, heartRank));
            headerOwned += heartOwned ? 1 : 0;
            ownedTrophies += heartOwned ? 1 : 0;

            // Each species adds its head slots plus one heart: 4 for normal species, 2 for bosses.
            headerTotal += ranks.length + 1;
            totalTrophies += ranks.length + 1;
            row.complete = HunterTrophyCollectionManager.isSpeciesComplete(
                    head, entry.headMask(), entry.heartMask());
            rows.add(row);
        }
        // Closes the count of the last rarity group.
        if (header != null) header.headerRight = headerOwned + " / " + headerTotal;

        // Greedy paginate. A header never strands at a page bottom.
        pages.clear();
        List<Row> page = new ArrayList<>();
        int used = FIRST_PAGE_TOP;
        for (int i = 0; i < rows.size(); i++) {
            Row row = rows.get(i);
            int need = row.height;
            // A header needs room for itself and the following row, so it moves to the next page
            // together with its first species; a header at the very end needs only its own height.
            if (row.header && i + 1 < rows.size()) need += rows.get(i + 1).height;
            // The !page.isEmpty check places a row that is too tall for a page anyway, instead of
            // producing empty pages.
            if (used + need > BOOK_H - PAGE_BOTTOM && !page.isEmpty()) {
                pages.add(page);
                page = new ArrayList<>();
                // Pages after the first start at the normal top margin.
                used = PAGE_TOP;
            }
            page.add(row);
            used += row.height;
        }
        // Always adds the last page, even when it is empty, so pages is never empty after a build.
        pages.add(page);
    }

    /** Highest rank set in the mask; with no bit set, 3 for bosses
     *  and 0 otherwise. */
    private static int highestRank(int mask, boolean boss) {
        // Scans from rank 3 down, so the highest set bit wins.
        for (int rank = 3; rank >= 0; rank--) {
            if ((mask & (1 << rank)) != 0) return rank;
        }
        return boss ? 3 : 0;
    }

    private static ResourceLocation texture(String species, String kind) {
        // For example, species "wolf" and kind "head" give textures/item/hunter/wolf_head.png.
        return ResourceLocation.fromNamespaceAndPath("aylelrpgjobs",
                "textures/item/hunter/" + species + "_" + kind + ".png");
    }

    private static ItemStack displayStack(HunterTrophyItem item, int rank) {
        ItemStack stack = new ItemStack(item);
        // Stores the rank on the stack under aylelrpg_trophy_rank, so the tooltip can show that
        // rank.
        stack.m_41784_().m_128405_("aylelrpg_trophy_rank", rank);
        return stack;
    }
}

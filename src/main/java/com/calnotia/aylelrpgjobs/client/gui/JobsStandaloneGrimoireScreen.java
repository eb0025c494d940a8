package com.calnotia.aylelrpgjobs.client.gui;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/**
 * Standalone jobs grimoire screen.
 * Book is always 442×490, scaled as a uniform group to fit the window.
 * No scissor/GL_VIEWPORT — uses poseStack scale only.
 *
 * Book layout (logical 442×490):
 *   Left  page: x=0..219
 *   Spine:      x=220..231  (12 px)
 *   Right page: x=232..441
 *
 * All widget positions are in logical coordinates and converted via
 * bx()/by()/bw() at construction time.
 */
public class JobsStandaloneGrimoireScreen extends Screen {

    // ── Logical book dimensions ──────────────────────────────────────────────
    private static final int LEFT_W  = 220;
    /**
     * The right page is 10 px narrower than the left, so 220 + 12 + 210 gives the 442 total.
     */
    private static final int RIGHT_W = 210;
    private static final int SPINE_W = 12;
    private static final int WIN_W   = LEFT_W + SPINE_W + RIGHT_W; // 442
    private static final int WIN_H   = 490;

    // ── Colours ──────────────────────────────────────────────────────────────
    private static final int C_PAGE_L   = 0xFFF5ECD7;
    private static final int C_PAGE_R   = 0xFFF2E8D0;
    private static final int C_SPINE    = 0xFF6B3A0A;
    private static final int C_BORDER   = 0xFF8B6914;
    private static final int C_ORNAMENT = 0xFFA07830;

    // ── Scale / position (computed in init, stable during frame) ────────────
    private float scale    = 1f;
    private float drawX    = 0f;   // top-left of book in screen coords
    private float drawY    = 0f;

    // Winx/winy kept as 0,0 since pose is translated to draw origin
    private final int winX = 0;
    private final int winY = 0;

    // ── Page pad positions (logical coords relative to book content start) ──
    private int lx, rx;

    private int currentSheet = 0;
    /** Set by the first init; later ones come from a window resize. */
    private boolean opened = false;

    private JobsGrimoireRenderer renderer() {
        return JobsGrimoireRenderer.INSTANCE;
    }

    public JobsStandaloneGrimoireScreen() {
        super(Component.m_237115_("aylelrpgjobs.grimoire.tab"));
    }

    @Override
    protected void m_7856_() {
        // Fit 95% of the window on each axis and keep the tighter one. The cap at 1 means the book
        // is never enlarged. For a 320×240 window: 304/442 ≈ 0.688 and 228/490 ≈ 0.465, so scale ≈
        // 0.465.
        float scaleW = this.f_96543_ * 0.95f / WIN_W;
        float scaleH = this.f_96544_ * 0.95f / WIN_H;
        scale  = Math.min(1f, Math.min(scaleW, scaleH));

        float bookScreenW = WIN_W  * scale;
        float bookScreenH = WIN_H  * scale;
        // Centre the scaled book. For that window, drawX ≈ (320 − 205.7)/2 ≈ 57 and drawY = (240 −
        // 228)/2 = 6.
        drawX = (this.f_96543_ - bookScreenW) / 2f;
        drawY = (this.f_96544_ - bookScreenH) / 2f;

        // Page content origins in logical space
        lx = 10;
        // Right content starts 10 px into the right page, at logical x 242.
        rx = LEFT_W + SPINE_W + 10;

        // Lets the renderer trigger rebuildJobsWidgets itself.
        renderer().setRebuildRequester(this::rebuildJobsWidgets);
        // Each open starts at the first sheet; a resize runs init again and keeps the reader's place.
        if (!opened) {
            renderer().onOpened();
            currentSheet = 0;
            opened = true;
        }
        rebuildJobsWidgets();
    }

    // ── Coordinate helpers ──────────────────────────────────────────────────
    /** Book-local logical X → screen X. */
    private int bx(int logicalX) { return (int) (drawX + logicalX * scale); }
    /** Book-local logical Y → screen Y. */
    private int by(int logicalY) { return (int) (drawY + logicalY * scale); }
    /** Book-local logical size → screen pixels (min 4). */
    private int bw(int logicalSize) { return Math.max(4, (int) (logicalSize * scale)); }

    private void rebuildJobsWidgets() {
        m_169413_();
        // There is at least one sheet even when the renderer reports none. The clamp covers a
        // count lower than at the last rebuild, which would leave currentSheet past the end.
        int sheetCount = Math.max(1, renderer().getSheetCount());
        if (currentSheet >= sheetCount) currentSheet = sheetCount - 1;

        // Page navigation arrows — bottom of each page
        if (sheetCount > 1) {
            // Prev arrow — bottom-left of left page
            if (currentSheet > 0) {
                // Arrows sit at logical y 472. With a 14 px height they end 4 px above the 490
                // bottom edge.
                m_142416_(new JobsGrimoireButton(bx(4), by(472), bw(16), bw(14), Component.m_237113_("◄"),
                        b -> { currentSheet--; rebuildJobsWidgets(); }));
            }
            // Next arrow — bottom-right of right page
            if (currentSheet < sheetCount - 1) {
                // Logical x 422 plus width 16 ends at 438, inside the right page (232..441).
                m_142416_(new JobsGrimoireButton(bx(422), by(472), bw(16), bw(14), Component.m_237113_("►"),
                        b -> { currentSheet++; rebuildJobsWidgets(); }));
            }
        }

        // Renderer buttons
        for (JobsGrimoireRenderer.ButtonSpec spec : renderer().getButtonSpecs(currentSheet)) {
            // Renderer specs are in logical book coordinates and are converted like the fixed
            // buttons. Buttons are scaled with the book, but never below 4 px.
            m_142416_(new JobsGrimoireButton(
                    bx(spec.logicalX()), by(spec.logicalY()),
                    bw(spec.w()), bw(spec.h()),
                    spec.label(), b -> spec.action().run()));
        }

        // Close button — centered at bottom of right page
        m_142416_(new JobsGrimoireButton(
                bx(282), by(468), bw(110), bw(14),
                Component.m_237115_("aylelrpgjobs.grimoire.btn.close"),
                b -> m_7379_()));
    }

    @Override
    public void m_88315_(GuiGraphics g, int mx, int my, float pt) {
        m_280273_(g);

        // Map mouse to logical coords for the renderer overlay
        int lmx = (int) ((mx - drawX) / scale);
        // This is the inverse of bx/by. Mouse x 100 with drawX 57 and scale 0.465 gives logical x
        // ≈ 92.
        int lmy = (int) ((my - drawY) / scale);

        // Set every frame so the renderer sees the current layout.
        renderer().setScreenTransform(drawX, drawY, scale);

        g.m_280168_().m_85836_();
        // Translate before scaling so logical (0,0) lands at (drawX, drawY) and logical offsets
        // are multiplied by scale.
        g.m_280168_().m_252880_(drawX, drawY, 0f);
        g.m_280168_().m_85841_(scale, scale, 1f);

        // Thickness is drawn first so the pages drawn next cover its inner part.
        drawBookThickness(g);
        drawBook(g);
        renderer().renderLeft(g, currentSheet, lx, 0, LEFT_W, WIN_H);
        renderer().renderRight(g, currentSheet, rx, 0, RIGHT_W, WIN_H);
        renderer().renderOverlay(g, currentSheet, 0, LEFT_W, lmx, lmy);

        // Restore the pose before widgets render. They were placed in screen coordinates by bx/by
        // and would be scaled twice under this transform.
        g.m_280168_().m_85849_();
        super.m_88315_(g, mx, my, pt);
    }

    @Override
    public boolean m_6375_(double mx, double my, int button) {
        // The renderer gets raw screen coordinates and first claim on the click. Widgets only see
        // the click when it returns false.
        if (renderer().mouseClicked(mx, my, button, currentSheet)) return true;
        return super.m_6375_(mx, my, button);
    }

    private void drawBookThickness(GuiGraphics g) {
        // Four layers, each one pixel further out and down and darker, form the page edges. The
        // left stack shifts left and the right stack right, and neither covers the spine.
        g.m_280509_(winX -1,   winY +1,  winX + LEFT_W -1,         winY + WIN_H +1,  0xFFDABA98);
        g.m_280509_(winX -2,   winY +2,  winX + LEFT_W -2,         winY + WIN_H +2,  0xFFD0AE84);
        g.m_280509_(winX -3,   winY +3,  winX + LEFT_W -3,         winY + WIN_H +3,  0xFF8B5A1A);
        g.m_280509_(winX -4,   winY +4,  winX + LEFT_W -4,         winY + WIN_H +4,  0xFF3D1A05);
        g.m_280509_(winX+LEFT_W+SPINE_W+1,winY+1, winX+WIN_W+1,  winY+WIN_H+1,     0xFFDABA98);
        g.m_280509_(winX+LEFT_W+SPINE_W+2,winY+2, winX+WIN_W+2,  winY+WIN_H+2,     0xFFD0AE84);
        g.m_280509_(winX+LEFT_W+SPINE_W+3,winY+3, winX+WIN_W+3,  winY+WIN_H+3,     0xFF8B5A1A);
        g.m_280509_(winX+LEFT_W+SPINE_W+4,winY+4, winX+WIN_W+4,  winY+WIN_H+4,     0xFF3D1A05);
    }

    private void drawBook(GuiGraphics g) {
        // Pages and spine fill exactly 0..442 × 0..490, and borders and corners are drawn over
        // them.
        g.m_280509_(winX,                      winY, winX + LEFT_W,  winY + WIN_H, C_PAGE_L);
        g.m_280509_(winX + LEFT_W + SPINE_W,   winY, winX + WIN_W,   winY + WIN_H, C_PAGE_R);
        g.m_280509_(winX + LEFT_W,             winY, winX + LEFT_W + SPINE_W, winY + WIN_H, C_SPINE);
        drawBorder(g, winX,          winY, LEFT_W,  WIN_H);
        drawBorder(g, winX + LEFT_W + SPINE_W, winY, RIGHT_W, WIN_H);
        drawCorners(g, winX,          winY, LEFT_W,  WIN_H);
        drawCorners(g, winX + LEFT_W + SPINE_W, winY, RIGHT_W, WIN_H);
    }

    private void drawBorder(GuiGraphics g, int x, int y, int w, int h) {
        // One-pixel frame drawn inside the given rectangle.
        g.m_280509_(x,         y,         x+w,   y+1,   C_BORDER);
        g.m_280509_(x,         y+h-1,     x+w,   y+h,   C_BORDER);
        g.m_280509_(x,         y,         x+1,   y+h,   C_BORDER);
        g.m_280509_(x+w-1,     y,         x+w,   y+h,   C_BORDER);
    }

    private void drawCorners(GuiGraphics g, int x, int y, int w, int h) {
        int s = 6; int c = C_ORNAMENT;
        // Six-pixel L brackets inset 3 px in each corner. On the right page the top-right one
        // spans x 433..439.
        g.m_280509_(x+3,       y+3,     x+3+s,  y+4,    c);
        g.m_280509_(x+3,       y+3,     x+4,    y+3+s,  c);
        g.m_280509_(x+w-3-s,   y+3,     x+w-3,  y+4,    c);
        g.m_280509_(x+w-4,     y+3,     x+w-3,  y+3+s,  c);
        g.m_280509_(x+3,       y+h-4,   x+3+s,  y+h-3,  c);
        g.m_280509_(x+3,       y+h-s-3, x+4,    y+h-3,  c);
        g.m_280509_(x+w-3-s,   y+h-4,   x+w-3,  y+h-3,  c);
        g.m_280509_(x+w-4,     y+h-s-3, x+w-3,  y+h-3,  c);
    }

    @Override public boolean m_7043_() { return false; }
}

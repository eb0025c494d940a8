package com.calnotia.aylelrpgjobs.client.gui;

import com.calnotia.aylelrpgjobs.api.card.IJobCard;
import com.calnotia.aylelrpgjobs.api.style.JobTooltipStyle;
import com.calnotia.aylelrpgjobs.card.JobCardRegistry;
import com.calnotia.aylelrpgjobs.client.JobClientDataCache;
import com.calnotia.aylelrpgjobs.config.JobLevelingConfigLoader;
import com.calnotia.aylelrpgjobs.item.JobCardItem;
import com.calnotia.aylelrpgjobs.leveling.JobXPCurveCalculator;
import com.calnotia.aylelrpgjobs.network.JobNetworkChannel;
import com.calnotia.aylelrpgjobs.network.PacketClientToServerRequestJobChange;
import com.calnotia.aylelrpgjobs.network.PacketClientToServerToggleFoundationsMode;
import com.calnotia.aylelrpgjobs.skill.api.IJobSkill;
import com.calnotia.aylelrpgjobs.skill.builder.BuilderUnbreakableBlocksSkill;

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

/**
 * JobsGrimoireRenderer — Two-page Grimoire layout for the Jobs book.
 *
 * Left page:  JOB section (title, portrait, level/XP bar, wage and wage countdown)
 * Right page: SKILLS section — job skills for the current tier
 * Overlay:    card dropdown opened by the "Change Job" button
 *
 * Buttons are described via getButtonSpecs(). The dropdown is rendered in
 * renderOverlay() (on top of everything) and captures clicks via mouseClicked().
 * When a collection guide profession is equipped, its sheets follow the Job sheet.
 */
@OnlyIn(Dist.CLIENT)
public class JobsGrimoireRenderer {

    /**
     * Single shared instance, so dropdown and button state persist between book openings until
     * onOpened resets them.
     */
    public static final JobsGrimoireRenderer INSTANCE = new JobsGrimoireRenderer();

    /** Texture path for the Jobs tab icon on the Grimoire bookmark strip. */
    public static final ResourceLocation TAB_ICON =
        ResourceLocation.fromNamespaceAndPath("aylelrpgjobs", "textures/item/miner_card.png");
    /** Source file dimensions. */
    public static final int TAB_ICON_SIZE = 128;

    // ── Structural constants ──────────────────────────────────────────────────

    private static final int LEFT_W     = 220;

    /**
     * Square portrait frame. Button and dropdown positions are derived from PORT_H.
     */
    private static final int PORT_W  = 160;
    private static final int PORT_H  = 160;
    private static final int PORT_TEX_SIZE = 512;

    // ── Palette ───────────────────────────────────────────────────────────────

    private static final int C_BORDER    = 0xFF8B6914;

    private static final int C_ORNAMENT  = 0xFFA07830;
    private static final int C_TITLE     = 0xFF4A2800;
    private static final int C_TEXT      = 0xFF3A2000;
    private static final int C_MUTED     = 0xFF8B7050;
    private static final int C_XP_BG     = 0xFFD4B483;
    private static final int C_XP_FILL   = 0xFFC8860A;
    private static final int C_PORT_BG   = 0xFFC8A878;
    private static final int C_SEPARATOR = 0xFFC4A35A;
    private static final int C_GOLD      = 0xFFB8860B;

    // Dropdown palette
    private static final int C_DROPDOWN_BG     = 0xFFE8D9B0;
    private static final int C_DROPDOWN_HOVER  = 0xFFD4B870;
    private static final int C_DROPDOWN_ACTIVE = 0xFFB8860B; // highlighted equipped card
    private static final int C_UNEQUIP_ENTRY   = 0xFFAA0000; // red for unequip option

    // ── Dropdown state ────────────────────────────────────────────────────────

    private boolean dropdownOpen = false;

    /** Scanned card entries from player inventory. Rebuilt when dropdown opens. */
    private final List<CardEntry> cardEntries = new ArrayList<>();

    /**
     * Display names are truncated at scan time. color is the rarity border colour, or red for the
     * unequip entry.
     */
    private record CardEntry(ItemStack stack, int inventorySlot, String displayName, int color) {
        /** inventorySlot = -1 signals the "Unequip card" sentinel entry. */
    }

    // Dropdown hit-test geometry (in logical px)
    private int dropdownX, dropdownY, dropdownW, dropdownH;
    /**
     * -1 means no entry is under the cursor.
     */
    private int hoveredEntry = -1;

    // Callback that queues a widget rebuild after state changes.
    private Runnable rebuildRequester = null;
    private boolean foundationsBtnVisible = false;
    private int foundationsBtnX = 0, foundationsBtnY = 0;
    private boolean foundationsModeLastShown = false;

    // ── Button registry ───────────────────────────────────────────────────────

    /**
     * Describes one button position in logical coordinates.
     * The action Runnable is called when this button is pressed.
     */
    public record ButtonSpec(int logicalX, int logicalY, int w, int h,
                              Component label,
                              Runnable action) {}

    /**
     * Returns button specs for the given sheet index.
     * Sheet 0 (Job): "Change Job" + optional "Foundations" mode toggle.
     * Other sheets (collection guides): no buttons, and the dropdown is closed.
     */
    public List<ButtonSpec> getButtonSpecs(int sheet) {
        List<ButtonSpec> specs = new ArrayList<>();
        if (isCollectionSheet(sheet)) {
            // Leaving the Job sheet closes the dropdown so it is not still open when returning to
            // sheet 0.
            dropdownOpen = false;
            return specs;
        }
        int btnLogicalY = 10 + 13 + PORT_H + 8;
        specs.add(new ButtonSpec(50, btnLogicalY, 120, 14,
            Component.m_237115_(dropdownOpen
                ? "aylelrpgjobs.grimoire.btn.close_dropdown"
                : "aylelrpgjobs.grimoire.btn.change_job"),
            () -> {
                // Entries are rescanned only when opening, so the list reflects inventory at that
                // moment. The rebuild swaps the label between change and close.
                dropdownOpen = !dropdownOpen;
                if (dropdownOpen) refreshCardEntries();
                requestRebuild();
            }));
        if (foundationsBtnVisible) {
            boolean active = JobClientDataCache.isFoundationsModeActive();
            specs.add(new ButtonSpec(foundationsBtnX, foundationsBtnY, 120, 14,
                Component.m_237115_(active
                    ? "aylelrpgjobs.grimoire.btn.foundations_on"
                    : "aylelrpgjobs.grimoire.btn.foundations_off"),
                () -> {
                    JobNetworkChannel.CHANNEL.sendToServer(
                        new PacketClientToServerToggleFoundationsMode());
                    // The label reads the synced mode flag. When that flag changes, the check in
                    // drawSkillsRightPage sees the flip and requests a further rebuild.
                    requestRebuild();
                }));
        }
        return specs;
    }

    /** Sets the callback that triggers widget re-initialization. */
    public void setRebuildRequester(Runnable requester) {
        this.rebuildRequester = requester;
    }

    private void requestRebuild() {
        if (rebuildRequester != null) rebuildRequester.run();
    }

    /** Resets dropdown state and the collection guides when the book is opened. */
    public void onOpened() {
        dropdownOpen = false;
        hoveredEntry = -1;
        foundationsBtnVisible = false;
        refreshCardEntries();
        FisherCollectionGrimoireRenderer.INSTANCE.onOpened();
        HunterCollectionGrimoireRenderer.INSTANCE.onOpened();
        // Records the count at open so the first renderLeft does not request a redundant rebuild.
        lastSheetCount = getSheetCount();
    }

    // ── Collection-guide integration ──────────────────────────────────────────
    // Collection guide sheets follow the Job sheet while that profession is equipped.

    /** True when the player has Fisher equipped (gates the Fisher guide sheets). */
    private static boolean isFisherEquipped() {
        // Constant-first equals yields false when no job is equipped (null id).
        return "fisher".equals(JobClientDataCache.getEquippedJobId());
    }

    /** True when the player has Hunter equipped (gates the Hunter guide sheets). */
    private static boolean isHunterEquipped() {
        return "hunter".equals(JobClientDataCache.getEquippedJobId());
    }

    /** Tracks the last sheet count so a rebuild can be requested when it changes. */
    private int lastSheetCount = 1;

    /** Total sheets = 1 (Job) + the equipped collection guide's sheets (only when
     *  that profession is equipped). With no guide equipped the book is Job-only. */
    public int getSheetCount() {
        // Only one job id can be equipped, so at most one of these branches matches. Fisher is
        // checked first.
        if (isFisherEquipped())  return 1 + FisherCollectionGrimoireRenderer.INSTANCE.getSheetCount();
        if (isHunterEquipped())  return 1 + HunterCollectionGrimoireRenderer.INSTANCE.getSheetCount();
        return 1;
    }

    /** Whether sheet N (0-indexed) is part of the equipped collection guide. */
    private static boolean isCollectionSheet(int sheet) {
        // Sheet 0 is always the Job sheet. With no guide profession equipped every sheet is
        // treated as the Job sheet.
        return sheet >= 1 && (isFisherEquipped() || isHunterEquipped());
    }

    /**
     * Store the window's screen transform so mouseClicked can convert raw
     * screen-space mouse coords back into our logical space.
     */
    public void setScreenTransform(float drawX, float drawY, float scale) {
        this.screenDrawX = drawX;
        this.screenDrawY = drawY;
        this.screenScale = scale;
    }

    /**
     * Defaults map screen coordinates straight to logical ones until setScreenTransform is called.
     */
    private float screenDrawX = 0, screenDrawY = 0, screenScale = 1;

    // ── Card entry scanning ───────────────────────────────────────────────────

    /**
     * Scans the player's inventory for JobCardItems and populates cardEntries.
     * Called when the dropdown is opened so it always reflects current inventory state.
     */
    private void refreshCardEntries() {
        cardEntries.clear();
        Minecraft mc = Minecraft.m_91087_();
        // With no player the list stays empty and the dropdown shows its empty message.
        if (mc.f_91074_ == null) return;

        // "Unequip card" sentinel — always first, only shown when a card is equipped
        String equippedId = JobClientDataCache.getEquippedJobId();
        if (equippedId != null) {
            // Truncated to 155 px so labels fit inside the 165 px dropdown after padding and the
            // two-character prefix.
            String unequipLabel = mc.f_91062_.m_92834_(
                Component.m_237115_("aylelrpgjobs.grimoire.dropdown.unequip").getString(), 155);
            // An empty stack paired with slot -1 marks the unequip entry. Its empty stack is never
            // looked up as a card.
            cardEntries.add(new CardEntry(ItemStack.f_41583_, -1, unequipLabel, C_UNEQUIP_ENTRY));
        }

        // The index in this list is what is sent to the server as the slot, so the scan order must
        // match that list.
        List<ItemStack> items = mc.f_91074_.m_150109_().f_35974_;
        for (int i = 0; i < items.size(); i++) {
            ItemStack stack = items.get(i);
            if (!(stack.m_41720_() instanceof JobCardItem)) continue;

            IJobCard card = JobCardItem.getJobCard(stack);
            // Items whose card cannot be resolved are left out of the dropdown.
            if (card == null) continue;

            int tier = JobCardItem.getCardLevel(stack);
            int color = JobTooltipStyle.getBorderColor(card.getRarity());
            String displayName = mc.f_91062_.m_92834_(
                Component.m_237115_(card.getTranslationKey()).getString() + " +" + tier, 155);

            cardEntries.add(new CardEntry(stack, i, displayName, color));
        }
    }

    private JobsGrimoireRenderer() {}

    // ── Card lookup ───────────────────────────────────────────────────────────

    private IJobCard equippedCard() {
        String jobId = JobClientDataCache.getEquippedJobId();
        return jobId == null ? null : JobCardRegistry.get(jobId);
    }

    // ── Left-page render ──────────────────────────────────────────────────────

    public void renderLeft(GuiGraphics g, int sheet, int lx, int winY, int leftW, int winH) {
        // Request a rebuild when the sheet count changes (e.g. a guide profession is equipped).
        int currentCount = getSheetCount();
        // A change in sheet count (a guide profession equipped or removed) changes the page set,
        // so widgets are rebuilt once.
        if (currentCount != lastSheetCount) {
            lastSheetCount = currentCount;
            requestRebuild();
        }
        if (isCollectionSheet(sheet)) {
            if (isHunterEquipped())
                HunterCollectionGrimoireRenderer.INSTANCE.renderLeft(g, sheet - 1, lx, winY, leftW, winH);
            else
                FisherCollectionGrimoireRenderer.INSTANCE.renderLeft(g, sheet - 1, lx, winY, leftW, winH);
            return;
        }
        drawJobLeftPage(g, lx, winY, leftW, winH);
    }

    // ── Right-page render ─────────────────────────────────────────────────────

    public void renderRight(GuiGraphics g, int sheet, int rx, int winY, int rightW, int winH) {
        if (isCollectionSheet(sheet)) {
            if (isHunterEquipped())
                HunterCollectionGrimoireRenderer.INSTANCE.renderRight(g, sheet - 1, rx, winY, rightW, winH);
            else
                FisherCollectionGrimoireRenderer.INSTANCE.renderRight(g, sheet - 1, rx, winY, rightW, winH);
            return;
        }
        drawSkillsRightPage(g, rx, winY, rightW, winH);
    }

    private void drawJobLeftPage(GuiGraphics g, int lx, int winY, int leftW, int winH) {
        Minecraft mc = Minecraft.m_91087_();
        Font font = mc.f_91062_;

        // Layout from this content-area origin:
        //   +0   title
        //   +13  square portrait (PORT_W × PORT_H)
        //   +...  level, XP bar, wage
        int cx = lx - 10 + leftW / 2;   // center x for our centered content
        // For example, a 220 px page gives a 196 px content width.
        int bw = leftW - 24;
        int y  = winY + 10;

        IJobCard card = equippedCard();
        String jobId  = JobClientDataCache.getEquippedJobId();
        int    tier   = JobClientDataCache.getEquippedJobTier();

        // ── Header / Title ────────────────────────────────────────────────────
        String title = card != null
            ? Component.m_237115_(card.getTranslationKey()).getString() + " +" + tier
            : Component.m_237115_("aylelrpgjobs.grimoire.no_job").getString();
        // Red title when no job is equipped.
        int titleColor = card != null
            ? JobTooltipStyle.getBorderColor(card.getRarity())
            : 0xFFAA0000;
        g.m_280056_(font, title, cx - font.m_92895_(title) / 2, y, titleColor, false);
        y += 13;

        // ── Square portrait art on a C_PORT_BG backdrop ──────────────────────
        int portX = cx - PORT_W / 2;
        g.m_280509_(portX, y, portX + PORT_W, y + PORT_H, C_PORT_BG);
        if (card != null) {
            // 512x512 portrait texture scaled down to the portrait frame.
            ResourceLocation portrait = ResourceLocation.fromNamespaceAndPath("aylelrpgjobs",
                "textures/gui/job_portrait_" + jobId + ".png");
            // Scale factor 160 / 512 = 0.3125, so the full 512 px texture fills the 160 px frame.
            float sx = (float) PORT_W / PORT_TEX_SIZE;
            // The pose is pushed and popped around the scaled draw so later draws are unaffected.
            g.m_280168_().m_85836_();
            g.m_280168_().m_252880_(portX, y, 0);
            g.m_280168_().m_85841_(sx, sx, 1f);
            g.m_280163_(portrait, 0, 0, 0, 0, PORT_TEX_SIZE, PORT_TEX_SIZE,
                PORT_TEX_SIZE, PORT_TEX_SIZE);
            g.m_280168_().m_85849_();
        } else {
            String q = "?";
            g.m_280056_(font, q, portX + PORT_W / 2 - font.m_92895_(q) / 2,
                         y + PORT_H / 2 - 4, C_MUTED, false);
        }
        drawBorder(g, portX, y, PORT_W, PORT_H);
        drawCorners(g, portX, y, PORT_W, PORT_H);
        y += PORT_H + 8;

        // Leaves room below the portrait for the 14 px "Change Job" button and its gap, matching
        // btnLogicalY.
        y += 24;

        if (card != null) {
            int level   = JobClientDataCache.getJobLevel(jobId);
            long xp     = JobClientDataCache.getJobXP(jobId);
            long required = JobXPCurveCalculator.getXPRequiredForNextLevel(level);
            int maxLvl  = card.getMaxJobLevel(tier);

            String levelText = Component.m_237110_(
                "aylelrpgjobs.grimoire.level", level).getString();
            g.m_280056_(font, levelText, cx - font.m_92895_(levelText) / 2, y, C_TITLE, false);
            y += 12;

            drawBar(g, lx, y, bw, 6, xp, required, C_XP_BG, C_XP_FILL);
            y += 8;

            // At or above the tier's max level, the text switches to the max-level label while the
            // bar still draws from xp and required.
            String xpText = level >= maxLvl
                ? Component.m_237115_("aylelrpgjobs.grimoire.max_level").getString()
                : xp + " / " + required + " XP";
            g.m_280056_(font, xpText, cx - font.m_92895_(xpText) / 2, y, C_MUTED, false);
            y += 14;

            g.m_280509_(lx, y, lx + bw, y + 1, C_SEPARATOR);
            y += 8;

            int dailyWage = JobClientDataCache.getDailyWage();
            String wageLabel = Component.m_237115_("aylelrpgjobs.grimoire.daily_wage").getString();
            String wageValue = String.valueOf(dailyWage);
            g.m_280056_(font, wageLabel, lx, y, C_TEXT, false);
            g.m_280056_(font, wageValue, lx + bw - font.m_92895_(wageValue), y, C_GOLD, false);
            y += 11;

            String monthlyLabel = Component.m_237115_("aylelrpgjobs.grimoire.monthly_equiv").getString();
            String monthlyValue = String.valueOf(dailyWage * 30); // "month" = 30 in-game days
            g.m_280056_(font, monthlyLabel, lx, y, C_MUTED, false);
            g.m_280056_(font, monthlyValue, lx + bw - font.m_92895_(monthlyValue), y, C_MUTED, false);
            y += 13;

            String countdown = formatWageCountdown();
            if (countdown != null) {
                String cdLabel = Component.m_237115_("aylelrpgjobs.grimoire.next_wage").getString();
                g.m_280056_(font, cdLabel, lx, y, C_TEXT, false);
                g.m_280056_(font, countdown, lx + bw - font.m_92895_(countdown), y, C_GOLD, false);
            }

        } else {
            String hint = Component.m_237115_("aylelrpgjobs.grimoire.equip_hint").getString();
            // The hint is wrapped to the content width, one 10 px line per wrapped row.
            for (FormattedCharSequence line
                : font.m_92923_(Component.m_237113_(hint), bw)) {
                g.m_280649_(font, line, cx - bw / 2, y, C_MUTED, false);
                y += 10;
            }
        }
    }

    /**
     * Returns the wage countdown formatted via the countdown_format key, or null if
     * the wage system is not active (no daily wage, zero interval).
     *
     * Adds the real time elapsed since the last sync (50 ms per tick) to the synced
     * tick count so the countdown advances between sync packets.
     */
    private String formatWageCountdown() {
        int dailyWage = JobClientDataCache.getDailyWage();
        // A wage of zero or less, or a non-positive interval, means no countdown, and the caller
        // then skips the row.
        if (dailyWage <= 0) return null;
        int interval = JobLevelingConfigLoader.getWageIntervalTicks();
        if (interval <= 0) return null;

        // Extrapolates from the last sync at 50 ms per tick. For example, 1000 synced ticks plus
        // 10 s since sync (200 ticks) gives 1200 elapsed. With a 24000-tick interval that leaves
        // 22800 ticks, or 1140 s, shown as 19 min 0 s.
        int baseElapsed = JobClientDataCache.getWageTicksElapsed();
        long sinceMs = System.currentTimeMillis() - JobClientDataCache.getWageSyncClientTimeMs();
        int clientTicks = (int) (sinceMs / 50L);
        int elapsed = baseElapsed + clientTicks;
        int remaining = interval - elapsed;
        // Clamped so the countdown rests at zero when the client runs ahead of the next sync.
        if (remaining < 0) remaining = 0;

        // 20 ticks per second.
        int totalSeconds = remaining / 20;
        int minutes = totalSeconds / 60;
        int seconds = totalSeconds % 60;
        return Component.m_237110_(
            "aylelrpgjobs.grimoire.countdown_format", minutes, seconds).getString();
    }

    // ── Right-page render — Skills page ───────────────────────────────────────

    private void drawSkillsRightPage(GuiGraphics g, int rx, int winY, int rightW, int winH) {
        Font font = Minecraft.m_91087_().f_91062_;
        int rcx = rx - 10 + rightW / 2;  // center x for centered content
        int bw  = rightW - 20;
        int y   = winY + 10;

        // ── "Skills" page title ───────────────────────────────────────────────
        y += 4;
        String title = Component.m_237115_("aylelrpgjobs.grimoire.section.skills").getString();
        float titleScale = 1.5f;
        int   titleW = font.m_92895_(title);
        g.m_280168_().m_85836_();
        // Translating to the centre and drawing at minus half the unscaled width keeps the title
        // centred after the 1.5× scale.
        g.m_280168_().m_252880_(rcx, y, 0);
        g.m_280168_().m_85841_(titleScale, titleScale, 1f);
        g.m_280056_(font, title, -titleW / 2, 0, C_TITLE, false);
        g.m_280168_().m_85849_();
        // 9 = font line height
        y += (int)(9.0F * titleScale) + 9;

        g.m_280509_(rx, y, rx + bw, y + 1, C_SEPARATOR);
        y += 12;

        IJobCard card = equippedCard();
        // A job change to one without the quota skill takes the Foundations toggle away.
        if (foundationsBtnVisible && (card == null || card.getSkillsForTier(JobClientDataCache.getEquippedJobTier())
                .stream().noneMatch(BuilderUnbreakableBlocksSkill.class::isInstance))) {
            foundationsBtnVisible = false;
            requestRebuild();
        }
        if (card == null) {
            String msg = Component.m_237115_("aylelrpgjobs.grimoire.skills.no_job").getString();
            g.m_280056_(font, msg, rcx - font.m_92895_(msg) / 2, y + 20, C_MUTED, false);
            return;
        }

        int tier = JobClientDataCache.getEquippedJobTier();
        List<IJobSkill> skills = card.getSkillsForTier(tier);

        if (skills.isEmpty()) {
            String msg = Component.m_237115_("aylelrpgjobs.grimoire.skills.none").getString();
            g.m_280056_(font, msg, rcx - font.m_92895_(msg) / 2, y + 20, C_MUTED, false);
            return;
        }

        for (var skill : skills) {
            // Stops starting new skills within 40 px of the page bottom. The inner check stops
            // wrapped description lines at the same limit.
            if (y > winY + winH - 40) break;

            String name = "✦ " + Component.m_237115_(skill.getNameKey()).getString();
            g.m_280056_(font, name, rx, y, C_XP_FILL, false);
            String levelText = Component.m_237115_("aylelrpgjobs.grimoire.skills.level_prefix").getString()
                + " " + skill.getSkillLevel(tier);
            g.m_280056_(font, levelText, rx + bw - font.m_92895_(levelText), y, C_MUTED, false);
            y += 12;

            g.m_280509_(rx + 2, y, rx + bw - 2, y + 1, C_SEPARATOR);
            y += 6;

            for (var line : skill.getDescription(tier)) {
                for (var wLine : font.m_92923_(line, bw - 8)) {
                    if (y > winY + winH - 40) break;
                    g.m_280649_(font, wLine, rx + 4, y, C_MUTED, false);
                    y += 10;
                }
            }

            // Builder-specific: quota counter for UnbreakableBlocks
            if (skill instanceof BuilderUnbreakableBlocksSkill builderSkill && y <= winY + winH - 40) {
                int used  = JobClientDataCache.getProtectedBlockCount();
                int quota = builderSkill.getQuotaForTier(tier);
                String countLabel = Component.m_237115_(
                    "aylelrpgjobs.grimoire.skills.protected_blocks").getString();
                String countValue = used + " / " + quota;
                // Red once the protected-block count reaches or passes the tier's quota.
                int countColor = used >= quota ? 0xFFAA0000 : C_GOLD;
                y += 3;
                g.m_280056_(font, countLabel, rx + 4, y, C_TEXT, false);
                g.m_280056_(font, countValue, rx + bw - 4 - font.m_92895_(countValue), y, countColor, false);
                y += 11;

                // Foundations toggle button position; rebuild widgets when it moves or the mode flips
                int btnX = rcx - 60;
                int btnY = y + 3;
                boolean modeActive = JobClientDataCache.isFoundationsModeActive();
                // Called on every draw, so a rebuild is requested only when the button first
                // appears, moves, or the mode flips. Otherwise the last stored position and label
                // stay in use.
                if (!foundationsBtnVisible
                        || foundationsBtnX != btnX || foundationsBtnY != btnY
                        || foundationsModeLastShown != modeActive) {
                    this.foundationsBtnX = btnX;
                    this.foundationsBtnY = btnY;
                    this.foundationsModeLastShown = modeActive;
                    this.foundationsBtnVisible = true;
                    requestRebuild();
                }
                y += 18;
            }

            y += 14;
        }
    }

    // ── Overlay: dropdown (rendered ON TOP of both pages) ────────────────────

    public void renderOverlay(GuiGraphics g, int sheet, int winY, int leftW, int lmx, int lmy) {
        // Collection guides receive a 0-based index, because sheet 0 is the Job sheet.
        if (isCollectionSheet(sheet)) {
            if (isHunterEquipped())
                HunterCollectionGrimoireRenderer.INSTANCE.renderOverlay(g, sheet - 1, lmx, lmy);
            else
                FisherCollectionGrimoireRenderer.INSTANCE.renderOverlay(g, sheet - 1, lmx, lmy);
            return;
        }
        if (!dropdownOpen) return;
        drawDropdown(g, winY, leftW, lmx, lmy);
    }

    private void drawDropdown(GuiGraphics g, int winY, int leftW, int lmx, int lmy) {
        Font font = Minecraft.m_91087_().f_91062_;
        int cx = leftW / 2;
        int entryH  = 14;
        int padding = 4;

        // Dropdown sits just below the "Change Job" button under the portrait.
        dropdownW = 165;
        dropdownX = cx - dropdownW / 2;
        // Sits 16 px below the button's top. The button is 14 px tall, so this leaves a 2 px gap.
        // With winY = 0 the dropdown starts at 207.
        dropdownY = winY + 10 + 13 + PORT_H + 8 + 16;

        // Each entry is 14 px plus 4 px padding top and bottom, so three entries give 50 px. An
        // empty list still reserves one row (22 px) for the "empty" message.
        dropdownH = cardEntries.isEmpty()
            ? entryH + padding * 2
            : cardEntries.size() * entryH + padding * 2;

        g.m_280509_(dropdownX, dropdownY, dropdownX + dropdownW, dropdownY + dropdownH, C_DROPDOWN_BG);
        drawBorder(g, dropdownX, dropdownY, dropdownW, dropdownH);

        // The hover index is recomputed on every draw, and mouseClicked acts on the value from the
        // latest draw rather than re-testing the click position. Rows share their boundary pixel
        // because both bounds are inclusive, so the later row wins.
        hoveredEntry = -1;

        if (cardEntries.isEmpty()) {
            String msg = Component.m_237115_("aylelrpgjobs.grimoire.dropdown.empty").getString();
            g.m_280056_(font, msg, dropdownX + padding, dropdownY + padding + 3, C_MUTED, false);
            return;
        }

        String equippedId = JobClientDataCache.getEquippedJobId();

        for (int i = 0; i < cardEntries.size(); i++) {
            var entry = cardEntries.get(i);
            int ey = dropdownY + padding + i * entryH;
            boolean isHovered = lmx >= dropdownX && lmx <= dropdownX + dropdownW
                             && lmy >= ey        && lmy <= ey + entryH;
            // The sentinel's empty stack skips the lookup, so the unequip entry is never marked
            // active.
            IJobCard entryCard = entry.stack().m_41619_() ? null : JobCardItem.getJobCard(entry.stack());
            boolean isActive  = equippedId != null
                             && entryCard != null
                             && equippedId.equals(entryCard.getCardId());

            if (isHovered) {
                hoveredEntry = i;
                g.m_280509_(dropdownX + 1, ey, dropdownX + dropdownW - 1, ey + entryH, C_DROPDOWN_HOVER);
            }
            // Drawn after the hover fill, so the equipped entry keeps its highlight even while
            // hovered.
            if (isActive) {
                g.m_280509_(dropdownX + 1, ey, dropdownX + dropdownW - 1, ey + entryH, C_DROPDOWN_ACTIVE);
            }

            // Active card has a ✦ prefix to show selection
            String text = (isActive ? "✦ " : "  ") + entry.displayName();
            g.m_280056_(font, text, dropdownX + padding, ey + 3, entry.color(), false);
        }
    }

    // ── Click handling ────────────────────────────────────────────────────────

    /**
     * Handles a mouse-click on the Jobs book sheet.
     * Only active when the dropdown is open and we are not on a collection guide sheet.
     * Converts raw screen-space mouse coords to logical space using stored transform.
     * Returns true if the click was consumed.
     */
    public boolean mouseClicked(double mx, double my, int button, int sheet) {
        // Collection guide sheets are not handled here — ignore clicks.
        if (!dropdownOpen || isCollectionSheet(sheet)) return false;

        // Convert screen coords → logical coords
        double lmx = (mx - screenDrawX) / screenScale;
        double lmy = (my - screenDrawY) / screenScale;

        // A click on a hovered entry sends that entry's inventory slot. The sentinel sends -1,
        // which requests an unequip. The dropdown then closes and the button label is rebuilt.
        if (hoveredEntry >= 0 && hoveredEntry < cardEntries.size()) {
            var entry = cardEntries.get(hoveredEntry);
            // inventorySlot == -1 is the Unequip sentinel entry.
            JobNetworkChannel.CHANNEL.sendToServer(
                new PacketClientToServerRequestJobChange(entry.inventorySlot()));
            dropdownOpen = false;
            requestRebuild();
            return true;
        }

        // Click outside dropdown closes it
        boolean inBounds = lmx >= dropdownX && lmx <= dropdownX + dropdownW
                        && lmy >= dropdownY && lmy <= dropdownY + dropdownH;
        // A click outside the box closes the dropdown and is consumed. A click inside the padding
        // but on no entry returns false and leaves the dropdown open.
        if (!inBounds) {
            dropdownOpen = false;
            requestRebuild();
            return true;
        }

        return false;
    }

    // ── Shared primitives ─────────────────────────────────────────────────────

    private void drawBar(GuiGraphics g, int x, int y, int w, int h,
                         long current, long max, int bgColor, int fillColor) {
        g.m_280509_(x, y, x + w, y + h, bgColor);
        if (max > 0) {
            // Float division, clamped to 1. For example, 50 / 200 XP on a 196 px bar fills 49 px.
            // XP above required fills the bar. With max ≤ 0 only the background is drawn.
            int fill = (int)(w * Math.min((float) current / max, 1.0f));
            // A zero or negative fill is not drawn.
            if (fill > 0) g.m_280509_(x, y, x + fill, y + h, fillColor);
        }
        // Four 1 px translucent dark edges drawn over the fill.
        g.m_280509_(x,         y,         x + w, y + 1,     0x66000000);
        g.m_280509_(x,         y + h - 1, x + w, y + h,     0x66000000);
        g.m_280509_(x,         y,         x + 1,  y + h,    0x66000000);
        g.m_280509_(x + w - 1, y,         x + w,  y + h,    0x66000000);
    }

    private void drawBorder(GuiGraphics g, int x, int y, int w, int h) {
        g.m_280509_(x,         y,         x + w,     y + 1,     C_BORDER);
        g.m_280509_(x,         y + h - 1, x + w,     y + h,     C_BORDER);
        g.m_280509_(x,         y,         x + 1,     y + h,     C_BORDER);
        g.m_280509_(x + w - 1, y,         x + w,     y + h,     C_BORDER);
    }

    private void drawCorners(GuiGraphics g, int x, int y, int w, int h) {
        // L-shaped corner marks 6 px long, inset 3 px from each edge.
        final int s = 6;
        final int c = C_ORNAMENT;
        g.m_280509_(x + 3,         y + 3,         x + 3 + s,     y + 4,         c);
        g.m_280509_(x + 3,         y + 3,         x + 4,         y + 3 + s,     c);
        g.m_280509_(x + w - 3 - s, y + 3,         x + w - 3,     y + 4,         c);
        g.m_280509_(x + w - 4,     y + 3,         x + w - 3,     y + 3 + s,     c);
        g.m_280509_(x + 3,         y + h - 4,     x + 3 + s,     y + h - 3,     c);
        g.m_280509_(x + 3,         y + h - s - 3, x + 4,         y + h - 3,     c);
        g.m_280509_(x + w - 3 - s, y + h - 4,     x + w - 3,     y + h - 3,     c);
        g.m_280509_(x + w - 4,     y + h - s - 3, x + w - 3,     y + h - 3,     c);
    }
}

/*
 * Draws and drives the job master's container screen: a fixed-size panel with an NPC portrait on
 * the left, a content area in the middle whose contents depend on the current mode, and a sidebar
 * of buttons that switch between dialogue, card fusion, rumors, ranking, job change and notoriety
 * views. Clicks change currentMode and send request packets to the server. Answers come back
 * either as a new card snapshot, which every frame polls by revision, or through
 * receiveJobRanking. The fusion view keeps a sorted list of card rows and holds the two chosen
 * cards by source#slot key so that a rebuild keeps them. That list is rebuilt from the leveling
 * mod's snapshot when that mod links, and from the player inventory otherwise. Button positions
 * are computed once during setup and reused by both the drawing and the hit-testing code, so the
 * two must stay in agreement.
 */
package com.calnotia.aylelrpgjobs.client.gui;

import com.calnotia.aylelrpgjobs.api.card.IJobCard;
import com.calnotia.aylelrpgjobs.card.JobCardRegistry;
import com.calnotia.aylelrpgjobs.compat.LevelingJobCardSourcesCompat;
import com.calnotia.aylelrpgjobs.compat.LevelingJobMasterNotorietyCompat;
import com.calnotia.aylelrpgjobs.data.JobRankingData;
import com.calnotia.aylelrpgjobs.fusion.JobCardFusionManager;
import com.calnotia.aylelrpgjobs.item.JobCardItem;
import com.calnotia.aylelrpgjobs.menu.JobMasterFusionMenu;
import com.calnotia.aylelrpgjobs.network.JobNetworkChannel;
import com.calnotia.aylelrpgjobs.network.PacketClientToServerRequestFusion;
import com.calnotia.aylelrpgjobs.network.PacketClientToServerRequestJobChangeUnlock;
import com.calnotia.aylelrpgjobs.network.PacketClientToServerRequestJobRanking;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ThreadLocalRandom;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.fml.ModList;

/**
 * Screen state lives in plain fields: currentMode picks what the content area draws and which
 * clicks apply, while the fusion, ranking and layout fields outlive a mode switch unless the code
 * entering that mode resets them.
 */
public class JobMasterFusionScreen extends AbstractContainerScreen<JobMasterFusionMenu> {

    /**
     * Each mode except DIALOGUE is entered from its own sidebar button, and clicking that same
     * button again returns to DIALOGUE.
     */
    private enum Mode { DIALOGUE, FUSION, RUMOR, RANKING, JOB_CHANGE, NOTORIETY }
    /**
     * Starts in DIALOGUE, which renders the greeting chosen in the constructor.
     */
    private Mode currentMode = Mode.DIALOGUE;

    /** Fixed GUI layout sizes. */
    private static final int SIDEBAR_W  = 120;
    private static final int PORTRAIT_W = 60;
    /**
     * 65 px is the 60 px portrait plus a 5 px gap; content then runs CONTENT_W wide and ends at
     * 350, which leaves room for the sidebar starting at 360 of the 480 px width.
     */
    private static final int CONTENT_X  = PORTRAIT_W + 5;       // right of portrait
    private static final int CONTENT_W  = 285;                  // fills rest of GUI

    /**
     * Height of the title strip; the content, portrait and sidebar all start below it.
     */
    private static final int TITLEBAR_H = 16;
    /**
     * Height of the footer strip; buttons anchored to the bottom are placed above it.
     */
    private static final int FOOTER_H   = 14;

    /**
     * Shared width of regular and tall buttons; the isOver helpers test this same width.
     */
    private static final int BTN_W      = 110;
    private static final int BTN_H      = 16;
    /**
     * Tall buttons hold two text lines, drawn 4 and 14 px below their top.
     */
    private static final int BTN_H_TALL = 26;
    /**
     * Width of the small arrow buttons used for ranking view and page navigation.
     */
    private static final int ARROW_W     = 14;

    /**
     * Packed ARGB ints passed straight to the fill and text calls.
     */
    private static final int C_BG_OUTER    = -660265;
    private static final int C_PORTRAIT_BG = -3626888;
    private static final int C_TITLEBAR    = -1518160;
    private static final int C_SIDEBAR     = -857904;
    private static final int C_FOOTER      = -1518160;
    private static final int C_BORDER_ACC  = -7640812;
    private static final int C_BORDER_DARK = -9750006;
    private static final int C_BTN_BG      = -2836358;
    private static final int C_BTN_HOVER   = -1520502;
    private static final int C_BTN_BORDER  = -7640812;
    private static final int C_BTN_ACTIVE  = -3628976;
    private static final int C_TEXT_TITLE  = -11917312;
    private static final int C_TEXT_MAIN   = -12967936;
    private static final int C_TEXT_GOLD   = -6260688;
    private static final int C_TEXT_MUTED  = -7638960;
    private static final int C_GREEN       = -15045888;
    private static final int C_RED         = -7667712;
    private static final int C_GOLD_VAL    = -2840576;
    private static final int C_SEP         = -3890342;

    /**
     * Top-left corners of the sidebar buttons, set during setup and read by both drawing and click
     * handling.
     */
    private int btnFuseX,     btnFuseY;
    private int btnPantheonX, btnPantheonY;
    private int btnJobChangeX, btnJobChangeY;
    private int btnRumorX,    btnRumorY;
    private int btnCloseX,    btnCloseY;
    /**
     * btnNotorietyY stays -1 when leveling is absent, and -1 is the flag that both hides the
     * button and disables its click test.
     */
    private int notorietyGaugeY, btnNotorietyX = 0, btnNotorietyY = -1;
    /**
     * Translation suffix for the dialogue text, fixed by the constructor for the life of this
     * screen.
     */
    private final String homeKey;

    /**
     * Bottom pair of content buttons, Back on the left and Confirm on the right, shared by the
     * fusion, job change, ranking and notoriety views.
     */
    private int btnConfirmX, btnConfirmY;
    private int btnBackX,    btnBackY;

    private String selectedKeyA   = null;  // card entry key for slot 1
    private String selectedKeyB   = null;  // card entry key for slot 2
    private int    cardSnapshotRevision = Integer.MIN_VALUE; // last client-side card-snapshot revision built from
    /**
     * Status line drawn above Confirm in the fusion and job change views; null draws nothing.
     */
    private String resultMessage  = null;
    private int    resultColor    = C_TEXT_MAIN;
    /**
     * Rows of the fusion list in display order, replaced whole by each rebuild.
     */
    private final List<CardSlotEntry> cardEntries = new ArrayList<>();
    /**
     * Index of the first visible row, kept between 0 and size minus maxVisible by clampScroll.
     */
    private int  scrollOffset = 0;
    /**
     * Number of rows that fit; recomputed every frame while drawing and read by click handling.
     */
    private int  maxVisible   = 0;
    /**
     * Y of the first list row as drawn last frame, taken before the risk badge offset; click
     * hit-testing starts from it.
     */
    private int  listRenderY  = 0;
    /**
     * Records the inventory slots by reference and count so a change can be detected without
     * rebuilding rows every frame; only the first 36 slots are tracked.
     */
    private final ItemStack[] lastSeenStacks = new ItemStack[36];
    private final int[]       lastSeenCounts = new int[36];

    /**
     * "general" is the cross-job view; any other key is treated as a card id when the view is
     * titled.
     */
    private String  rankingViewKey    = "general";
    /**
     * Keys the server lists as selectable views; the view arrows appear only when there are two or
     * more.
     */
    private List<String> rankingViewKeys = new ArrayList<>();
    private List<JobRankingData.JobRankingEntry> rankingEntries = new ArrayList<>();
    private int  rankingPage          = 0;
    private int  rankingTotalPages    = 1;
    private int  rankingTotal         = 0;
    /**
     * False from each request until the server's reply arrives; meanwhile a loading line is drawn
     * and the arrows ignore clicks.
     */
    private boolean rankingLoaded     = false;
    /**
     * Row offset within the current page; the server does paging, and this only scrolls within one
     * page.
     */
    private int  rankingScroll        = 0;
    private int  rankingMaxVisible    = 0;
    private int  rankingListY         = 0;
    /**
     * Y of the page arrows, fixed during setup so the arrows don't move with the length of the
     * list.
     */
    private int  rankingPageNavY      = 0;

    /**
     * NPC drawn in the portrait; stays null when none is found near the NPC position, and the
     * portrait is then left empty.
     */
    private LivingEntity portraitEntity = null;

    /**
     * Prefix for every translation key this screen reads through t() and the formatted lookups.
     */
    private static final String KEY_PREFIX = "gui.aylelrpgjobs.job_master.";

    /** A card row: its source id (blank = main inventory) plus its slot. */
    private record CardSlotEntry(ItemStack stack, String sourceId, int slot, String displayName, int color) {
        /**
         * Row identity, e.g. sourceId "" with slot 7 gives "#7"; used to hold selections and as
         * the last sort tiebreak.
         */
        String key() { return sourceId + "#" + slot; }
    }

    private static String t(String suffix) {
        // Resolves KEY_PREFIX plus the suffix to text, e.g. t("btn.back") reads the job_master
        // btn.back entry.
        return Component.m_237115_(KEY_PREFIX + suffix).getString();
    }

    public JobMasterFusionScreen(JobMasterFusionMenu menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title);
        // Panel size 480 by 320; render reads these back as w and h, and every layout constant
        // assumes this size.
        this.f_97726_ = 480;
        this.f_97727_ = 320;
        this.f_97731_ = 10000;
        // A pending milestone greeting wins; otherwise pick from the home greeting and the milestones reached so far.
        if (menu.getGreetingMilestone() > 0) {
            this.homeKey = "dialog.home.milestone." + menu.getGreetingMilestone();
        } else {
            // Pick a random variant from the pool each time the screen opens.
            List<String> pool = new ArrayList<>();
            pool.add("dialog.home"); // home always valid
            // Milestones go in steps of 5 up to a cap of 30. An unlocked milestone of 17 gives a
            // pool of home, 5, 10 and 15, so each has a one-in-four chance. Any value above 30
            // still adds only six milestone entries.
            int maxValid = Math.min(menu.getUnlockedMilestone(), 30);
            for (int m = 5; m <= maxValid; m += 5)
                pool.add("dialog.home.milestone." + m);
            this.homeKey = pool.get(ThreadLocalRandom.current().nextInt(pool.size()));
        }
    }

    @Override
    protected void m_7856_() {
        // Computes every button and anchor position from the panel origin, looks up the NPC entity
        // for the portrait, and loads the first card list. Drawing and click tests only read these
        // positions afterwards, so a change to the panel size must be reflected here.
        super.m_7856_();

        // Left edge of the sidebar, 120 px in from the panel's right edge.
        int sidebarX = f_97735_ + f_97726_ - SIDEBAR_W;

        final int MARGIN   = 5;
        final int GAP      = 8;
        final int FOOTER_M = 8;
        int btnX = sidebarX + MARGIN;

        notorietyGaugeY = f_97736_ + TITLEBAR_H + 8; // just below titlebar
        // Leveling adds a gauge above the first button and a notoriety button below Job Change;
        // without leveling both spaces are zero and the buttons close up.
        int gaugeSpace      = f_97732_.isLevelingPresent() ? LevelingJobMasterNotorietyCompat.Client.gaugeHeight() + 6 : 0;
        int notorietySpace  = f_97732_.isLevelingPresent() ? BTN_H + GAP : 0; // Notorietas (single line) button + gap

        btnFuseX     = btnX;
        // Fuse sits 26 px below the panel top plus any gauge space; each later tall button sits 34
        // px (26 tall plus an 8 px gap) below the one before it.
        btnFuseY     = f_97736_ + TITLEBAR_H + 10 + gaugeSpace;
        btnPantheonX = btnX;
        btnPantheonY = btnFuseY + BTN_H_TALL + GAP;
        btnJobChangeX = btnX;
        btnJobChangeY = btnPantheonY + BTN_H_TALL + GAP;

        // Notorietas sits between Job Change and the rumors button as a single-line button.
        btnNotorietyX = btnX;
        // With leveling present this is the Job Change Y plus 34, and Rumors is pushed down a
        // further 24 px by notorietySpace to make room for it.
        btnNotorietyY = f_97732_.isLevelingPresent() ? btnJobChangeY + BTN_H_TALL + GAP : -1;

        btnRumorX    = btnX;
        btnRumorY    = btnJobChangeY + BTN_H_TALL + GAP + notorietySpace;
        btnCloseX    = btnX;
        // Close is anchored to the bottom, 320 - 14 - 16 - 8 = 282 px below the panel top, however
        // many buttons sit above it.
        btnCloseY    = f_97736_ + f_97727_ - FOOTER_H - BTN_H - FOOTER_M;

        int cx          = f_97735_ + CONTENT_X;
        int totalBtnW   = BTN_W + 8 + BTN_W;
        // Back and Confirm take 228 px together including their 8 px gap; (285 - 228) / 2 = 28
        // centres the pair, so Back starts 28 px into the content area.
        int btnStartX   = cx + (CONTENT_W - totalBtnW) / 2;
        btnBackX    = btnStartX;
        // 278 px below the panel top, 4 px higher than Close.
        btnBackY    = f_97736_ + f_97727_ - FOOTER_H - BTN_H - 12;
        btnConfirmX = btnStartX + BTN_W + 8;
        btnConfirmY = btnBackY;

        // Ranking nav anchored near bottom (stable regardless of content rendering)
        rankingPageNavY = btnBackY - BTN_H - 4;

        // Find the NPC around its position so it can be drawn in the portrait panel
        ClientLevel level = Minecraft.m_91087_().f_91073_;
        // With no client world the portrait simply stays empty.
        if (level != null) {
            BlockPos pos = f_97732_.getNpcPos();
            UUID npcUuid = f_97732_.getNpcUuid();
            // The search box spans x and z from pos-2 to pos+3 and y from pos-1 to pos+3, which
            // catches the NPC standing on or near its block.
            AABB searchBox = new AABB(pos.m_123341_() - 2, pos.m_123342_() - 1, pos.m_123343_() - 2,
                    pos.m_123341_() + 3, pos.m_123342_() + 3, pos.m_123343_() + 3);
            // Players are excluded. When no UUID is known, the first non-player living entity in
            // the box is taken.
            List<LivingEntity> found = level.m_6443_(LivingEntity.class, searchBox,
                    e -> !(e instanceof Player) &&
                            (npcUuid == null || npcUuid.equals(e.m_20148_())));
            if (!found.isEmpty()) portraitEntity = found.get(0);
        }

        // Also loads cards at setup, so the list is ready, or a snapshot has been requested,
        // before the fusion view first opens.
        refreshCardEntries();
    }

    /** True when aylelrpgleveling is loaded, i.e. card sources outside the inventory are possible. */
    private static boolean isLevelingLoaded() {
        return ModList.get().isLoaded("aylelrpgleveling");
    }

    /**
     * Repopulates {@link #cardEntries}. With leveling loaded it asks the server for a card snapshot and polls
     * the client copy of it; otherwise (or if the leveling classes fail to link) it falls back to the player inventory.
     */
    private void refreshCardEntries() {
        // leveling absent -> the inventory is the whole card list.
        if (!isLevelingLoaded()) { rebuildFromInventory(); return; }
        // Throwable rather than Exception is caught because a missing or mismatched leveling class
        // fails with a linkage Error, and that case must still land in the inventory fallback.
        try {
            LevelingJobCardSourcesCompat.requestSnapshot();
            // forget the revision so the next poll always rebuilds the list.
            cardSnapshotRevision = Integer.MIN_VALUE;
            // This first poll may still see the old snapshot; later frames pick up the server's
            // answer once the revision moves.
            pollCardSnapshot();
        } catch (Throwable e) { this.rebuildFromInventory(); } // leveling not linked
    }

    /** Builds {@link #cardEntries} from the player inventory only. */
    private void rebuildFromInventory() {
        // The list stays empty when there is no client player.
        cardEntries.clear();
        if (this.f_96541_ == null || this.f_96541_.f_91074_ == null) return;
        List<ItemStack> items = this.f_96541_.f_91074_.m_150109_().f_35974_;
        // Inventory rows get a blank source id, so their keys are "#0", "#1" and so on, and they
        // carry no origin suffix.
        for (int i = 0; i < items.size(); i++) addCardEntry(items.get(i), "", i, "");
        sortCardEntries();
        dropVanishedSelection();
        resultMessage = null; // a refreshed list ends a pending fusion message
    }

    /**
     * Rebuilds {@link #cardEntries} from the client copy of the server's card snapshot — but ONLY when the snapshot
     * revision ({@link LevelingJobCardSourcesCompat#snapshotRevision()}) has changed. This is called every frame yet
     * does O(1) work when nothing changed (a single int compare). Returns whether the snapshot seam is in use (i.e.
     * leveling is linked and answered).
     */
    private boolean pollCardSnapshot() {
        final int revision;
        final List<PacketClientToServerRequestFusion.SourcedCard> cards;
        try {
            // If either read throws, cardSnapshotRevision and cardEntries are left untouched.
            revision = LevelingJobCardSourcesCompat.snapshotRevision();
            // Nothing changed: the client list is already correct — keep it, do no work this frame.
            if (revision == cardSnapshotRevision) return true;
            cards = LevelingJobCardSourcesCompat.cardsOnClient();
        } catch (Throwable tooOld) {
            return false; // leveling without the snapshot seam — caller falls to the inventory scan
        }
        // Recorded only after both reads succeed.
        cardSnapshotRevision = revision;
        cardEntries.clear();
        // Cards flagged as in the inventory get no origin; the others show their source label
        // after the name.
        for (PacketClientToServerRequestFusion.SourcedCard card : cards)
            addCardEntry(card.stack(), card.sourceId(), card.slot(),
                    card.inInventory() ? "" : card.label().getString());
        sortCardEntries();
        dropVanishedSelection();
        resultMessage = null; // a refreshed list ends a pending fusion message
        return true;
    }

    private void addCardEntry(ItemStack stack, String sourceId, int slot, String origin) {
        // Non-card stacks, empty slots included, are skipped, so slot numbers in the list can have
        // gaps.
        if (!(stack.m_41720_() instanceof JobCardItem jobCardItem)) return;
        int level = JobCardItem.getCardLevel(stack);
        // Fallback for a card the registry doesn't know: its raw id, e.g. followed by " +3" at
        // level 3, in the default text color.
        String displayName = jobCardItem.getCardId() + " +" + level;
        int color = C_TEXT_MAIN;
        IJobCard card = JobCardRegistry.get(jobCardItem.getCardId());
        if (card != null) {
            displayName = Component.m_237115_(card.getTranslationKey()).getString() + " +" + level;
            // Keeps the rarity color's low 24 bits and forces the top byte to 0xFF, so the row
            // text is always drawn opaque.
            color = (card.getRarity().getColor().m_126665_() & 0x00FFFFFF) | 0xFF000000;
        }
        // e.g. a stack of three level-2 cards reads "Name +2 ×3".
        if (stack.m_41613_() > 1) displayName += " ×" + stack.m_41613_(); // stacked cards
        // e.g. a card held outside the inventory reads "Name +2 — " followed by its source label.
        if (!origin.isEmpty()) displayName += " — " + origin; // origin only for cards outside the inventory
        cardEntries.add(new CardSlotEntry(stack, sourceId, slot, displayName, color));
    }

    /**
     * Built once for the class, using the default locale at the time the class loads.
     */
    private static final Collator NAME_ORDER = nameOrder();

    private static Collator nameOrder() {
        Collator collator = Collator.getInstance();
        collator.setStrength(Collator.PRIMARY); // PRIMARY ignores case AND accents
        return collator;
    }

    /** Name (locale collation), then level, then a stable key so equal rows don't shuffle frame to frame. */
    private void sortCardEntries() {
        // Compares the name part before " +", then the card level as a number, so +2 sorts before
        // +10, which a plain string compare would reverse; the key makes the order total.
        cardEntries.sort(Comparator
                .comparing((CardSlotEntry card) -> {
                    // "Elemental Silk +0" → "Elemental Silk": the level is compared separately, numerically.
                    int cut = card.displayName().indexOf(" +");
                    // cut > 0 leaves a name that begins with " +" whole.
                    return cut > 0 ? card.displayName().substring(0, cut) : card.displayName();
                }, NAME_ORDER)
                .thenComparingInt(card -> JobCardItem.getCardLevel(card.stack()))
                .thenComparing(CardSlotEntry::key));
    }

    /**
     * Selections are kept by {@code source#slot} key, not by index, so they survive a rebuild of the list.
     * Only a key that no longer exists in any row is dropped.
     */
    private void dropVanishedSelection() {
        if (findCardEntry(selectedKeyA) == null) selectedKeyA = null;
        if (findCardEntry(selectedKeyB) == null) selectedKeyB = null;
    }

    /** The row behind {@code key}, or {@code null} once that card slot no longer exists in any source. */
    private CardSlotEntry findCardEntry(String key) {
        // A null key is an empty seat, so callers can pass a seat straight in.
        if (key == null) return null;
        for (CardSlotEntry entry : cardEntries) if (entry.key().equals(key)) return entry;
        return null;
    }

    /**
     * Rebuilds the card-entry list from the player inventory whenever any slot's stack
     * identity or count has changed since the last render. Cheap: a fixed-length array
     * compare each frame, and only when something changed does a re-scan + rebuild run.
     */
    private void refreshCardEntriesIfInventoryChanged() {
        if (this.f_96541_ == null || this.f_96541_.f_91074_ == null) return;
        List<ItemStack> items = this.f_96541_.f_91074_.m_150109_().f_35974_;
        boolean inventoryChanged = false;
        // Only as many slots as the tracking arrays hold are compared; slots beyond 36 never
        // trigger a rebuild.
        int n = Math.min(items.size(), lastSeenStacks.length);
        for (int i = 0; i < n; i++) {
            ItemStack stack = items.get(i);
            // Compared by reference, so a replaced stack object counts as a change even with the
            // same item and count. The arrays start as null and 0, so the first call always
            // rebuilds when the inventory has any slot.
            if (stack != lastSeenStacks[i] || stack.m_41613_() != lastSeenCounts[i]) {
                lastSeenStacks[i] = stack;
                lastSeenCounts[i] = stack.m_41613_();
                inventoryChanged = true;
            }
        }
        if (!inventoryChanged) return;
        rebuildFromInventory();
    }

    /**
     * Returns true if the two currently-selected cards can be fused. The server
     * still re-validates everything on receipt.
     */
    private boolean canFuseSelected() {
        CardSlotEntry a = findCardEntry(selectedKeyA), b = findCardEntry(selectedKeyB);
        if (a == null || b == null) return false;
        // The same row can fill both slots only if its stack holds at least two cards.
        if (a.key().equals(b.key()) && a.stack().m_41613_() < 2) return false;
        // Compatibility itself is decided by JobCardFusionManager.canFuse on the two stacks. The
        // result also gates the risk badge, the Confirm button and the 20 px row offset used in
        // click tests.
        return JobCardFusionManager.canFuse(a.stack(), b.stack());
    }

    /** Sends a Pantheon ranking request for the given viewKey and 0-indexed page. */
    private void requestRanking(String viewKey, int page) {
        // Clearing rankingLoaded makes the next frames show the loading line and hides the view
        // arrows until the answer arrives.
        rankingLoaded = false;
        rankingScroll = 0;
        JobNetworkChannel.CHANNEL.sendToServer(new PacketClientToServerRequestJobRanking(viewKey, page));
    }

    /** Receives a page of ranking data from the server. */
    public void receiveJobRanking(String viewKey, List<String> viewKeys, List<JobRankingData.JobRankingEntry> entries,
                                  int page, int totalPages, int totalEntries) {
        // Replaces all the page state from a single server answer, storing the lists as passed.
        this.rankingViewKey    = viewKey;
        this.rankingViewKeys   = viewKeys;
        this.rankingEntries    = entries;
        this.rankingPage       = page;
        // A reported 0 pages becomes 1, so the label reads 1 of 1 and the next-page test stays
        // false.
        this.rankingTotalPages = Math.max(1, totalPages);
        this.rankingTotal      = totalEntries;
        this.rankingScroll     = 0;
        this.rankingLoaded     = true;
    }

    /**
     * The general view has its own title; other keys are looked up as card ids and fall back to
     * the raw key when the registry has no card for them.
     */
    private String currentRankingViewTitle() {
        if ("general".equals(rankingViewKey))
            return t("ranking.general");
        IJobCard card = JobCardRegistry.get(rankingViewKey);
        return card != null ? Component.m_237115_(card.getTranslationKey()).getString() : rankingViewKey;
    }

    private int currentRankingViewIndex() {
        for (int i = 0; i < rankingViewKeys.size(); i++)
            if (rankingViewKeys.get(i).equals(rankingViewKey)) return i;
        // Falls back to 0 when the current key isn't listed, so cycling then starts from the first
        // key.
        return 0;
    }

    private void cycleRankingView(int direction) {
        if (rankingViewKeys.size() <= 1) return;
        int total     = rankingViewKeys.size();
        // Adding total before the % keeps the index non-negative: index 0, direction -1 and 4 keys
        // give (0 - 1 + 4) % 4 = 3, the last view.
        int newIndex  = (currentRankingViewIndex() + direction + total) % total;
        // A new view always starts on page 0.
        requestRanking(rankingViewKeys.get(newIndex), 0);
    }

    private void clampRankingScroll() {
        // The scroll range is 0 to entries minus visible rows; with fewer entries than rows the
        // scroll pins to 0.
        int maxScroll = Math.max(0, rankingEntries.size() - rankingMaxVisible);
        rankingScroll = Math.max(0, Math.min(rankingScroll, maxScroll));
    }

    // -------------------------------------------------------------------------
    // Input handling
    // -------------------------------------------------------------------------

    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        // Key code 256 steps back in two stages: from any other mode it returns to DIALOGUE, and
        // from DIALOGUE it calls m_7379_, as the Close button does. Other keys go to the parent
        // handler.
        if (keyCode == 256) {
            if (currentMode != Mode.DIALOGUE) currentMode = Mode.DIALOGUE;
            else m_7379_();
            return true;
        }
        return super.m_7933_(keyCode, scanCode, modifiers);
    }

    /**
     * The wheel moves one row per event whatever the delta's size; a positive delta lowers the
     * offset, toward the top. Other modes pass the event on.
     */
    @Override
    public boolean m_6050_(double mx, double my, double delta) {
        if (currentMode == Mode.FUSION) {
            scrollOffset -= (int) Math.signum(delta);
            clampScroll();
            return true;
        }
        if (currentMode == Mode.RANKING) {
            rankingScroll -= (int) Math.signum(delta);
            clampRankingScroll();
            return true;
        }
        return super.m_6050_(mx, my, delta);
    }

    private void clampScroll() {
        int maxScroll = Math.max(0, cardEntries.size() - maxVisible);
        scrollOffset = Math.max(0, Math.min(scrollOffset, maxScroll));
    }

    /**
     * Clicks are routed in order: sidebar buttons are tested first in every mode, then the
     * controls of the current mode. A click that hits nothing goes to the parent handler.
     */
    @Override
    public boolean m_6375_(double mx, double my, int btn) {
        // ── Tall buttons (double-line) ───────────────────────────────────────
        if (isOverTall(mx, my, btnFuseX, btnFuseY)) {
            currentMode  = currentMode == Mode.FUSION ? Mode.DIALOGUE : Mode.FUSION;
            // Entering and leaving fusion both clear the seats, the message and the scroll, so the
            // view always reopens fresh.
            selectedKeyA = null; selectedKeyB = null; resultMessage = null; scrollOffset = 0;
            refreshCardEntries(); // leveling: request the server's card snapshot
            return true;
        }
        if (isOverTall(mx, my, btnPantheonX, btnPantheonY)) {
            if (currentMode == Mode.RANKING) {
                currentMode = Mode.DIALOGUE;
            } else {
                currentMode = Mode.RANKING;
                // Entering ranking always starts from the general view on page 0, whatever view
                // was shown last time.
                requestRanking("general", 0);
            }
            return true;
        }
        if (isOverTall(mx, my, btnJobChangeX, btnJobChangeY)) {
            currentMode   = currentMode == Mode.JOB_CHANGE ? Mode.DIALOGUE : Mode.JOB_CHANGE;
            // Clears any message left from an earlier visit to this mode.
            resultMessage = null;
            return true;
        }
        // ── Notoriety (single-line) ───────────────────────────────────────────
        if (btnNotorietyY >= 0 && isOver(mx, my, btnNotorietyX, btnNotorietyY)) {
            if (currentMode == Mode.NOTORIETY) {
                currentMode = Mode.DIALOGUE;
            } else {
                currentMode = Mode.NOTORIETY;
                // Asks the compat class to open its page each time the mode is entered.
                LevelingJobMasterNotorietyCompat.Client.openPage();
            }
            return true;
        }
        if (isOverTall(mx, my, btnRumorX, btnRumorY)) {
            currentMode = currentMode == Mode.RUMOR ? Mode.DIALOGUE : Mode.RUMOR;
            return true;
        }
        if (isOver(mx, my, btnCloseX, btnCloseY)) {
            this.m_7379_();
            return true;
        }

        // ── Notorietas page: back button + any control on the page ───────────
        if (currentMode == Mode.NOTORIETY) {
            // Back is tested before the page, so it takes the click even if a page control lies
            // under it.
            if (isOver(mx, my, btnBackX, btnBackY)) { currentMode = Mode.DIALOGUE; return true; }
            // Clicks the page doesn't claim fall through to the later mode checks and finally to
            // the parent handler.
            if (LevelingJobMasterNotorietyCompat.Client.clickPage(mx, my)) return true;
        }

        // ── Fusion mode ──────────────────────────────────────────────────────
        if (currentMode == Mode.FUSION) {
            // Confirm only reacts while it is drawn, that is while canFuseSelected holds;
            // otherwise a click on that spot falls through to the row tests.
            if (canFuseSelected() && isOver(mx, my, btnConfirmX, btnConfirmY)) {
                // The client only names the two selected cards as (source, slot); the server does the fusion.
                CardSlotEntry a = findCardEntry(selectedKeyA), b = findCardEntry(selectedKeyB);
                // Only source and slot of each seat are sent. Seats are cleared and a pending
                // message is shown until the list refreshes with the server's answer.
                JobNetworkChannel.CHANNEL.sendToServer(new PacketClientToServerRequestFusion(
                        a.sourceId(), a.slot(), b.sourceId(), b.slot()));
                // Seats are cleared at once, so a second click can't send the same request again.
                selectedKeyA = null; selectedKeyB = null;
                refreshCardEntries(); // fusion requested: also refresh the card list
                resultMessage = t("pending"); // set after that refresh, which clears it
                resultColor   = C_TEXT_MUTED;
                return true;
            }
            if (isOver(mx, my, btnBackX, btnBackY)) {
                currentMode = Mode.DIALOGUE; selectedKeyA = null; selectedKeyB = null; resultMessage = null;
                return true;
            }
            // Must match listW in the drawing code: 285 - 6 - 4 = 275 px.
            int bw = CONTENT_W - 6 - 4; // the drawn row width (listW), left of the scrollbar
            int y  = listRenderY;
            // When both cards fuse, the risk badge pushes the drawn rows down 20 px, and the same
            // offset is applied here so that clicks line up with what was drawn.
            if (canFuseSelected()) y += 20;
            int end = Math.min(scrollOffset + maxVisible, cardEntries.size());
            for (int i = scrollOffset; i < end; i++) {
                CardSlotEntry entry = cardEntries.get(i);
                if (mx >= f_97735_ + CONTENT_X && mx <= f_97735_ + CONTENT_X + bw
                        && my >= y && my <= y + BTN_H) {
                    onCardEntryClicked(entry);
                    return true;
                }
                // Same 18 px pitch as the drawing (16 px rows plus a 2 px gap); the row test
                // includes the bottom edge.
                y += BTN_H + 2;
            }
        }

        // ── Job Change mode ──────────────────────────────────────────────────
        if (currentMode == Mode.JOB_CHANGE) {
            if (isOver(mx, my, btnBackX, btnBackY)) {
                currentMode = Mode.DIALOGUE; resultMessage = null; return true;
            }
            // Confirm is only live while the unlock isn't already held, which is also the only
            // case in which it is drawn.
            if (!f_97732_.isJobChangeUnlockHeld() && isOver(mx, my, btnConfirmX, btnConfirmY)) {
                JobNetworkChannel.CHANNEL.sendToServer(
                        new PacketClientToServerRequestJobChangeUnlock());
                resultMessage = t("pending");
                resultColor   = C_TEXT_MUTED;
                return true;
            }
        }

        // ── Ranking mode ─────────────────────────────────────────────────────
        if (currentMode == Mode.RANKING) {
            if (isOver(mx, my, btnBackX, btnBackY)) {
                currentMode = Mode.DIALOGUE; return true;
            }
            // The arrows respond only once a page has loaded, since they depend on that page's
            // view list and page counts.
            if (rankingLoaded) {
                int cx = f_97735_ + CONTENT_X;
                int cy = f_97736_ + TITLEBAR_H + 10;
                int bw = CONTENT_W;

                if (rankingViewKeys.size() > 1) {
                    // The view arrows sit at the two ends of the header row at cy.
                    if (isOverArrow(mx, my, cx, cy)) { cycleRankingView(-1); return true; }
                    if (isOverArrow(mx, my, cx + bw - ARROW_W, cy)) { cycleRankingView(1); return true; }
                }
                if (rankingTotalPages > 1) {
                    // The page arrows ignore clicks on the first and last pages, matching their
                    // muted drawing.
                    if (rankingPage > 0 && isOverArrow(mx, my, cx, rankingPageNavY)) {
                        requestRanking(rankingViewKey, rankingPage - 1); return true;
                    }
                    if (rankingPage < rankingTotalPages - 1 && isOverArrow(mx, my, cx + bw - ARROW_W, rankingPageNavY)) {
                        requestRanking(rankingViewKey, rankingPage + 1); return true;
                    }
                }
            }
        }

        return super.m_6375_(mx, my, btn);
    }

    /**
     * Seat rules: a new row fills A, else B, else replaces A. Clicking a seated row unseats it,
     * except that a stack of two or more fills the other seat when that seat is empty. For a stack
     * of 3 with key K, one click gives A=K, a second gives B=K, and a third clears both. A single
     * card just toggles A on and off.
     */
    private void onCardEntryClicked(CardSlotEntry entry) {
        String key = entry.key();
        boolean two = entry.stack().m_41613_() >= 2; // only a stack of 2+ can seat its card twice
        // Toggling a row off takes it out of whichever seat holds its KEY.
        if (key.equals(selectedKeyA) && key.equals(selectedKeyB)) { selectedKeyA = null; selectedKeyB = null; return; }
        if (key.equals(selectedKeyA)) {
            if (selectedKeyB == null && two) selectedKeyB = key; else selectedKeyA = null;
            return;
        }
        if (key.equals(selectedKeyB)) {
            if (selectedKeyA == null && two) selectedKeyA = key; else selectedKeyB = null;
            return;
        }
        // With both seats full, a new row replaces A and keeps B.
        if (selectedKeyA == null) selectedKeyA = key;
        else if (selectedKeyB == null) selectedKeyB = key;
        else selectedKeyA = key;
    }

    // -------------------------------------------------------------------------
    // renderBg — empty
    // -------------------------------------------------------------------------

    @Override
    protected void m_7286_(GuiGraphics g, float pt, int mx, int my) { /* empty */ }

    // -------------------------------------------------------------------------
    // render — m_280509_ = fill, m_280056_ = drawString
    // -------------------------------------------------------------------------

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        // Leveling linked -> the server's card snapshot is authoritative and rebuilt only when its revision changes;
        // absent/old leveling -> plain inventory scan.
        boolean usingSnapshot = isLevelingLoaded() && pollCardSnapshot();
        // The snapshot poll is tried first; the inventory scan runs only when leveling is absent
        // or its snapshot calls fail, so each frame feeds cardEntries from one source.
        if (!usingSnapshot) refreshCardEntriesIfInventoryChanged();
        this.m_280273_(g);
        // l and t are the panel's top-left corner, w and h its 480 by 320 size.
        int l = f_97735_, t = f_97736_, w = f_97726_, h = f_97727_;

        // Fills the whole panel; everything after draws over it in order, so later fills win.
        g.m_280509_(l, t, l + w, t + h, C_BG_OUTER);

        // Outer 1 px border along all four edges.
        g.m_280509_(l,         t,         l + w,     t + 1,     C_BORDER_ACC);
        g.m_280509_(l,         t + h - 1, l + w,     t + h,     C_BORDER_ACC);
        g.m_280509_(l,         t,         l + 1,     t + h,     C_BORDER_ACC);
        g.m_280509_(l + w - 1, t,         l + w,     t + h,     C_BORDER_ACC);

        // Darker inner border, inset 2 px.
        g.m_280509_(l + 2, t + 2, l + w - 2, t + 3, C_BORDER_DARK);
        g.m_280509_(l + 2, t + h - 3, l + w - 2, t + h - 2, C_BORDER_DARK);
        g.m_280509_(l + 2, t + 2, l + 3, t + h - 2, C_BORDER_DARK);
        g.m_280509_(l + w - 3, t + 2, l + w - 2, t + h - 2, C_BORDER_DARK);

        // Titlebar
        g.m_280509_(l + 1, t + 1, l + w - 1, t + TITLEBAR_H + 1, C_TITLEBAR);
        g.m_280509_(l + 1, t + TITLEBAR_H + 1, l + w - 1, t + TITLEBAR_H + 2, C_BORDER_ACC);
        // NPC name centred across the full panel width.
        String name = f_97732_.getNpcName();
        g.m_280056_(this.f_96547_, name,
                l + (w - this.f_96547_.m_92895_(name)) / 2, t + 5,
                C_TEXT_TITLE, false);

        // Portrait panel with the NPC entity
        int ppX1 = l + 1, ppY1 = t + TITLEBAR_H + 2;
        // The portrait runs from below the title strip down to the footer, 60 px wide, with a 1 px
        // border on its right.
        int ppX2 = l + PORTRAIT_W + 1, ppY2 = t + h - FOOTER_H - 1;
        g.m_280509_(ppX1, ppY1, ppX2, ppY2, C_PORTRAIT_BG);
        g.m_280509_(ppX2, ppY1, ppX2 + 1, ppY2, C_BORDER_ACC);
        if (portraitEntity != null) {
            // The entity is anchored 30 px in and two thirds of the way down the panel; the two
            // float arguments are the cursor's offsets from that point, with the vertical one
            // measured from 20 px higher, and 31 is passed as the size.
            int pcx = ppX1 + 30, pcy = ppY1 + (ppY2 - ppY1) * 2/3;
            InventoryScreen.m_274545_(
                    g, pcx, pcy, 31, (float) pcx - mouseX, (float) (pcy - 20) - mouseY, portraitEntity);
        }

        // Sidebar
        int sidebarX = l + w - SIDEBAR_W - 1;
        g.m_280509_(sidebarX, t + TITLEBAR_H + 2, sidebarX + 1, t + h - FOOTER_H - 1, C_BORDER_ACC);
        g.m_280509_(sidebarX + 1, t + TITLEBAR_H + 2, l + w - 1, t + h - FOOTER_H - 1, C_SIDEBAR);

        // Content
        renderContentArea(g, mouseX, mouseY, l, t);

        // Buttons
        // Notorietas gauge + buttons (gauge only when leveling is present).
        if (f_97732_.isLevelingPresent())
            LevelingJobMasterNotorietyCompat.Client.renderGauge(g, this.f_96547_, btnFuseX, notorietyGaugeY, BTN_W);
        // Each sidebar button is drawn active while its mode is current, at the position computed
        // during setup.
        renderTallBtn(g, mouseX, mouseY, btnFuseX,     btnFuseY,     t("btn.fuse_line1"),       t("btn.fuse_line2"),       currentMode == Mode.FUSION);
        renderTallBtn(g, mouseX, mouseY, btnPantheonX, btnPantheonY, t("btn.pantheon_line1"),   t("btn.pantheon_line2"),   currentMode == Mode.RANKING);
        renderTallBtn(g, mouseX, mouseY, btnJobChangeX,btnJobChangeY,t("btn.job_change_line1"), t("btn.job_change_line2"), currentMode == Mode.JOB_CHANGE);
        // Same -1 flag as the click test, so the button is drawn only when it can be clicked.
        if (btnNotorietyY >= 0)
            renderBtn(g, mouseX, mouseY, btnNotorietyX, btnNotorietyY, t("btn.notoriety"), currentMode == Mode.NOTORIETY);
        renderTallBtn(g, mouseX, mouseY, btnRumorX,    btnRumorY,    t("btn.rumors_line1"),     t("btn.rumors_line2"),     currentMode == Mode.RUMOR);
        renderBtn(g, mouseX, mouseY, btnCloseX, btnCloseY, t("btn.close"), false);

        // Footer
        int footerY = t + h - FOOTER_H - 1;
        g.m_280509_(l + 1, footerY,     l + w - 1, footerY + 1, C_BORDER_ACC);
        g.m_280509_(l + 1, footerY + 1, l + w - 1, t + h - 1,   C_FOOTER);
        g.m_280056_(this.f_96547_, f_97732_.getNpcName(), l + 8, footerY + 3, C_TEXT_GOLD, false);

        this.m_280072_(g, mouseX, mouseY);
    }

    // -------------------------------------------------------------------------
    // Content area
    // -------------------------------------------------------------------------

    private void renderContentArea(GuiGraphics g, int mouseX, int mouseY, int l, int t) {
        // Every mode shares the same content origin: 65 px in, 26 px below the panel top, 285 px
        // wide.
        int cx = l + CONTENT_X, cy = t + TITLEBAR_H + 10, bw = CONTENT_W;

        switch (currentMode) {
            case DIALOGUE:
                // The greeting key chosen in the constructor.
                renderWrappedText(g, t(homeKey), cx, cy, bw, C_TEXT_MAIN);
                break;

            case NOTORIETY: {
                // The notoriety page gets the space from the content top down to 8 px above Back.
                int top = cy, bottom = btnBackY - 8;
                LevelingJobMasterNotorietyCompat.Client.renderPage(g, this.f_96547_, cx, top, bw, bottom - top, mouseX, mouseY);
                renderBtn(g, mouseX, mouseY, btnBackX, btnBackY, t("btn.back"), false);
                break;
            }

            case RUMOR:
                renderWrappedText(g, t("dialog.rumors"), cx, cy, bw, C_TEXT_MAIN);
                break;

            case RANKING:
                renderRanking(g, mouseX, mouseY, cx, cy, bw);
                break;

            case JOB_CHANGE:
                renderJobChange(g, mouseX, mouseY, cx, cy, bw);
                break;

            case FUSION: {
                // Intro
                int afterDialogY = renderWrappedText(g, t("dialog.fuse"), cx, cy, bw, C_TEXT_MAIN);

                // Card slots — two lines, labels in dark C_TEXT_MAIN, card names in green (or muted when empty)
                String labelA    = t("card_slot.1") + " ";
                // Empty seats show the click prompt in the muted color; filled seats show the
                // row's name in green.
                String instrA    = selectedKeyA == null ? t("click") : getCardName(selectedKeyA);
                String labelB    = t("card_slot.2") + " ";
                String instrB    = selectedKeyB == null ? t("click") : getCardName(selectedKeyB);
                int    colorA    = selectedKeyA == null ? C_TEXT_MUTED : C_GREEN;
                int    colorB    = selectedKeyB == null ? C_TEXT_MUTED : C_GREEN;
                // Seat lines start 6 px below the intro text and step 12 px.
                int    slotY     = afterDialogY + 6;

                g.m_280056_(this.f_96547_, labelA, cx, slotY, C_TEXT_MAIN, false);
                g.m_280056_(this.f_96547_, instrA, cx + this.f_96547_.m_92895_(labelA), slotY, colorA, false);
                slotY += 12;
                g.m_280056_(this.f_96547_, labelB, cx, slotY, C_TEXT_MAIN, false);
                g.m_280056_(this.f_96547_, instrB, cx + this.f_96547_.m_92895_(labelB), slotY, colorB, false);

                // Separator line between the seats and the card list.
                slotY += 12;
                g.m_280509_(cx, slotY, cx + bw, slotY + 1, C_SEP);

                // Pre-fusion risk badge — centered on content area, shown only once both cards are selected.
                int listY = slotY + 6;
                // Stored before the badge offset; the click handler adds the same 20 px itself
                // while canFuseSelected holds.
                listRenderY = listY;
                if (canFuseSelected()) {
                    // canFuseSelected just returned true, so both seats resolve to rows and these
                    // lookups are non-null.
                    ItemStack a = findCardEntry(selectedKeyA).stack();
                    ItemStack b = findCardEntry(selectedKeyB).stack();
                    double fail = JobCardFusionManager.getDisplayedFailureChance(a, b);
                    // e.g. a displayed chance of 0.235 rounds to 24, which falls in the middle
                    // band: under 20 is green, 20 to 49 gold, 50 and above red.
                    int failPct = (int) Math.round(fail * 100.0);
                    String risk = Component.m_237110_(KEY_PREFIX + "risk", String.valueOf(failPct)).getString();
                    int riskColor = failPct < 20 ? C_GREEN : failPct < 50 ? C_GOLD_VAL : C_RED;
                    g.m_280056_(this.f_96547_, risk,
                            cx + (bw - this.f_96547_.m_92895_(risk)) / 2,
                            listY, riskColor, false);
                    listY += 20;
                }
                // Rows fill from the list top to 20 px above Back; at 18 px per row a 150 px gap
                // gives 8 rows, and at least 1 row is always allowed.
                int availableH = btnBackY - 20 - listY;
                maxVisible = Math.max(1, availableH / (BTN_H + 2));
                // Clamped here because both maxVisible and the list length can change between
                // frames.
                clampScroll();

                if (cardEntries.isEmpty()) {
                    // While the server is still resolving which cards you own, don't claim there are none.
                    if (!isWaitingForCards()) {
                        g.m_280056_(this.f_96547_, t("no_cards.1"), cx, listY, C_TEXT_MUTED, false);
                        g.m_280056_(this.f_96547_, t("no_cards.2"), cx, listY + 11, C_TEXT_MUTED, false);
                    }
                } else {
                    int scrollbarW = 6;
                    // 275 px row width, leaving 6 px for the scrollbar plus a 4 px gap; the click
                    // handler uses the same width.
                    int listW      = bw - scrollbarW - 4;
                    int rowY       = listY;
                    int end        = Math.min(scrollOffset + maxVisible, cardEntries.size());

                    for (int i = scrollOffset; i < end; i++) {
                        CardSlotEntry entry = cardEntries.get(i);
                        boolean hovered  = mouseX >= cx && mouseX <= cx + listW
                                && mouseY >= rowY && mouseY <= rowY + BTN_H;
                        boolean selected = entry.key().equals(selectedKeyA) || entry.key().equals(selectedKeyB);
                        // A selected row keeps its selected fill even under the cursor.
                        int bg = selected ? C_BTN_ACTIVE : hovered ? C_BTN_HOVER : C_BTN_BG;

                        g.m_280509_(cx, rowY,             cx + listW, rowY + BTN_H,             bg);
                        g.m_280509_(cx, rowY,             cx + listW, rowY + 1,                 C_BTN_BORDER);
                        g.m_280509_(cx, rowY + BTN_H-1,   cx + listW, rowY + BTN_H,             C_BTN_BORDER);

                        // A row filling both slots gets a double marker.
                        boolean both = entry.key().equals(selectedKeyA) && entry.key().equals(selectedKeyB);
                        String prefix = both ? "♦♦ " : selected ? "♦ " : "  ";
                        // Trims the label to the row width minus 8 px of padding.
                        String label = this.f_96547_.m_92834_(prefix + entry.displayName(), listW - 8);
                        g.m_280056_(this.f_96547_, label, cx + 4, rowY + 4, entry.color(), false);
                        rowY += BTN_H + 2;
                    }

                    // Scrollbar only when rows overflow. The thumb is proportional with a 14 px
                    // minimum: with a 150 px track and 8 of 20 rows visible it is 60 px, and at
                    // offset 6 of a possible 12 it sits (150 - 60) * 6 / 12 = 45 px down.
                    if (cardEntries.size() > maxVisible) {
                        int tx = cx + bw - scrollbarW, ty = listY, th = btnBackY - 18 - listY;
                        g.m_280509_(tx, ty, tx + scrollbarW, ty + th, C_BTN_BG);
                        g.m_280509_(tx, ty, tx + 1, ty + th, C_BTN_BORDER);
                        int thumbH  = Math.max(14, th * maxVisible / cardEntries.size());
                        int maxOff  = cardEntries.size() - maxVisible;
                        int thumbY  = ty + (maxOff > 0 ? (th - thumbH) * scrollOffset / maxOff : 0);
                        g.m_280509_(tx + 1, thumbY, tx + scrollbarW - 1, thumbY + thumbH, C_BTN_BORDER);
                    }
                }

                // Drawn 14 px above the Confirm row whether or not Confirm itself is shown.
                if (resultMessage != null) {
                    g.m_280056_(this.f_96547_, resultMessage,
                            cx + (bw - this.f_96547_.m_92895_(resultMessage)) / 2,
                            btnConfirmY - 14, resultColor, false);
                }

                // Back is always drawn in this view; Confirm follows only when the pair can fuse.
                renderBtn(g, mouseX, mouseY, btnBackX, btnBackY, t("btn.back"), false);
                // Confirm appears only once the two selected cards can be fused.
                if (canFuseSelected()) {
                    renderBtn(g, mouseX, mouseY, btnConfirmX, btnConfirmY, t("btn.confirm"), false);
                }
                break;
            }

            default:
                break;
        }
    }

    // -------------------------------------------------------------------------
    // Ranking mode UI
    // -------------------------------------------------------------------------

    private void renderRanking(GuiGraphics g, int mouseX, int mouseY, int cx, int cy, int bw) {
        // Until the reply arrives, only the loading line and Back are drawn.
        if (!rankingLoaded) {
            g.m_280056_(this.f_96547_, t("ranking.loading"), cx, cy + 10, C_TEXT_MUTED, false);
            renderBtn(g, mouseX, mouseY, btnBackX, btnBackY, t("btn.back"), false);
            return;
        }

        // View title + L/R arrows (cy is the header row)
        if (rankingViewKeys.size() > 1) {
            renderArrow(g, mouseX, mouseY, cx, cy, "<", true);
            renderArrow(g, mouseX, mouseY, cx + bw - ARROW_W, cy, ">", true);
        }
        String viewTitle = currentRankingViewTitle();
        g.m_280056_(this.f_96547_, viewTitle,
                cx + (bw - this.f_96547_.m_92895_(viewTitle)) / 2, cy + 4,
                C_TEXT_TITLE, false);

        // Separator
        int sepY = cy + BTN_H + 3;
        // Separator under the header row, 19 px below cy.
        g.m_280509_(cx, sepY, cx + bw, sepY + 1, C_SEP);

        int colY = sepY + 4;
        int listY;
        boolean isGeneral = "general".equals(rankingViewKey);

        // Column header: Rank + name on the left, Level right-aligned
        String colPlayer = t("ranking.col_player");
        String colLevel  = t("ranking.col_level");
        // The player header sits at a fixed 18 px in, while the level header is right-aligned 2 px
        // from the edge.
        g.m_280056_(this.f_96547_, colPlayer, cx + 18, colY, C_TEXT_MUTED, false);
        g.m_280056_(this.f_96547_, colLevel,
                cx + bw - this.f_96547_.m_92895_(colLevel) - 2, colY, C_TEXT_MUTED, false);
        listY = colY + 11;

        // Separator under header
        g.m_280509_(cx, listY - 2, cx + bw, listY - 1, C_SEP);

        rankingListY    = listY;
        // Rows fill down to 4 px above the page arrows at a 17 px pitch, one more than BTN_H, so
        // rows have a 1 px gap.
        int availableH  = rankingPageNavY - 4 - rankingListY;
        int rowH        = 17;
        rankingMaxVisible = Math.max(1, availableH / rowH);
        clampRankingScroll();

        if (rankingEntries.isEmpty()) {
            g.m_280056_(this.f_96547_, t("ranking.empty"), cx, listY + 8, C_TEXT_MUTED, false);
        } else {
            boolean needScroll = rankingEntries.size() > rankingMaxVisible;
            // Rows narrow by 10 px only when a scrollbar is needed.
            int listW = needScroll ? bw - 6 - 4 : bw;

            // Pre-compute rank column width from the last (highest) entry on the page
            int lastRank = rankingEntries.get(rankingEntries.size() - 1).rank();
            // Measured on "#N " for the page's last rank, so every name on the page starts at the
            // same x.
            int rankW    = this.f_96547_.m_92895_("#" + lastRank + " ");
            // The level column is reserved at the width of four digit characters.
            int lvlColW  = this.f_96547_.m_92895_("9999");

            int end = Math.min(rankingScroll + rankingMaxVisible, rankingEntries.size());
            int y   = listY;
            for (int i = rankingScroll; i < end; i++) {
                JobRankingData.JobRankingEntry e = rankingEntries.get(i);
                // The player's own row is found by comparing their display name text with the
                // entry's name; it then gets a tinted fill and gold text.
                boolean isMe = f_96541_ != null && f_96541_.f_91074_ != null
                        && f_96541_.f_91074_.m_7755_().getString().equals(e.playerName());

                // Alternating row background
                g.m_280509_(cx, y, cx + listW, y + BTN_H,
                        isMe   ? 0x33D4A800 :
                        i % 2 == 0 ? 0x11000000 : 0x00000000);

                // Rank label (left of the name, in muted)
                String rankStr = "#" + e.rank();
                g.m_280056_(this.f_96547_, rankStr, cx + 2, y + 4, C_TEXT_MUTED, false);

                // Name (+ job only on the General Pantheon view)
                String nameStr;
                // Job names appear only in the general view, where rows mix jobs; a job id the
                // registry doesn't know shows raw.
                if (isGeneral) {
                    IJobCard card = JobCardRegistry.get(e.jobId());
                    String jobName = card != null ? Component.m_237115_(card.getTranslationKey()).getString() : e.jobId();
                    nameStr = e.playerName() + " • " + jobName;
                } else {
                    nameStr = e.playerName();
                }
                // Name width is what remains after the rank column, the level column and 6 px of
                // padding.
                String nameTrunc = this.f_96547_.m_92834_(nameStr, listW - rankW - lvlColW - 6);
                g.m_280056_(this.f_96547_, nameTrunc, cx + rankW, y + 4,
                        isMe ? C_GOLD_VAL : C_TEXT_MAIN, false);

                // Level (right-aligned)
                String lvlStr = String.valueOf(e.level());
                g.m_280056_(this.f_96547_, lvlStr,
                        cx + listW - this.f_96547_.m_92895_(lvlStr) - 2, y + 4,
                        C_TEXT_GOLD, false);

                y += rowH;
            }

            if (needScroll) {
                // The track height is availableH, measured to the page arrows, unlike the fusion
                // list's track, which is measured to Back.
                int tx = cx + bw - 6, ty = listY, th = availableH;
                g.m_280509_(tx, ty, tx + 6, ty + th, C_BTN_BG);
                g.m_280509_(tx, ty, tx + 1, ty + th, C_BTN_BORDER);
                int thumbH  = Math.max(14, th * rankingMaxVisible / rankingEntries.size());
                int maxOff  = rankingEntries.size() - rankingMaxVisible;
                int thumbY  = ty + (maxOff > 0 ? (th - thumbH) * rankingScroll / maxOff : 0);
                g.m_280509_(tx + 1, thumbY, tx + 5, thumbY + thumbH, C_BTN_BORDER);
            }
        }

        // Page navigation (anchored above the back button, stable position)
        if (rankingTotalPages > 1) {
            // Page arrows appear only when there is more than one page; an end arrow draws muted
            // and shows no hover.
            renderArrow(g, mouseX, mouseY, cx, rankingPageNavY, "<", rankingPage > 0);
            renderArrow(g, mouseX, mouseY, cx + bw - ARROW_W, rankingPageNavY, ">",
                    rankingPage < rankingTotalPages - 1);
        }

        // Page numbers are 1-based, e.g. page index 0 of 3 reads as 1 and 3.
        String pageLabel = Component.m_237110_(KEY_PREFIX + "ranking.page",
                String.valueOf(rankingPage + 1), String.valueOf(rankingTotalPages)).getString();
        g.m_280056_(this.f_96547_, pageLabel,
                cx + (bw - this.f_96547_.m_92895_(pageLabel)) / 2, rankingPageNavY + 4,
                C_TEXT_MAIN, false);

        // Total entries count (muted, just above page nav)
        String totalLabel = Component.m_237110_(KEY_PREFIX + "ranking.total", String.valueOf(rankingTotal)).getString();
        // Total entry count, centred 11 px above the page arrows.
        g.m_280056_(this.f_96547_, totalLabel,
                cx + (bw - this.f_96547_.m_92895_(totalLabel)) / 2, rankingPageNavY - 11,
                C_TEXT_MUTED, false);

        renderBtn(g, mouseX, mouseY, btnBackX, btnBackY, t("btn.back"), false);
    }

    private void renderJobChange(GuiGraphics g, int mouseX, int mouseY, int cx, int cy, int bw) {
        // Intro text, separator, then either the held notice or the price line.
        int afterDialogY = renderWrappedText(g, t("dialog.job_change"), cx, cy, bw, C_TEXT_MAIN);
        int y = afterDialogY + 6;
        g.m_280509_(cx, y, cx + bw, y + 1, C_SEP);
        y += 8;

        // With the unlock already held only Back is drawn, and the click handler also skips
        // Confirm.
        if (f_97732_.isJobChangeUnlockHeld()) {
            renderWrappedText(g, t("job_change.already_held"), cx, y, bw, C_GREEN);
            renderBtn(g, mouseX, mouseY, btnBackX, btnBackY, t("btn.back"), false);
            return;
        }

        // A free change shows a green line in place of the cost.
        if (f_97732_.isFreeJobChangeAvailable()) {
            g.m_280056_(this.f_96547_, t("job_change.free"), cx, y, C_GREEN, false);
        } else {
            // The cost line takes the amount and the translated currency name as its two
            // arguments.
            String currency = Component.m_237115_(f_97732_.getCurrencyKey()).getString();
            String costLine = Component.m_237110_(KEY_PREFIX + "job_change.cost",
                    String.valueOf(f_97732_.getJobChangeCost()), currency).getString();
            g.m_280056_(this.f_96547_, costLine, cx, y, C_GOLD_VAL, false);
        }

        if (resultMessage != null) {
            g.m_280056_(this.f_96547_, resultMessage,
                    cx + (bw - this.f_96547_.m_92895_(resultMessage)) / 2, btnConfirmY - 14,
                    resultColor, false);
        }

        renderBtn(g, mouseX, mouseY, btnBackX,    btnBackY, t("btn.back"),      false);
        // Confirm is drawn whenever the unlock isn't held; the cost is not checked on this side.
        renderBtn(g, mouseX, mouseY, btnConfirmX, btnConfirmY, t("btn.confirm"), false);
    }

    private String getCardName(String key) {
        CardSlotEntry entry = findCardEntry(key);
        // "?" when the key matches no row.
        return entry == null ? "?" : entry.displayName();
    }

    /**
     * True while the server's card snapshot hasn't answered yet. Used to show a blank instead of a
     * false "you have no cards".
     */
    private boolean isWaitingForCards() {
        // Without leveling there is no snapshot to wait for, and a leveling build lacking the call
        // counts as not waiting.
        if (!isLevelingLoaded()) return false;
        try { return LevelingJobCardSourcesCompat.isWaitingForSnapshot(); } catch (Throwable tooOld) { return false; }
    }

    // -------------------------------------------------------------------------
    // Helpers
    // -------------------------------------------------------------------------

    private boolean isOver(double mx, double my, int bx, int by) {
        // Both edges are inclusive, on both axes.
        return mx >= bx && mx <= bx + BTN_W && my >= by && my <= by + BTN_H;
    }

    private boolean isOverTall(double mx, double my, int bx, int by) {
        // Same test as isOver at the tall height of 26 px.
        return mx >= bx && mx <= bx + BTN_W && my >= by && my <= by + BTN_H_TALL;
    }

    private boolean isOverArrow(double mx, double my, int bx, int by) {
        // Same test at arrow width, regular height.
        return mx >= bx && mx <= bx + ARROW_W && my >= by && my <= by + BTN_H;
    }

    /**
     * Fill, four 1 px border lines, then the label centred horizontally and 4 px down; active
     * takes precedence over hover.
     */
    private void renderBtn(GuiGraphics g, int mouseX, int mouseY,
                           int bx, int by, String label, boolean active) {
        boolean hovered = isOver(mouseX, mouseY, bx, by);
        int bg = active ? C_BTN_ACTIVE : hovered ? C_BTN_HOVER : C_BTN_BG;
        g.m_280509_(bx,           by,           bx + BTN_W,   by + BTN_H,   bg);
        g.m_280509_(bx,           by,           bx + BTN_W,   by + 1,       C_BTN_BORDER);
        g.m_280509_(bx,           by + BTN_H-1, bx + BTN_W,   by + BTN_H,   C_BTN_BORDER);
        g.m_280509_(bx,           by,           bx + 1,       by + BTN_H,   C_BTN_BORDER);
        g.m_280509_(bx + BTN_W-1, by,           bx + BTN_W,   by + BTN_H,   C_BTN_BORDER);
        g.m_280056_(this.f_96547_, label,
                bx + (BTN_W - this.f_96547_.m_92895_(label)) / 2,
                by + 4, C_TEXT_MAIN, false);
    }

    /**
     * Same frame as renderBtn at the tall height, with the two lines each centred on their own
     * width.
     */
    private void renderTallBtn(GuiGraphics g, int mouseX, int mouseY,
                               int bx, int by, String line1, String line2, boolean active) {
        boolean hov = isOverTall(mouseX, mouseY, bx, by);
        int bg = active ? C_BTN_ACTIVE : hov ? C_BTN_HOVER : C_BTN_BG;
        g.m_280509_(bx,           by,              bx + BTN_W,   by + BTN_H_TALL, bg);
        g.m_280509_(bx,           by,              bx + BTN_W,   by + 1,          C_BTN_BORDER);
        g.m_280509_(bx,           by + BTN_H_TALL-1, bx + BTN_W, by + BTN_H_TALL, C_BTN_BORDER);
        g.m_280509_(bx,           by,              bx + 1,       by + BTN_H_TALL, C_BTN_BORDER);
        g.m_280509_(bx + BTN_W-1, by,              bx + BTN_W,   by + BTN_H_TALL, C_BTN_BORDER);
        g.m_280056_(this.f_96547_, line1,
                bx + (BTN_W - this.f_96547_.m_92895_(line1)) / 2, by + 4, C_TEXT_MAIN, false);
        g.m_280056_(this.f_96547_, line2,
                bx + (BTN_W - this.f_96547_.m_92895_(line2)) / 2, by + 14, C_TEXT_MAIN, false);
    }

    private void renderArrow(GuiGraphics g, int mouseX, int mouseY,
                             int bx, int by, String label, boolean enabled) {
        // A disabled arrow never shows hover; only its label color changes.
        boolean hov = enabled && isOverArrow(mouseX, mouseY, bx, by);
        int bg = hov ? C_BTN_HOVER : C_BTN_BG;
        g.m_280509_(bx,             by,        bx + ARROW_W, by + BTN_H, bg);
        g.m_280509_(bx,             by,        bx + ARROW_W, by + 1,     C_BTN_BORDER);
        g.m_280509_(bx,             by+BTN_H-1,bx + ARROW_W, by + BTN_H, C_BTN_BORDER);
        g.m_280509_(bx,             by,        bx + 1,       by + BTN_H, C_BTN_BORDER);
        g.m_280509_(bx+ARROW_W-1,   by,        bx + ARROW_W, by + BTN_H, C_BTN_BORDER);
        g.m_280056_(this.f_96547_, label,
                bx + (ARROW_W - this.f_96547_.m_92895_(label)) / 2,
                by + 4, enabled ? C_TEXT_MAIN : C_TEXT_MUTED, false);
    }

    /**
     * Word-wraps each paragraph to maxWidth, placing each \n paragraph 5 px below the previous one
     * and stepping 11 px per line. It returns the y just below the final line, which callers use
     * to place what follows.
     */
    private int renderWrappedText(GuiGraphics g, String text,
                                  int x, int y, int maxWidth, int color) {
        int currentY   = y;
        String[] paragraphs = text.split("\n");
        for (int p = 0; p < paragraphs.length; p++) {
            if (p > 0) currentY += 5;
            // Splitting on single spaces turns a double space into an empty word, which adds a
            // space to the line.
            String[] words = paragraphs[p].trim().split(" ");
            StringBuilder line = new StringBuilder();
            for (String word : words) {
                String test = line.isEmpty() ? word : line + " " + word;
                // When adding the word would overflow, the line so far is drawn and the word
                // starts the next line; a word wider than maxWidth on its own is still drawn
                // whole.
                if (this.f_96547_.m_92895_(test) > maxWidth) {
                    g.m_280056_(this.f_96547_, line.toString(), x, currentY, color, false);
                    currentY += 11;
                    line = new StringBuilder(word);
                } else {
                    line = new StringBuilder(test);
                }
            }
            // A blank paragraph draws nothing and only adds its 5 px gap.
            if (!line.isEmpty()) {
                g.m_280056_(this.f_96547_, line.toString(), x, currentY, color, false);
                currentY += 11;
            }
        }
        return currentY;
    }

    @Override
    public boolean m_7043_() { return false; }
}

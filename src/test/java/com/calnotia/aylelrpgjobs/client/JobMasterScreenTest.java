/*
 * Drives the job master dialogue screen by reading what it draws and sending mouse presses and key
 * presses to it. The first call to open uses a job master spawn egg beside the host player and
 * caches the spawned entity, and every call then right-clicks it. texts renders a frame and keeps
 * only its strings, and the click helpers press on a drawn string found the same way. The drawn
 * strings are compared as keys with their arguments appended, such as K + "risk " + risk. Both
 * tests share the host player, the client and the cached master, so the inventory and notoriety
 * data set by one test are still there in the other.
 */
package com.calnotia.aylelrpgjobs.client;

import static org.junit.jupiter.api.Assertions.*;

import com.calnotia.aylelrpgjobs.TestHost;
import com.calnotia.aylelrpgjobs.card.JobCardRegistry;
import com.calnotia.aylelrpgjobs.compat.LevelingJobCardSourcesCompat;
import com.calnotia.aylelrpgjobs.compat.econ.JobRewardPayer;
import com.calnotia.aylelrpgjobs.config.JobLevelingConfigLoader;
import com.calnotia.aylelrpgjobs.data.JobRankingData;
import com.calnotia.aylelrpgjobs.entity.JobMasterEntity;
import com.calnotia.aylelrpgjobs.item.JobCardItem;
import com.calnotia.aylelrpgleveling.api.CalnotiaRPGAPI;

import java.util.List;
import java.util.UUID;
import java.util.function.Predicate;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraftforge.standin.Launcher;

import org.junit.jupiter.api.Test;

/** The job master screen with the companion, read from what it draws and driven by its own click and key handlers. */
class JobMasterScreenTest {
    /**
     * Static fields initialise in order: the launcher boots before HOST logs in on it, and MC is
     * read only after both.
     */
    private static final Launcher LAUNCHER = TestHost.boot(true);
    private static final ServerPlayer HOST = TestHost.login(LAUNCHER);
    /**
     * Prefix of every key this screen draws; the key-based click prepends it.
     */
    private static final String K = "gui.aylelrpgjobs.job_master.";
    private static final Minecraft MC = Minecraft.m_91087_();

    /**
     * Null until the first open, then reused by every later open in either test.
     */
    private static JobMasterEntity master;

    private static void open() {
        if (master == null) {
            BlockPos at = HOST.m_20183_();
            // Two blocks along x and one block below the player, used with Direction.UP so the egg
            // is used on that block's top face.
            BlockPos below = new BlockPos(at.m_123341_() + 2, at.m_123342_() - 1, at.m_123343_());
            ItemStack egg = new ItemStack(TestHost.item("aylelrpgjobs:job_master"));
            egg.m_41720_().m_6225_(new UseOnContext(LAUNCHER.overworld(), HOST, InteractionHand.MAIN_HAND, egg, below, Direction.UP));
            // Takes the first JobMasterEntity in the player's box grown by 5 and accepts any of
            // them; get(0) throws if the egg spawned none there.
            master = LAUNCHER.overworld().m_6443_(JobMasterEntity.class, HOST.m_20191_().m_82400_(5), e -> true).get(0);
        }
        master.m_6071_(HOST, InteractionHand.MAIN_HAND); // the player's right click
    }

    private static List<String> texts() {
        // Rendered with the mouse at 0,0; the list keeps draw order, which the click helpers rely
        // on for "first" and "last".
        return MC.render(0, 0).draws().stream().filter(d -> d instanceof GuiGraphics.Text)
                .map(d -> ((GuiGraphics.Text) d).text()).toList();
    }

    /** Clicks the middle of the first drawn text that matches (a button's middle when centred on it). */
    private static void click(Predicate<String> label) {
        click(label, true, false);
    }

    /**
     * reduce keeps the first match, or the last one when last is true; for example, with three ">"
     * strings drawn and last set, it presses on the third. The error lists every drawn string.
     */
    private static void click(Predicate<String> label, boolean middle, boolean last) {
        GuiGraphics.Text t = MC.render(0, 0).draws().stream()
                .filter(d -> d instanceof GuiGraphics.Text x && label.test(x.text())).map(d -> (GuiGraphics.Text) d)
                .reduce((a, b) -> last ? b : a).orElseThrow(() -> new AssertionError("not drawn: " + texts()));
        // x is the text's start plus half of what f_91062_ measures for it, or one pixel in when
        // middle is false; y is one pixel below the text's top, so the point falls inside it.
        MC.f_91080_.m_6375_(t.x() + (middle ? MC.f_91062_.m_92895_(t.text()) / 2 : 1), t.y() + 1, 0);
    }

    private static void click(String key) {
        click(K.concat(key)::equals);
    }

    @Test
    void greetsThenFusesTwoClickedCardsAndCloses() throws Exception {
        CalnotiaRPGAPI.addNpcNotorietyPoints(HOST, "job_master", 1500); // notoriety level 5
        List<ItemStack> inv = HOST.m_150109_().f_35974_;
        // Every slot is emptied so the two level 1 miner cards in slots 3 and 4 are the only cards
        // the fusion list can offer.
        inv.replaceAll(s -> ItemStack.f_41583_);
        inv.set(3, TestHost.card("miner", 1));
        inv.set(4, TestHost.card("miner", 1));
        open();
        List<String> shown = texts();
        assertTrue(shown.contains(K + "dialog.home.milestone.5") && shown.contains("gui.aylelrpgleveling.notoriety.level 5"), shown.toString());

        click("btn.fuse_line1");
        // Each card is listed on its own line with its level, so both copies show as separate
        // entries.
        assertEquals(2, texts().stream().filter("  aylelrpgjobs.card.miner.name +1"::equals).count());
        // The same label is clicked twice; the ♦ line checked below is how a picked card is drawn,
        // so the second press lands on the other card.
        click("  aylelrpgjobs.card.miner.name +1"::equals);
        click("  aylelrpgjobs.card.miner.name +1"::equals);
        // The expected percentage is recomputed from the card's rarity at level 1 and rounded, so
        // a chance of 0.15 must be drawn as "risk 15".
        long risk = Math.round(100 * CalnotiaRPGAPI.getFusionFailureChance(JobCardRegistry.get("miner").getRarity().name(), 1));
        shown = texts();
        assertTrue(shown.contains(K + "risk " + risk) && shown.contains("♦ aylelrpgjobs.card.miner.name +1"), shown.toString());
        TestHost.seedFusion(1); // draws 0.73 first: above the risk, a success
        click("btn.confirm");
        // The fused card stays in slot 3 at level 2, and slot 4 is emptied.
        assertEquals(List.of(2, true), List.of(JobCardItem.getCardLevel(inv.get(3)), inv.get(4).m_41619_()));
        // The screen stays pending after the click until a card list arrives from the server,
        // which the next two lines check.
        assertTrue(texts().contains(K + "pending"));
        LevelingJobCardSourcesCompat.sendSnapshot(HOST); // the server's fresh card list, arriving after the click
        assertFalse(texts().contains(K + "pending"));

        click("btn.close");
        assertNull(MC.f_91080_);
        open();
        shown = texts(); // a random pick of the home line and the milestones reached
        // != works as an exclusive or: exactly one of the home line and the milestone line must be
        // drawn.
        assertTrue(shown.contains(K + "dialog.home") != shown.contains(K + "dialog.home.milestone.5"), shown.toString());
        MC.f_91080_.m_7379_();
    }

    @Test
    void pantheonPagesJobChangeRumorsNotorietyAndEscape() {
        // One more entry than fits on a page, so page 2 holds a single line; levels run 500 down
        // to 500 - pageSize, so with pageSize 10 the last entry is #11 at level 490.
        int pageSize = JobLevelingConfigLoader.getRankingPageSize();
        for (int i = 0; i <= pageSize; i++)
            JobRankingData.get(LAUNCHER.server()).recordJobLevel(UUID.randomUUID(), "Ranked" + i, "miner", 500 - i, 0L);
        open();
        click("btn.pantheon_line1"); // asks for the general view, page 1
        List<String> shown = texts();
        assertTrue(shown.contains(K + "ranking.general") && shown.containsAll(List.of("#1", "500", K + "ranking.page 1 2")), shown.toString());
        click(">"::equals, true, true); // the lowest ">" is the next-page arrow
        shown = texts();
        assertTrue(shown.containsAll(List.of("#" + (pageSize + 1), String.valueOf(500 - pageSize), K + "ranking.page 2 2")), shown.toString());
        // With last left false, this presses on the first ">" drawn.
        click(">"::equals); // the view arrow
        shown = texts();
        assertFalse(shown.contains(K + "ranking.general"), shown.toString());
        // Any job name key means the view has moved from the general list to a single job.
        assertTrue(shown.stream().anyMatch(s -> s.matches("aylelrpgjobs\\.card\\.\\w+\\.name")), shown.toString()); // a job's view

        click("btn.rumors_line1");
        assertTrue(texts().contains(K + "dialog.rumors"));
        click("btn.notoriety");
        // The tab label is pressed one pixel in from its start rather than at its middle.
        click("gui.aylelrpgleveling.notoriety_page.tab.rewards"::equals, false, false);
        shown = texts();
        assertTrue(shown.contains("gui.aylelrpgjobs.notoriety_page.npc")
                && shown.contains("gui.aylelrpgleveling.notoriety_page.milestone 30"), shown.toString());

        // The first job change is free, and confirming it closes the menu from the server side.
        click("btn.job_change_line1");
        assertTrue(texts().contains(K + "job_change.free"));
        click("btn.confirm");
        assertNull(MC.f_91080_); // the server closed the menu
        open();
        click("btn.job_change_line1");
        shown = texts();
        // Once a job change is already held, no confirm button is drawn.
        assertTrue(shown.contains(K + "job_change.already_held") && !shown.contains(K + "btn.confirm"), shown.toString());
        TestHost.data(HOST).setJobChangeUnlock(false); // as an equip that spends it does
        MC.f_91080_.m_7379_();
        open();
        click("btn.job_change_line1");
        // After the unlock is cleared, the screen shows the price that getJobChangeCost returns
        // for 0, in the valens currency key.
        assertTrue(texts().contains(K + "job_change.cost " + JobRewardPayer.getJobChangeCost(0) + " aylelrpgjobs.currency.valens"), texts().toString());

        MC.f_91080_.m_7933_(256, 0, 0); // Escape: back to the dialogue, then closed
        assertTrue(texts().stream().anyMatch(t -> t.startsWith(K + "dialog.home")));
        MC.f_91080_.m_7933_(256, 0, 0);
        assertNull(MC.f_91080_);
    }
}

/*
 * Tests the jobs tab of the grimoire and the standalone jobs book by reading the strings they draw
 * and pressing on them. openTab finds the grimoire tab with id "jobs" and opens a GrimoireScreen
 * on it. switchTo gives the host player a fresh job of a given tier. click renders once with the
 * pointer on the target string before it sends the press. All tests share one host player, so the
 * grimoire tests start from a known job or none.
 */
package com.calnotia.aylelrpgjobs.client;

import static org.junit.jupiter.api.Assertions.*;

import com.calnotia.aylelrpgjobs.TestHost;
import com.calnotia.aylelrpgjobs.api.card.IJobCard;
import com.calnotia.aylelrpgjobs.card.JobCardRegistry;
import com.calnotia.aylelrpgjobs.client.gui.JobsStandaloneGrimoireScreen;
import com.calnotia.aylelrpgjobs.config.JobLevelingConfigLoader;
import com.calnotia.aylelrpgjobs.handler.FisherFishCollectionManager;
import com.calnotia.aylelrpgjobs.handler.PlayerJobChangeHandler;
import com.calnotia.aylelrpgjobs.item.ModJobItems;
import com.calnotia.aylelrpgjobs.leveling.JobXPCurveCalculator;
import com.calnotia.aylelrpgjobs.skill.api.IJobSkill;
import com.calnotia.aylelrpgjobs.skill.builder.BuilderFoundationsModeManager;
import com.calnotia.aylelrpgjobs.skill.builder.BuilderUnbreakableBlocksSkill;
import com.calnotia.aylelrpgleveling.api.CalnotiaRPGAPI;
import com.calnotia.aylelrpgleveling.api.IGrimoirePage;
import com.calnotia.aylelrpgleveling.api.client.GrimoireScreen;

import java.util.List;
import java.util.function.Predicate;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.standin.Launcher;

import org.junit.jupiter.api.Test;

/** The jobs tab in the companion's grimoire (registered at client setup), and the standalone jobs book. */
class JobsGrimoireTest {
    private static final Launcher LAUNCHER = TestHost.boot(true);
    private static final ServerPlayer HOST = TestHost.login(LAUNCHER);
    private static final Minecraft MC = Minecraft.m_91087_();
    private static final String G = "aylelrpgjobs.grimoire.";

    private static void openTab() {
        // orElseThrow fails the test when no tab with id "jobs" has been registered.
        IGrimoirePage tab = CalnotiaRPGAPI.getGrimoireTabs().stream().filter(t -> t.getTabId().equals("jobs")).findFirst().orElseThrow();
        MC.m_91152_(new GrimoireScreen(tab));
    }

    /** Setup: leaves the job held (if any) and equips another one. */
    private static void switchTo(String job, int tier) {
        PlayerJobChangeHandler.unequipJob(HOST);
        // The unlock is set again before each equip, so repeated switches are not refused.
        TestHost.data(HOST).setJobChangeUnlock(true);
        TestHost.equip(HOST, job, tier);
    }

    private static List<String> texts() {
        return MC.render(0, 0).draws().stream().filter(d -> d instanceof GuiGraphics.Text)
                .map(d -> ((GuiGraphics.Text) d).text()).toList();
    }

    /** Moves the mouse onto the first drawn text that matches (its middle, or its start) and clicks there. */
    private static void click(Predicate<String> text, boolean middle) {
        GuiGraphics.Text t = MC.render(0, 0).draws().stream()
                .filter(d -> d instanceof GuiGraphics.Text x && text.test(x.text())).map(d -> (GuiGraphics.Text) d)
                .findFirst().orElseThrow(() -> new AssertionError("not drawn in " + texts()));
        // This uses the text's screen position and scale, because grimoire text can be drawn
        // scaled; with screenX 100, a measured width of 40 and scale 0.5, mx is 110. The cast
        // truncates the result.
        int mx = (int) (t.screenX() + (middle ? MC.f_91062_.m_92895_(t.text()) * t.scale() / 2 : 1)), my = (int) t.screenY() + 1;
        // The press lands on a screen last drawn with the pointer at that same point.
        MC.render(mx, my);
        MC.f_91080_.m_6375_(mx, my, 0);
    }

    private static void click(String text) {
        click(text::equals, true);
    }

    @Test
    void jobSheetShowsTheEquippedCardAndTheDropdownEquipsAndUnequips() {
        // Starts with no job and with the only card, a tier 2 miner, in slot 5, so the dropdown
        // has a single card entry.
        PlayerJobChangeHandler.unequipJob(HOST);
        List<ItemStack> inv = HOST.m_150109_().f_35974_;
        inv.replaceAll(s -> ItemStack.f_41583_);
        inv.set(5, TestHost.card("miner", 2));
        openTab();
        // With no job, both the sheet and the skills section show their empty keys.
        assertTrue(texts().containsAll(List.of(G + "no_job", G + "skills.no_job")));

        click(G + "btn.change_job");
        // Dropdown entries are indented by two spaces and are pressed near their start.
        click(t -> t.startsWith("  aylelrpgjobs.card.miner"), false);
        assertEquals("miner", TestHost.data(HOST).getEquippedJobId());
        IJobCard card = JobCardRegistry.get("miner");
        List<String> shown = texts();
        int level = TestHost.data(HOST).getJobLevel("miner");
        // Each expected value comes from the same source the sheet reads: stored level and XP, the
        // XP curve for the next level, and the daily wage for tier 2 at the card's rarity.
        assertTrue(shown.containsAll(List.of("aylelrpgjobs.card.miner.name +2", G + "level " + level,
                TestHost.data(HOST).getJobXP("miner") + " / " + JobXPCurveCalculator.getXPRequiredForNextLevel(level) + " XP",
                String.valueOf(JobLevelingConfigLoader.getDailyWage(2, card.getRarity().name())))), shown.toString());
        assertTrue(shown.stream().anyMatch(t -> t.startsWith(G + "countdown_format ")));
        // Spaces are removed from both the joined page and each description line, so a description
        // wrapped over several drawn strings still matches.
        String page = String.join("", shown).replace(" ", "");
        for (IJobSkill skill : card.getSkillsForTier(2)) {
            assertTrue(shown.contains("✦ " + skill.getNameKey()));
            for (Component line : skill.getDescription(2)) assertTrue(page.contains(line.getString().replace(" ", "")), line.getString());
        }

        click(G + "btn.change_job");
        click(t -> t.startsWith("  " + G + "dro"), false); // the unequip entry
        assertNull(TestHost.data(HOST).getEquippedJobId());
        assertTrue(texts().contains(G + "no_job"));
        // Unequipping returns a miner card to the inventory.
        assertTrue(inv.stream().anyMatch(s -> s.m_41720_() == TestHost.item("aylelrpgjobs:miner_card")));
    }

    @Test
    void builderFoundationsButtonFollowsTheServerAndFisherSheetsShowTheCatches() {
        switchTo("builder", 2);
        openTab();
        // The quota comes from the tier 2 unbreakable-blocks skill, and the counter starts at 0
        // placed.
        int quota = ((BuilderUnbreakableBlocksSkill) JobCardRegistry.get("builder").getSkillsForTier(2).stream()
                .filter(s -> s instanceof BuilderUnbreakableBlocksSkill).findFirst().orElseThrow()).getQuotaForTier(2);
        assertTrue(texts().contains("0 / " + quota));
        // The button shows the current state: it reads off before the press, and on once the
        // server has turned the mode on.
        click(G + "btn.foundations_off");
        assertTrue(BuilderFoundationsModeManager.isActive(HOST));
        assertTrue(texts().contains(G + "btn.foundations_on"));

        switchTo("fisher", 2);
        // Records the first fish of the rarity-ordered list, so the collection should show 1
        // caught out of the list's size.
        FisherFishCollectionManager.recordCatch(HOST, ModJobItems.getAllFishByRarity().get(0).getFishId());
        // ">" moves from the job sheet to the collection section.
        click(">");
        List<String> shown = texts();
        assertTrue(shown.containsAll(List.of(G + "section.collection", "1 / " + ModJobItems.getAllFishByRarity().size(),
                G + "collection.caught_count 1")), shown.toString());
    }

    @Test
    void standaloneBookRendersTheSameSheetsWithArrowsAndCloses() {
        switchTo("fisher", 1);
        MC.m_91152_(new JobsStandaloneGrimoireScreen());
        List<GuiGraphics.Draw> draws = MC.render(0, 0).draws();
        assertTrue(draws.stream().anyMatch(d -> d instanceof GuiGraphics.Fill f && f.color() == 0xFFF5ECD7)); // the left page
        assertTrue(texts().containsAll(List.of("aylelrpgjobs.card.fisher.name +1", "►", G + "btn.close")));
        click("►");
        assertTrue(texts().containsAll(List.of(G + "section.collection", "◄")));
        click(G + "btn.close");
        assertNull(MC.f_91080_);
    }
}

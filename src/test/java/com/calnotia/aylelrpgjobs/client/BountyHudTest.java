/*
 * Boots with a short hunter bounty config, spawns an elite zombie next to a tier 3 hunter and
 * ticks until a bounty starts. It then reads the HUD text the client draws, presses the bounty key
 * twice, and relogs. These steps check that the line, the countdown and the target's glow are
 * cleared and brought back as expected.
 */
package com.calnotia.aylelrpgjobs.client;

import static org.junit.jupiter.api.Assertions.*;

import com.calnotia.aylelrpgjobs.TestHost;
import com.calnotia.aylelrpgjobs.item.HunterTrophyItem;
import com.calnotia.aylelrpgleveling.api.CalnotiaRPGAPI;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.standin.Launcher;

import org.junit.jupiter.api.Test;

/** The bounty HUD line and the B key, with the companion giving mob ranks. */
class BountyHudTest {

    private static List<String> hud() {
        // Renders one frame and keeps only the text draws that start with the bounty HUD key, so
        // other HUD text cannot match.
        return Minecraft.m_91087_().render(0, 0).draws().stream().filter(d -> d instanceof GuiGraphics.Text)
                .map(d -> ((GuiGraphics.Text) d).text()).filter(t -> t.startsWith("aylelrpgjobs.hunter.bounty.hud")).toList();
    }

    private static boolean tickUntil(Launcher launcher, ServerPlayer p, String key) {
        // Clearing first stops a message left over from an earlier bounty from ending the wait
        // early.
        p.getReceivedMessages().clear();
        // 700 ticks is 35 s at 20 ticks per second. That covers the 30 s interval (600 ticks) plus
        // a 20-tick check.
        for (int i = 0; i < 700; i++) {
            launcher.tick(1);
            if (TestHost.messages(p).stream().anyMatch(m -> m.startsWith(key))) return true;
        }
        return false;
    }

    @Test
    void bountyShowsSpeciesRankAndTimeLeftAndTheKeyOrLogoutClearsIt() throws Exception {
        // A bounty every 30 s, lasting 10 s, checked every 20 ticks.
        Launcher launcher = TestHost.boot(true, "job_hunter_config.json", "{\"config_version\":2,\"bounty_interval_seconds_level_3\":30,"
                + "\"bounty_duration_seconds\":10,\"bounty_check_interval_ticks\":20}");
        ServerPlayer hunter = TestHost.login(launcher);
        TestHost.equip(hunter, "hunter", 3);
        LivingEntity zombie = (LivingEntity) BuiltInRegistries.f_256780_.get(new ResourceLocation("minecraft", "zombie")).m_20615_(launcher.overworld());
        // Rank 1 makes the zombie an elite, which the HUD line names through rankName(1).
        zombie.getPersistentData().m_128405_(CalnotiaRPGAPI.MOB_RANK_TAG, 1); // an elite
        zombie.m_7678_(hunter.m_20185_() + 5, hunter.m_20186_(), hunter.m_20189_(), 0F, 0F);
        launcher.overworld().m_7967_(zombie);

        assertTrue(tickUntil(launcher, hunter, "aylelrpgjobs.hunter.bounty.started"));
        String line = "aylelrpgjobs.hunter.bounty.hud hunter.aylelrpgjobs.species.zombie " + HunterTrophyItem.rankName(1).getString();
        // The duration is 10 s, so right after the start the line reads 0:10.
        assertEquals(List.of(line + " 0:10"), hud());
        assertTrue(zombie.m_142038_()); // the target glows
        // 45 ticks is 2.25 s, leaving 7.75 s, which the HUD shows as 0:08.
        launcher.tick(45);
        assertEquals(List.of(line + " 0:08"), hud());

        Minecraft mc = Minecraft.m_91087_();
        assertTrue(List.of(mc.f_91066_.f_92059_).contains(HunterBountyClientDisplay.TOGGLE_BOUNTY));
        mc.pressKey(HunterBountyClientDisplay.TOGGLE_BOUNTY); // B: the server switches bounties off and clears the target
        assertTrue(TestHost.messages(hunter).contains("aylelrpgjobs.hunter.bounty.toggle_off"));
        assertEquals(List.of(), hud());
        assertFalse(zombie.m_142038_());
        // While bounties are switched off, the full 700-tick wait passes with no start.
        assertFalse(tickUntil(launcher, hunter, "aylelrpgjobs.hunter.bounty.started")); // none while switched off

        mc.pressKey(HunterBountyClientDisplay.TOGGLE_BOUNTY);
        assertTrue(TestHost.messages(hunter).contains("aylelrpgjobs.hunter.bounty.toggle_on"));
        assertTrue(tickUntil(launcher, hunter, "aylelrpgjobs.hunter.bounty.started"));
        assertEquals(1, hud().size());
        launcher.logout(hunter);
        // The new player object is not kept. The check is only that a fresh login shows no bounty
        // line.
        launcher.login(hunter.m_7755_().getString(), 4);
        assertEquals(List.of(), hud());
    }
}

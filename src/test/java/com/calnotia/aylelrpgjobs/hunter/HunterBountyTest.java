package com.calnotia.aylelrpgjobs.hunter;

import net.minecraftforge.standin.Launcher;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.MethodOrderer;
import static org.junit.jupiter.api.Assertions.*;

import com.calnotia.aylelrpgjobs.TestHost;
import com.calnotia.aylelrpgjobs.client.HunterCollectionClientCache;
import com.calnotia.aylelrpgjobs.handler.PlayerJobChangeHandler;
import com.calnotia.aylelrpgjobs.network.JobNetworkChannel;
import com.calnotia.aylelrpgjobs.network.PacketClientToServerToggleHunterBounty;
import com.calnotia.aylelrpgleveling.api.CalnotiaRPGAPI;

import java.util.ArrayList;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingDropsEvent;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Order;

/** Hunter bounties on server ticks (companion loaded: parties): given, completed by the kill, stolen, lost, expired and cancelled. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class HunterBountyTest {
    static Launcher launcher;
    static ServerLevel level;
    static ServerPlayer hunter; // the local client's player

    @BeforeAll
    static void boot() throws Exception {
        // Shortest allowed schedule: a bounty every 30 s, lasting 10 s, checked every 20 ticks.
        launcher = TestHost.boot(true, "job_hunter_config.json", "{\"config_version\":2,\"bounty_interval_seconds_level_3\":30,"
                + "\"bounty_duration_seconds\":10,\"bounty_check_interval_ticks\":20}");
        level = launcher.overworld();
        hunter = TestHost.login(launcher);
        TestHost.equip(hunter, "hunter", 3);
    }

    static LivingEntity zombieNearby() {
        LivingEntity mob = (LivingEntity) BuiltInRegistries.f_256780_.get(new ResourceLocation("minecraft", "zombie")).m_20615_(level);
        mob.m_7678_(hunter.m_20185_() + 5, hunter.m_20186_(), hunter.m_20189_(), 0F, 0F);
        level.m_7967_(mob);
        return mob;
    }

    /** Ticks until the hunter is sent a line with the key (at most 'max' ticks); true when it came. */
    static boolean tickUntil(String key, int max) {
        int seen = hunter.getReceivedMessages().size();
        for (int i = 0; i < max; i++) {
            launcher.tick(1);
            if (TestHost.messages(hunter).subList(seen, hunter.getReceivedMessages().size()).stream().anyMatch(m -> m.contains(key))) return true;
        }
        return false;
    }

    static boolean hudShowsBounty() {
        GuiGraphics g = Minecraft.m_91087_().render(0, 0);
        return g.draws().stream().anyMatch(d -> d instanceof GuiGraphics.Text t && t.text().contains("aylelrpgjobs.hunter.bounty.hud"));
    }

    /** The target dies by the killer's hand and leaves the world. */
    static void kill(LivingEntity target, ServerPlayer killer) {
        MinecraftForge.EVENT_BUS.post(new LivingDropsEvent(target, new DamageSource(killer), new ArrayList<>(), 0, true));
        target.m_146870_();
    }

    static boolean said(String key) {
        return TestHost.messages(hunter).stream().anyMatch(m -> m.contains(key));
    }

    @Test
    @Order(1)
    void bountyIsGivenOnTicksAndPaidOnTheKill() {
        LivingEntity target = zombieNearby();
        assertTrue(tickUntil("aylelrpgjobs.hunter.bounty.started", 700));
        assertTrue(hudShowsBounty());

        kill(target, hunter);
        assertTrue(said("aylelrpgjobs.hunter.bounty.completed"));
        assertTrue(hunter.m_150109_().f_35974_.stream().anyMatch(s -> s.m_41720_() == TestHost.item("aylelrpgjobs:hunter_bounty_notice")));
        assertEquals(1, HunterCollectionClientCache.getBounties());
        assertFalse(hudShowsBounty());

        // Killed by a member of the hunter's party, the bounty is paid as well.
        ServerPlayer friend = TestHost.login(launcher);
        CalnotiaRPGAPI.setParty(hunter, "band");
        CalnotiaRPGAPI.setParty(friend, "band");
        target = zombieNearby();
        assertTrue(tickUntil("aylelrpgjobs.hunter.bounty.started", 700));
        kill(target, friend);
        assertEquals(2, HunterCollectionClientCache.getBounties());
    }

    @Test
    @Order(2)
    void bountyEndsWhenStolenLostExpiredToggledOrCancelled() {
        // Killed by a player outside the hunter's party, the bounty is stolen.
        LivingEntity target = zombieNearby();
        assertTrue(tickUntil("aylelrpgjobs.hunter.bounty.started", 700));
        kill(target, TestHost.login(launcher));
        assertTrue(said("aylelrpgjobs.hunter.bounty.stolen"));
        assertEquals(2, HunterCollectionClientCache.getBounties());

        target = zombieNearby();
        assertTrue(tickUntil("aylelrpgjobs.hunter.bounty.started", 700));
        target.m_146870_();
        assertTrue(tickUntil("aylelrpgjobs.hunter.bounty.lost", 40));

        zombieNearby();
        assertTrue(tickUntil("aylelrpgjobs.hunter.bounty.started", 700));
        assertTrue(tickUntil("aylelrpgjobs.hunter.bounty.expired", 240));

        // The hunter card taken off: the bounty is cancelled, and the toggle answers "not a hunter".
        assertTrue(tickUntil("aylelrpgjobs.hunter.bounty.started", 700));
        PlayerJobChangeHandler.unequipJob(hunter);
        assertTrue(tickUntil("aylelrpgjobs.hunter.bounty.cancelled", 40));
        JobNetworkChannel.CHANNEL.sendToServer(new PacketClientToServerToggleHunterBounty());
        assertTrue(said("not_hunter"));
    }
}

/*
 * Boots one shared server with a leveling config (first step 10 XP, max level 4, wages every 100
 * ticks), then drives player job data through logins, respawns, block breaks, ticks and job-change
 * packets. It checks the stored PlayerJobData, inventory counts, chat message keys, rankings and
 * the client-side JobClientDataCache. Every test makes its own player because the launcher is
 * shared. Tests that read the client cache or send packets first make their player the local
 * client's through clientPlayer.
 */
package com.calnotia.aylelrpgjobs.player;

import net.minecraftforge.standin.Launcher;
import org.junit.jupiter.api.BeforeAll;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.calnotia.aylelrpgjobs.TestHost;
import com.calnotia.aylelrpgjobs.capability.player.PlayerJobData;
import com.calnotia.aylelrpgjobs.client.JobClientDataCache;
import com.calnotia.aylelrpgjobs.data.JobPlayerLedgerData;
import com.calnotia.aylelrpgjobs.data.JobRankingData;
import com.calnotia.aylelrpgjobs.handler.PlayerJobChangeHandler;
import com.calnotia.aylelrpgjobs.item.JobCardItem;
import com.calnotia.aylelrpgjobs.network.JobNetworkChannel;
import com.calnotia.aylelrpgjobs.network.PacketClientToServerRequestJobChange;
import com.calnotia.aylelrpgjobs.network.PacketClientToServerToggleFoundationsMode;

import java.util.Collections;
import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraftforge.common.ForgeMod;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.network.NetworkHooks;

import org.junit.jupiter.api.Test;

/** Player job data, starter card, login sync, XP and levels, wages and job change, without the companion (emeralds). */
class PlayerJobLifecycleTest {

    /**
     * Set once in boot before any test runs and shared by all tests, so state such as ledgers and
     * rankings carries over between them.
     */
    private static Launcher launcher;

    @BeforeAll
    static void boot() throws Exception {
        // These config values drive the expected numbers below: the 10-XP first level step, the
        // level-4 cap and the 100-tick wage interval.
        launcher = TestHost.boot(false, "job_leveling_config.json",
                "{\"xp_base\": 10, \"max_level\": 4, \"wage_interval_ticks\": 100}");
    }

    /** A new player who is the local client's (the previous client player logs out). */
    private static ServerPlayer clientPlayer() {
        // The old client player is logged out first so the next login becomes the local client's
        // player, which JobClientDataCache reads and sendToServer speaks for.
        ServerPlayer old = NetworkHooks.localServerPlayer();
        if (old != null) launcher.logout(old);
        return TestHost.login(launcher);
    }

    private static ServerPlayer relog(ServerPlayer player) {
        launcher.logout(player);
        // Logs back in under the same name and returns a new ServerPlayer, so callers must
        // reassign their variable; the old object belongs to the ended session.
        return launcher.login(player.m_7755_().getString(), 4);
    }

    private static int count(ServerPlayer player, net.minecraft.world.item.Item item) {
        // Sums the stack sizes of every matching stack in the m_150109_ items list, so an amount
        // spread over several stacks is counted as a whole.
        return player.m_150109_().items.stream().filter(s -> s.m_150930_(item)).mapToInt(ItemStack::m_41613_).sum();
    }

    private static int slotOf(List<ItemStack> items, String jobId) {
        for (int i = 0; i < items.size(); i++) if (items.get(i).m_41720_() == TestHost.item("aylelrpgjobs:" + jobId + "_card")) return i;
        // Returns -2 rather than -1 when no card is found, because change(-1) asks for an unequip.
        return -2;
    }

    private static void change(int slot) {
        // The assertions follow each call directly, so the tests expect the request to be handled
        // by the time this returns.
        JobNetworkChannel.CHANNEL.sendToServer(new PacketClientToServerRequestJobChange(slot));
    }

    @Test
    void jobDataIsSavedWithThePlayerAndCopiedOnRespawn() {
        ServerPlayer player = TestHost.login(launcher);
        TestHost.equip(player, "miner", 2);
        TestHost.data(player).setJobXP("miner", 7);

        // The same checks run after a relog, after a respawn on death and after a respawn on
        // leaving the End, so the data must survive each way a new ServerPlayer replaces the old
        // one.
        player = relog(player);
        assertKeptData(player);
        player = launcher.respawn(player, false); // after death
        assertKeptData(player);
        assertKeptData(launcher.respawn(player, true)); // leaving the End
    }

    private static void assertKeptData(ServerPlayer player) {
        PlayerJobData data = TestHost.data(player);
        assertEquals("miner", data.getEquippedJobId());
        assertEquals(2, data.getEquippedJobTier());
        assertEquals(1, data.getJobLevel("miner"));
        assertEquals(7, data.getJobXP("miner"));
        assertTrue(data.hasChosenStarterJob());
    }

    @Test
    void firstLoginGivesOneStarterCardDroppedWhenTheInventoryIsFull() {
        ServerPlayer player = TestHost.login(launcher);
        List<ItemStack> cards = player.m_150109_().items.stream().filter(s -> s.m_41720_() instanceof JobCardItem).toList();
        assertEquals(1, cards.size());
        assertEquals(1, JobCardItem.getCardLevel(cards.get(0)));
        assertTrue(List.of("miner", "lumberjack", "excavator").contains(JobCardItem.getJobCard(cards.get(0)).getCardId()));
        assertTrue(TestHost.messages(player).contains("aylelrpgjobs.job.starter_card_received"));

        player = relog(player);
        assertEquals(1, player.m_150109_().items.stream().filter(s -> s.m_41720_() instanceof JobCardItem).count());

        // Clearing the flag makes the next login count as a first login again; filling every slot
        // with 64-stacks leaves no room for the starter card.
        TestHost.data(player).setChosenStarterJob(false);
        for (int i = 0; i < player.m_150109_().items.size(); i++) player.m_150109_().items.set(i, new ItemStack(Items.f_42616_, 64));
        player = relog(player);
        ServerPlayer finalPlayer = player;
        // With no room, the card must exist as an ItemEntity near the player, with m_20280_ below
        // 4, and the flag must be set again.
        assertTrue(player.m_284548_().getAllEntities().stream().anyMatch(e -> e instanceof ItemEntity item
                && item.getItem().m_41720_() instanceof JobCardItem && e.m_20280_(finalPlayer) < 4));
        assertTrue(TestHost.data(player).hasChosenStarterJob());
    }

    @Test
    void loginRespawnAndDimensionChangeReachTheClient() {
        ServerPlayer player = clientPlayer();
        TestHost.equip(player, "builder", 1);
        JobNetworkChannel.CHANNEL.sendToServer(new PacketClientToServerToggleFoundationsMode());
        TestHost.data(player).setProtectedBlockCount(5);
        // The state is set while online and the ledger is changed while offline, so the next login
        // must apply the ledger and resend everything to the client.
        launcher.logout(player);
        JobPlayerLedgerData ledger = JobPlayerLedgerData.get(launcher.server());
        ledger.addQuotaDebt(player.m_20148_(), 2);
        ledger.markExpired(player.m_20148_());
        // Logout must already have reset the client cache, so the true value seen after login
        // proves a fresh sync.
        assertFalse(JobClientDataCache.isFoundationsModeActive());

        player = launcher.login(player.m_7755_().getString(), 4);
        assertEquals("builder", JobClientDataCache.getEquippedJobId());
        assertEquals(1, JobClientDataCache.getEquippedJobTier());
        assertEquals(1, JobClientDataCache.getJobLevel("builder"));
        // 5 protected blocks minus the quota debt of 2 recorded while offline gives 3.
        assertEquals(3, JobClientDataCache.getProtectedBlockCount());
        assertTrue(JobClientDataCache.isFoundationsModeActive());
        assertTrue(TestHost.messages(player).contains("aylelrpgjobs.builder.foundations.expired"));
        String name = player.m_7755_().getString();
        assertTrue(JobRankingData.get(launcher.server()).getPage("builder", 0, 100).entries().stream()
                .anyMatch(e -> e.playerName().equals(name) && e.level() == 1));

        TestHost.data(player).setJobXP("builder", 5);
        player = launcher.respawn(player, false);
        assertEquals(5, JobClientDataCache.getJobXP("builder"));
        TestHost.data(player).setJobXP("builder", 6);
        // Null origin and destination levels are enough here; only the player in the event matters
        // for the resync checked next.
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerChangedDimensionEvent(player, null, null));
        assertEquals(6, JobClientDataCache.getJobXP("builder"));
    }

    @Test
    void jobXpCrossesLevelsPaysEmeraldsAndStopsAtTheMaxLevel() {
        ResourceLocation debris = new ResourceLocation("minecraft", "ancient_debris");
        // Reuses ancient_debris when the registry already has it, and otherwise registers a plain
        // Block under that key, so the test works either way.
        Block block = BuiltInRegistries.BLOCK.keySet().contains(debris) ? BuiltInRegistries.BLOCK.get(debris)
                : BuiltInRegistries.BLOCK.register(debris, new Block());
        ServerPlayer player = clientPlayer();
        TestHost.equip(player, "miner", 1);
        Runnable breakDebris = () -> MinecraftForge.EVENT_BUS.post(new BlockEvent.BreakEvent(player.m_284548_(),
                player.m_20183_(), block.m_49966_(), player));
        PlayerJobData data = TestHost.data(player);

        breakDebris.run(); // 40 XP at level 1: steps of 10 and 23 give level 3 with 7 left
        assertEquals(3, data.getJobLevel("miner"));
        assertEquals(7, data.getJobXP("miner"));
        // Each level crossed pays its reward: 152 on reaching level 2 and 170 on reaching level 3,
        // which the reward message confirms.
        assertEquals(152 + 170, count(player, Items.f_42616_));
        assertTrue(TestHost.messages(player).containsAll(List.of("chat.aylelrpgjobs.xp.job_gain 40",
                "aylelrpgjobs.joblevel.up aylelrpgjobs.card.miner.name 3",
                "aylelrpgjobs.joblevel.reward 170 aylelrpgjobs.currency.emeralds")));

        breakDebris.run(); // 47 XP: level 4 (max_level) with the rest zeroed
        // A third break at the max level must add neither XP nor pay, so the totals below stay as
        // they were after the second break.
        breakDebris.run();
        assertEquals(4, data.getJobLevel("miner"));
        assertEquals(0, data.getJobXP("miner"));
        // The 189 is the single reward for reaching level 4.
        assertEquals(152 + 170 + 189, count(player, Items.f_42616_));
        launcher.tick(20); // the throttled sync delivers the last state
        assertEquals(4, JobClientDataCache.getJobLevel("miner"));
        assertEquals(0, JobClientDataCache.getJobXP("miner"));
        String name = player.m_7755_().getString();
        assertTrue(JobRankingData.get(launcher.server()).getPage("miner", 0, 100).entries().stream()
                .anyMatch(e -> e.playerName().equals(name) && e.level() == 4));
    }

    @Test
    void wagesArePaidEveryIntervalAndRestartOnUnequipOrLogout() {
        ServerPlayer player = TestHost.login(launcher);
        TestHost.equip(player, "builder", 1); // 300 for tier 1, x3.8 for its rarity
        launcher.tick(100);
        // 300 for tier 1 times 3.8 for the rarity gives 1140, paid once the 100-tick interval
        // ends.
        assertEquals(1140, count(player, Items.f_42616_));
        assertTrue(TestHost.messages(player).contains("aylelrpgjobs.wage.received 1140 aylelrpgjobs.currency.emeralds"));

        // Emptying the inventory makes any later payment visible. 60 ticks, then an unequip, then
        // 60 more after re-equipping would exceed 100 if the unequip had not restarted the timer.
        Collections.fill(player.m_150109_().items, ItemStack.f_41583_);
        launcher.tick(60);
        PlayerJobChangeHandler.unequipJob(player);
        launcher.tick(1);
        TestHost.equip(player, "builder", 1);
        launcher.tick(60);
        // The same holds for the relog: 60 ticks after it pays nothing, and 40 more complete a
        // fresh 100-tick interval.
        player = relog(player);
        launcher.tick(60);
        assertEquals(0, count(player, Items.f_42616_));
        launcher.tick(40);
        assertEquals(1140, count(player, Items.f_42616_));
    }

    @Test
    void jobChangeByPacketIsFreeFirstThenNeedsUnlockOrScroll() {
        ServerPlayer player = clientPlayer();
        PlayerJobData data = TestHost.data(player);
        List<ItemStack> items = player.m_150109_().items;
        Collections.fill(items, ItemStack.f_41583_);
        items.set(5, TestHost.card("miner", 1));
        items.set(6, TestHost.card("lumberjack", 1));

        change(5); // first job: free
        assertEquals("miner", data.getEquippedJobId());
        assertEquals(1, data.getJobLevel("miner"));
        // The equipped card is taken out of its slot.
        assertTrue(items.get(5).m_41619_());

        change(6); // switching without unlock or scroll
        assertEquals("miner", data.getEquippedJobId());
        assertTrue(TestHost.messages(player).contains("aylelrpgjobs.job.equip_requires_unlock"));

        items.set(7, new ItemStack(TestHost.item("aylelrpgjobs:job_change_scroll"), 2));
        change(6);
        assertEquals("lumberjack", data.getEquippedJobId());
        // A switch without unlock uses one scroll, 2 down to 1, and gives the previous card back.
        assertEquals(1, items.get(7).m_41613_());
        assertEquals(1, count(player, TestHost.item("aylelrpgjobs:miner_card"))); // the old card returned

        data.setJobChangeUnlock(true);
        change(slotOf(items, "miner"));
        assertEquals("miner", data.getEquippedJobId());
        // When the unlock flag is set it is spent instead of a scroll, so the scroll count stays
        // at 1.
        assertFalse(data.hasJobChangeUnlock());
        assertEquals(1, items.get(7).m_41613_());

        change(-1); // unequip, then the same job again is free
        assertEquals(null, data.getEquippedJobId());
        change(slotOf(items, "miner"));
        assertEquals("miner", data.getEquippedJobId());
        // After an unequip, equipping a job again spends neither unlock nor scroll.
        assertEquals(1, items.get(7).m_41613_());

        items.set(8, TestHost.card("builder", 2));
        double reach = player.m_21051_(ForgeMod.BLOCK_REACH.get()).m_22135_();
        change(8); // builder tier 2: reach +4
        // Unequipping must remove the reach bonus again, back to the value read before the change.
        assertEquals(reach + 4.0, player.m_21051_(ForgeMod.BLOCK_REACH.get()).m_22135_(), 1e-9);
        change(-1);
        assertEquals(reach, player.m_21051_(ForgeMod.BLOCK_REACH.get()).m_22135_(), 1e-9);
    }

    @Test
    void unequipIsRefusedWithAFullInventoryAndAnOutOfRangeSlotDoesNothing() {
        ServerPlayer player = clientPlayer();
        TestHost.equip(player, "miner", 1);
        List<ItemStack> items = player.m_150109_().items;
        for (int i = 0; i < items.size(); i++) items.set(i, new ItemStack(Items.f_42616_, 64));

        change(-1);
        assertEquals("miner", TestHost.data(player).getEquippedJobId());
        assertTrue(TestHost.messages(player).contains("aylelrpgjobs.job.unequip_inventory_full"));

        items.set(0, TestHost.card("lumberjack", 1));
        TestHost.data(player).setJobChangeUnlock(true);
        // items.size() is one past the last valid index, so neither the job nor the unlock may
        // change.
        change(items.size());
        assertEquals("miner", TestHost.data(player).getEquippedJobId());
        assertTrue(TestHost.data(player).hasJobChangeUnlock());
    }
}

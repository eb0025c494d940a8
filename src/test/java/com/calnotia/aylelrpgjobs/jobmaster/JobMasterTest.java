/*
 * Exercises the job master without the companion, through the calls a client's actions lead to.
 * Those are using the spawn item on a block, interacting with the entity, rendering the client
 * screen and sending request packets on JobNetworkChannel. The helpers spawn a master at an x
 * offset from a player, open its menu as the host, and read the rendered texts and the names of
 * triggered animations. The tests that use the host spawn their masters at different x offsets (2,
 * -2 and 3). Each test checks server-side job data and inventory, client menu fields, chat message
 * keys and the order of animations.
 */
package com.calnotia.aylelrpgjobs.jobmaster;

import static org.junit.jupiter.api.Assertions.*;

import com.calnotia.aylelrpgjobs.TestHost;
import com.calnotia.aylelrpgjobs.capability.player.PlayerJobData;
import com.calnotia.aylelrpgjobs.compat.econ.JobRewardPayer;
import com.calnotia.aylelrpgjobs.config.JobFusionConfigLoader;
import com.calnotia.aylelrpgjobs.config.JobLevelingConfigLoader;
import com.calnotia.aylelrpgjobs.entity.JobMasterEntity;
import com.calnotia.aylelrpgjobs.item.JobCardItem;
import com.calnotia.aylelrpgjobs.menu.JobMasterFusionMenu;
import com.calnotia.aylelrpgjobs.network.JobNetworkChannel;
import com.calnotia.aylelrpgjobs.network.PacketClientToServerRequestFusion;
import com.calnotia.aylelrpgjobs.network.PacketClientToServerRequestJobChangeUnlock;

import java.util.List;
import java.util.Random;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.standin.Launcher;

import org.junit.jupiter.api.Test;

/** The job master without the companion: spawn item, menu and screen, animations, fusion, unlock. */
class JobMasterTest {
    /**
     * The static fields initialise in order, so the launcher is booted before the host logs in.
     */
    private static final Launcher LAUNCHER = TestHost.boot(false);
    private static final ServerPlayer HOST = TestHost.login(LAUNCHER); // the local client's player
    private static final Minecraft MC = Minecraft.m_91087_();

    /** Uses a job master item on the top face of {@code below}, as the host does for a right-click. */
    private static InteractionResult use(ServerPlayer player, ItemStack egg, BlockPos below) {
        return egg.m_41720_().m_6225_(new UseOnContext(LAUNCHER.overworld(), player, InteractionHand.MAIN_HAND, egg, below, Direction.UP));
    }

    /**
     * Targets the block dx along x and one below the player's block, so the master stands at the
     * player's height. With dx 0 it stands on the player's own block. The helper fails the test
     * unless the use returns CONSUME. It then returns the first master found in that one-block
     * box.
     */
    private static JobMasterEntity spawnNear(ServerPlayer player, int dx) {
        BlockPos p = player.m_20183_();
        assertEquals(InteractionResult.CONSUME, use(player, new ItemStack(TestHost.item("aylelrpgjobs:job_master")),
                new BlockPos(p.m_123341_() + dx, p.m_123342_() - 1, p.m_123343_())));
        return LAUNCHER.overworld().m_6443_(JobMasterEntity.class, new AABB(p.m_123341_() + dx, p.m_123342_(), p.m_123343_(),
                p.m_123341_() + dx + 1, p.m_123342_() + 1, p.m_123343_() + 1), e -> true).get(0);
    }

    /**
     * The interaction is always made as the host, whichever master is passed in.
     */
    private static JobMasterFusionMenu open(JobMasterEntity master) {
        master.m_6071_(HOST, InteractionHand.MAIN_HAND);
        return (JobMasterFusionMenu) MC.f_91074_.f_36096_; // the client's menu, built from the server's buffer
    }

    /**
     * Renders one client frame and keeps only the text draws, for example the screen title key.
     */
    private static List<String> texts() {
        return MC.render(0, 0).draws().stream().filter(d -> d instanceof GuiGraphics.Text).map(d -> ((GuiGraphics.Text) d).text()).toList();
    }

    /**
     * The names are in trigger order, so the last one is the latest and index 1 is the second.
     */
    private static List<String> anims(JobMasterEntity master) {
        return master.getAnimatableInstanceCache().getTriggeredAnimations();
    }

    @Test
    void itemSpawnsAnOwnedMasterAndIsConsumedButFailsOnAnOccupiedSpot() {
        ServerPlayer p = TestHost.login(LAUNCHER);
        ItemStack egg = new ItemStack(TestHost.item("aylelrpgjobs:job_master"));
        p.m_7678_(40.5, 65, 40.5, 0f, 0f);
        JobMasterEntity master = spawnNear(p, 1);
        assertEquals(p.m_20148_(), master.getOwnerUUID());
        LAUNCHER.overworld().m_46597_(new BlockPos(50, 65, 50), Blocks.f_50094_.m_49966_());
        assertEquals(InteractionResult.FAIL, use(p, egg, new BlockPos(50, 64, 50)));
        assertEquals(1, egg.m_41613_());
        assertEquals(InteractionResult.CONSUME, use(p, egg, new BlockPos(52, 64, 50)));
        assertTrue(egg.m_41619_());
    }

    @Test
    void rightClickOpensMenuAndScreenAndOnlyTheOwnerPicksItUp() {
        // Every menu field mirrors the host's job data. Without the companion the currency is
        // emeralds, the leveling flag is false and the greeting milestone is 0.
        JobMasterEntity master = spawnNear(HOST, 2);
        JobMasterFusionMenu menu = open(master);
        assertInstanceOf(JobMasterFusionMenu.class, HOST.f_36096_);
        PlayerJobData data = TestHost.data(HOST);
        assertEquals(master.m_20148_(), menu.getNpcUuid());
        assertEquals(JobRewardPayer.getJobChangeCost(data.getPaidJobChangeCount()), menu.getJobChangeCost());
        assertEquals("aylelrpgjobs.currency.emeralds", menu.getCurrencyKey());
        assertEquals(List.of(!data.hasUsedFreeJobChange(), data.hasJobChangeUnlock(), false),
                List.of(menu.isFreeJobChangeAvailable(), menu.isJobChangeUnlockHeld(), menu.isLevelingPresent()));
        assertEquals(0, menu.getGreetingMilestone());
        assertTrue(texts().contains("npc.job_master.default_name")); // the screen's title bar
        MC.f_91080_.m_7379_();

        // A stranger sneaking and interacting gets CONSUME, but the master stays and no menu
        // opens. Only the owner's sneaking interaction removes the master and returns the spawn
        // item.
        ServerPlayer stranger = LAUNCHER.login("Stranger", 0);
        stranger.setShiftKeyDown(true);
        assertEquals(InteractionResult.CONSUME, master.m_6071_(stranger, InteractionHand.MAIN_HAND));
        assertTrue(master.m_6084_());
        assertFalse(stranger.f_36096_ instanceof JobMasterFusionMenu);

        ServerPlayer owner = LAUNCHER.login("Owner", 0);
        JobMasterEntity own = spawnNear(owner, 4);
        owner.setShiftKeyDown(true);
        own.m_6071_(owner, InteractionHand.MAIN_HAND);
        assertFalse(own.m_6084_());
        assertTrue(owner.m_150109_().f_35974_.stream().anyMatch(s -> s.m_150930_(TestHost.item("aylelrpgjobs:job_master"))));
    }

    @Test
    void greetsArrivalsWithinRadiusAndCooldownThenReads() {
        // The master is moved to (200.5, 65, 200.5). 'far' lies three blocks outside the
        // configured greeting radius along x. 202.5 lies two blocks away, inside any radius of at
        // least two.
        ServerPlayer p = LAUNCHER.login("Visitor", 0);
        JobMasterEntity master = spawnNear(p, 0);
        master.m_7678_(200.5, 65, 200.5, 0f, 0f);
        double far = 200.5 + JobFusionConfigLoader.getRulfGreetingRadius() + 3;

        p.m_7678_(far, 65, 200.5, 0f, 0f);
        // Forty ticks outside the radius trigger nothing.
        LAUNCHER.tick(40);
        assertEquals(List.of(), anims(master));
        p.setSpectator(true); // a spectator inside the radius is not greeted; the same player back in survival is
        p.m_7678_(202.5, 65, 200.5, 0f, 0f);
        LAUNCHER.tick(20);
        assertEquals(List.of(), anims(master));
        p.setSpectator(false);
        LAUNCHER.tick(20);
        assertEquals(List.of("action/greet"), anims(master));
        p.m_7678_(far, 65, 200.5, 0f, 0f); // leaving and coming back within the cooldown: no second greeting
        LAUNCHER.tick(20);
        p.m_7678_(202.5, 65, 200.5, 0f, 0f);
        LAUNCHER.tick(20);
        assertEquals(List.of("action/greet"), anims(master));
        // Waits the configured maximum reading time plus two seconds, at 20 ticks a second. That
        // makes the entry after the single greeting a reading.
        LAUNCHER.tick(20 * (JobFusionConfigLoader.getRulfReadingMaxSeconds() + 2));
        assertEquals("action/read", anims(master).get(1)); // a reading came within the interval, someone being near
    }

    @Test
    void fusionUpgradesOrLosesACardByTheSeededChanceAndRefusesBadPairs() throws Exception {
        JobMasterEntity master = spawnNear(HOST, -2);
        open(master);
        List<ItemStack> inv = HOST.m_150109_().f_35974_;
        double chance = JobFusionConfigLoader.getFailureChance("BASIQUE", 1);
        inv.set(10, TestHost.card("miner", 1));
        inv.set(11, TestHost.card("miner", 1));
        assertTrue(new Random(1).nextDouble() >= chance); // seed 1 succeeds
        TestHost.seedFusion(1);
        JobNetworkChannel.CHANNEL.sendToServer(new PacketClientToServerRequestFusion("", 10, "", 11));
        assertEquals(2, JobCardItem.getCardLevel(inv.get(10)));
        assertTrue(inv.get(11).m_41619_());
        // The success message carries the new level, 2.
        assertTrue(TestHost.messages(HOST).contains("chat.aylelrpgjobs.fusion.success 2"));
        assertEquals("action/fusion_success", anims(master).get(anims(master).size() - 1));

        inv.set(11, TestHost.card("miner", 2));
        assertTrue(new Random(83748).nextDouble() < chance); // seed 83748 fails: the first card is lost
        TestHost.seedFusion(83748);
        JobNetworkChannel.CHANNEL.sendToServer(new PacketClientToServerRequestFusion("", 10, "", 11));
        assertTrue(inv.get(10).m_41619_());
        assertEquals(2, JobCardItem.getCardLevel(inv.get(11)));
        assertEquals("action/fusion_failure", anims(master).get(anims(master).size() - 1));

        // Slot 11 now holds a level-2 miner card, slot 12 a level-2 lumberjack card and slot 13 a
        // level-1 miner card. Messages are cleared before each request, so each request must
        // answer with only the invalid key, and every stack must keep its one card.
        inv.set(12, TestHost.card("lumberjack", 2));
        inv.set(13, TestHost.card("miner", 1));
        for (int[] pair : new int[][]{{11, 12}, {11, 13}, {11, 11}}) { // another job, another tier, one card twice
            HOST.getReceivedMessages().clear();
            JobNetworkChannel.CHANNEL.sendToServer(new PacketClientToServerRequestFusion("", pair[0], "", pair[1]));
            assertEquals(List.of("chat.aylelrpgjobs.fusion.invalid"), TestHost.messages(HOST));
        }
        assertEquals(List.of(1, 1, 1), List.of(inv.get(11).m_41613_(), inv.get(12).m_41613_(), inv.get(13).m_41613_()));
    }

    @Test
    void jobChangeUnlockIsFreeFirstThenCostsGrowingEmeralds() {
        PlayerJobData data = TestHost.data(HOST);
        JobMasterEntity master = spawnNear(HOST, 3);
        open(master);
        JobNetworkChannel.CHANNEL.sendToServer(new PacketClientToServerRequestJobChangeUnlock());
        assertTrue(data.hasJobChangeUnlock() && data.hasUsedFreeJobChange());
        assertFalse(HOST.f_36096_ instanceof JobMasterFusionMenu);
        assertNull(MC.f_91080_);

        open(master);
        HOST.getReceivedMessages().clear();
        // The menu is still open from the reopen, so this request is refused as already held.
        JobNetworkChannel.CHANNEL.sendToServer(new PacketClientToServerRequestJobChangeUnlock());
        data.setJobChangeUnlock(false); // as an equip that spends it does
        // The first unlock was free, so the paid count is still 0.
        int cost = JobRewardPayer.getJobChangeCost(0);
        JobNetworkChannel.CHANNEL.sendToServer(new PacketClientToServerRequestJobChangeUnlock());
        assertEquals(List.of("aylelrpgjobs.job.unlock_already_held",
                "aylelrpgjobs.job.unlock_not_enough_funds " + cost + " aylelrpgjobs.currency.emeralds"), TestHost.messages(HOST));
        assertInstanceOf(JobMasterFusionMenu.class, HOST.f_36096_);

        // The emeralds, cost + 5 in all, are spread over slots from 20 onward in stacks of at most
        // 64. For a cost of 60, left = 65 puts 64 in slot 20, then left = 1 puts 1 in slot 21.
        for (int left = cost + 5, slot = 20; left > 0; left -= 64, slot++)
            HOST.m_150109_().f_35974_.set(slot, new ItemStack(Items.f_42616_, Math.min(64, left)));
        JobNetworkChannel.CHANNEL.sendToServer(new PacketClientToServerRequestJobChangeUnlock());
        assertTrue(data.hasJobChangeUnlock());
        // Paying takes exactly the cost and leaves the five extra emeralds.
        assertEquals(5, HOST.m_150109_().f_35974_.stream().filter(s -> s.m_150930_(Items.f_42616_)).mapToInt(ItemStack::m_41613_).sum());
        assertFalse(HOST.f_36096_ instanceof JobMasterFusionMenu);
        int next = open(master).getJobChangeCost();
        // The next cost is cost × (1 + growth / 100), rounded. For example, a cost of 60 with 10 %
        // growth becomes 66.
        assertEquals(Math.round(cost * (1 + JobLevelingConfigLoader.getJobChangeCostGrowthPercent() / 100.0)), next);
        assertTrue(next > cost);
    }
}

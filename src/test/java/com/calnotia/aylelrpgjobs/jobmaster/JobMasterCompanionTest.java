/*
 * Checks the job master with the companion API present, with each test working as the host would.
 * The host opens the menu by interacting with a single shared master and then either reads the
 * client-side menu or sends a request packet on JobNetworkChannel. Results are checked against
 * companion-side state: notoriety points, the Valens balance, storage sources registered through
 * CalnotiaRPGAPI, and the master's triggered animations. The launcher, host and master are static
 * and shared by all three tests.
 */
package com.calnotia.aylelrpgjobs.jobmaster;

import static org.junit.jupiter.api.Assertions.*;

import com.calnotia.aylelrpgjobs.TestHost;
import com.calnotia.aylelrpgjobs.capability.player.PlayerJobData;
import com.calnotia.aylelrpgjobs.compat.econ.JobRewardPayer;
import com.calnotia.aylelrpgjobs.entity.JobMasterEntity;
import com.calnotia.aylelrpgjobs.item.JobCardItem;
import com.calnotia.aylelrpgjobs.menu.JobMasterFusionMenu;
import com.calnotia.aylelrpgjobs.network.JobNetworkChannel;
import com.calnotia.aylelrpgjobs.network.PacketClientToServerRequestFusion;
import com.calnotia.aylelrpgjobs.network.PacketClientToServerRequestJobChangeUnlock;
import com.calnotia.aylelrpgleveling.api.CalnotiaRPGAPI;

import java.util.List;
import java.util.Random;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.standin.Launcher;

import org.junit.jupiter.api.Test;

/** The job master with the companion: its data in the menu, cards from its item sources, notoriety, Valens. */
class JobMasterCompanionTest {

    /**
     * Static initialisers run from top to bottom. The launcher therefore exists before the host
     * logs in, and the host exists before spawn() places the master relative to the host's
     * position.
     */
    private static final Launcher LAUNCHER = TestHost.boot(true);
    private static final ServerPlayer HOST = TestHost.login(LAUNCHER);
    private static final JobMasterEntity MASTER = spawn();

    /**
     * Uses the spawn item on a block offset from the host by Direction.EAST, then Direction.DOWN,
     * aiming at its top face. It then takes the first master found in the one-block box at 'at'.
     * If none spawned, get(0) throws and class setup fails.
     */
    private static JobMasterEntity spawn() {
        BlockPos below = HOST.m_20183_().m_121945_(Direction.EAST).m_121945_(Direction.DOWN);
        ItemStack egg = new ItemStack(TestHost.item("aylelrpgjobs:job_master"));
        egg.m_41720_().m_6225_(new UseOnContext(LAUNCHER.overworld(), HOST, InteractionHand.MAIN_HAND, egg, below, Direction.UP));
        BlockPos at = below.m_7494_();
        return LAUNCHER.overworld().m_6443_(JobMasterEntity.class, new AABB(at.m_123341_(), at.m_123342_(), at.m_123343_(),
                at.m_123341_() + 1, at.m_123342_() + 1, at.m_123343_() + 1), e -> true).get(0);
    }

    /**
     * The host interacts with the main hand. The cast fails if something other than the fusion
     * menu was opened on the client.
     */
    private static JobMasterFusionMenu open() {
        MASTER.m_6071_(HOST, InteractionHand.MAIN_HAND);
        return (JobMasterFusionMenu) Minecraft.m_91087_().f_91074_.f_36096_;
    }

    @Test
    void menuCarriesCompanionFlagValensCostAndOneGreetingMilestoneAtATime() {
        CalnotiaRPGAPI.addNpcNotorietyPoints(HOST, "job_master", 1500); // notoriety level 5
        JobMasterFusionMenu menu = open();
        // On the first open the greeting milestone equals the unlocked one, 5. On the second open
        // it reads 0 while the unlocked milestone stays 5, so each milestone is greeted only once.
        assertTrue(menu.isLevelingPresent());
        assertEquals("aylelrpgjobs.currency.valens", menu.getCurrencyKey());
        // The cost follows the host's count of paid job changes. It is charged in Valens, as the
        // currency key shows.
        assertEquals(JobRewardPayer.getJobChangeCost(TestHost.data(HOST).getPaidJobChangeCount()), menu.getJobChangeCost());
        assertEquals(List.of(5, 5), List.of(menu.getGreetingMilestone(), menu.getUnlockedMilestone()));

        menu = open();
        assertEquals(List.of(0, 5), List.of(menu.getGreetingMilestone(), menu.getUnlockedMilestone()));
    }

    @Test
    void fusionTakesCardsFromCompanionSourcesAndAwardsNotoriety() throws Exception {
        // Registers a three-slot backpack under its companion id. The fusion packet names that id
        // as the source of the first card. The second card comes from inventory slot 10, with an
        // empty source id.
        CalnotiaRPGAPI.StorageSource backpack = CalnotiaRPGAPI.addPlayerStorage(HOST, "aylelrpgleveling:backpack", 3);
        backpack.slots.set(0, TestHost.card("miner", 1));
        HOST.m_150109_().f_35974_.set(10, TestHost.card("miner", 1));
        open();
        // Notoriety is read after opening the menu, so the later difference measures only the
        // fusion.
        long before = CalnotiaRPGAPI.getNpcNotoriety(HOST, "job_master").points();

        TestHost.seedFusion(1); // draws 0.73 first: above the chance, a success
        // Checks the seeded draw against the companion's failure chance for a level-1 BASIQUE
        // card, so a changed chance fails here rather than showing up as a lost card.
        assertTrue(new Random(1).nextDouble() >= CalnotiaRPGAPI.getFusionFailureChance("BASIQUE", 1));
        JobNetworkChannel.CHANNEL.sendToServer(new PacketClientToServerRequestFusion("aylelrpgleveling:backpack", 0, "", 10));

        // The upgraded card stays in the backpack slot, and the inventory card is used up.
        assertEquals(2, JobCardItem.getCardLevel(backpack.slots.get(0)));
        assertTrue(HOST.m_150109_().f_35974_.get(10).m_41619_());
        // The expected gain is what the companion gives for a successful BASIQUE fusion that
        // results in level 2.
        assertEquals(before + CalnotiaRPGAPI.notorietyPointsForFusion("job_master", "BASIQUE", 2, true),
                CalnotiaRPGAPI.getNpcNotoriety(HOST, "job_master").points());
        assertTrue(MASTER.getAnimatableInstanceCache().getTriggeredAnimations().contains("action/fusion_success"));
    }

    @Test
    void paidUnlockIsChargedInValens() {
        PlayerJobData data = TestHost.data(HOST);
        data.setUsedFreeJobChange(true);
        data.setJobChangeUnlock(false);
        int cost = JobRewardPayer.getJobChangeCost(data.getPaidJobChangeCount());
        CalnotiaRPGAPI.depositValens(HOST, cost - 1);
        open();
        JobNetworkChannel.CHANNEL.sendToServer(new PacketClientToServerRequestJobChangeUnlock());
        assertTrue(TestHost.messages(HOST).contains("aylelrpgjobs.job.unlock_not_enough_funds " + cost + " aylelrpgjobs.currency.valens"));
        assertFalse(data.hasJobChangeUnlock());

        CalnotiaRPGAPI.depositValens(HOST, 1);
        JobNetworkChannel.CHANNEL.sendToServer(new PacketClientToServerRequestJobChangeUnlock());
        assertTrue(data.hasJobChangeUnlock());
        assertEquals(0, CalnotiaRPGAPI.getValensBalance(HOST));
    }
}

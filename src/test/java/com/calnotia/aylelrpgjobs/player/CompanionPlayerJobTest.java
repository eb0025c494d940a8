/*
 * Checks two job features that depend on the companion. One is a block break event for ancient
 * debris, posted as the player. The other is a direct use of the companion notebook item. On a
 * single break a miner set up at level 1 reaches level 2, and the reward goes to the Valens
 * balance rather than to emeralds. The notebook's effect adds a 30 % XP bonus to the same break.
 * It also stays through a removal attempt, a logout and login, and a use in creative that leaves
 * the stack whole.
 */
package com.calnotia.aylelrpgjobs.player;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.calnotia.aylelrpgjobs.TestHost;
import com.calnotia.aylelrpgjobs.item.CompanionNotebookItem;
import com.calnotia.aylelrpgleveling.api.CalnotiaRPGAPI;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.standin.Launcher;

import org.junit.jupiter.api.Test;

/** With the companion loaded: level rewards in Valens, and the companion notebook's XP bonus. */
class CompanionPlayerJobTest {

    /**
     * A single launcher is booted with the companion loaded. Each test logs in its own player, so
     * data isn't shared between tests.
     */
    private static final Launcher launcher = TestHost.boot(true);

    /** Breaks ancient debris (40 miner XP by default) as the player. */
    private static void breakDebris(ServerPlayer player) {
        // Ancient debris is registered if the block registry lacks it, so the break event has a
        // block either way. Its XP then comes from the miner's configuration.
        ResourceLocation id = new ResourceLocation("minecraft", "ancient_debris");
        Block block = BuiltInRegistries.BLOCK.keySet().contains(id) ? BuiltInRegistries.BLOCK.get(id)
                : BuiltInRegistries.BLOCK.register(id, new Block());
        MinecraftForge.EVENT_BUS.post(new BlockEvent.BreakEvent(player.m_284548_(), player.m_20183_(), block.m_49966_(), player));
    }

    /**
     * Puts a stack of 'count' notebooks in the selected slot and uses it from the main hand. The
     * same stack is returned, so callers can check how many notebooks the use consumed.
     */
    private static ItemStack useNotebook(ServerPlayer player, int count) {
        ItemStack notebook = new ItemStack(TestHost.item("aylelrpgjobs:companion_notebook"), count);
        player.m_150109_().items.set(player.m_150109_().selected, notebook);
        notebook.m_41720_().m_7203_(player.m_284548_(), player, InteractionHand.MAIN_HAND);
        return notebook;
    }

    @Test
    void levelRewardIsPaidInValens() {
        ServerPlayer player = TestHost.login(launcher);
        TestHost.equip(player, "miner", 1);
        breakDebris(player); // level 1 costs 40

        // The single break raises the level from 1 to 2. The reward is 152 Valens, shown in chat
        // with the Valens key, and no emeralds appear in the inventory.
        assertEquals(2, TestHost.data(player).getJobLevel("miner"));
        assertEquals(152, CalnotiaRPGAPI.getValensBalance(player));
        assertEquals(0, player.m_150109_().items.stream().filter(s -> s.m_150930_(Items.f_42616_)).count());
        assertTrue(TestHost.messages(player).contains("aylelrpgjobs.joblevel.reward 152 aylelrpgjobs.currency.valens"));
    }

    @Test
    void notebookGivesItsXpBonusWhileItsEffectLasts() {
        ServerPlayer player = TestHost.login(launcher);
        TestHost.equip(player, "miner", 1);
        // Using a stack of two consumes one notebook, starts the effect and reports a 30 % bonus.
        ItemStack notebook = useNotebook(player, 2);
        assertEquals(1, notebook.m_41613_());
        assertTrue(player.m_21023_(CompanionNotebookItem.COMPANION.get()));
        assertTrue(TestHost.messages(player).contains("message.aylelrpgjobs.companion_notebook.activated 30"));

        // A second use while the effect is active consumes nothing and only reports that the
        // effect is already active.
        notebook.m_41720_().m_7203_(player.m_284548_(), player, InteractionHand.MAIN_HAND);
        assertEquals(1, notebook.m_41613_());
        assertTrue(TestHost.messages(player).contains("message.aylelrpgjobs.companion_notebook.already_active"));

        breakDebris(player); // 40 XP + 30 %: level 2 (40) with 12 left
        assertEquals(12, TestHost.data(player).getJobXP("miner"));

        assertFalse(player.m_21195_(CompanionNotebookItem.COMPANION.get())); // milk's removal is cancelled
        assertTrue(player.m_21023_(CompanionNotebookItem.COMPANION.get()));
        // The player logs out and back in under the same name, and the new player object still has
        // the effect.
        launcher.logout(player);
        player = launcher.login(player.m_7755_().getString(), 4);
        assertTrue(player.m_21023_(CompanionNotebookItem.COMPANION.get()));

        // In creative the use still applies the effect, but the count stays at 1.
        ServerPlayer creative = TestHost.login(launcher);
        creative.setCreative(true);
        assertEquals(1, useNotebook(creative, 1).m_41613_());
        assertTrue(creative.m_21023_(CompanionNotebookItem.COMPANION.get()));
    }
}

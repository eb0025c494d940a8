/*
 * Runs each /aylelrpgjobs subcommand through the launcher and checks the result code, 1 on success
 * and 0 on refusal, along with the last message the player received. Each test logs in its own
 * players. The two protection tests teleport their players to distant chunks, so the positions
 * they protect and check do not overlap.
 */
package com.calnotia.aylelrpgjobs.command;

import static org.junit.jupiter.api.Assertions.*;

import com.calnotia.aylelrpgjobs.TestHost;
import com.calnotia.aylelrpgjobs.capability.chunk.ChunkProtectedBlocksDataProvider;
import com.calnotia.aylelrpgjobs.capability.player.PlayerJobData;
import com.calnotia.aylelrpgjobs.item.JobCardItem;

import java.util.List;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.standin.Launcher;

import org.junit.jupiter.api.Test;

/** /aylelrpgjobs: its six subcommands as an operator player runs them, and who may not. */
class DevCommandTest {

    private static final Launcher LAUNCHER = TestHost.boot(false);

    /**
     * Most recent message; this throws when the player has received none.
     */
    private static String last(ServerPlayer p) {
        List<String> m = TestHost.messages(p);
        return m.get(m.size() - 1);
    }

    @Test
    void equipJobinfoUnequip() {
        ServerPlayer p = TestHost.login(LAUNCHER);
        PlayerJobData data = TestHost.data(p);
        // Puts the card in the slot at the selected index, which equip reads from.
        p.m_150109_().f_35974_.set(p.m_150109_().selected, TestHost.card("miner", 2));

        // The leading slash is accepted here just as the calls without it are.
        assertEquals(1, LAUNCHER.runCommand(p, "/aylelrpgjobs equip"));
        assertEquals("Métier équipé : miner (tier 2).", last(p));
        assertEquals(List.of("miner", 2), List.of(data.getEquippedJobId(), data.getEquippedJobTier()));
        // Equipping consumes the card.
        assertTrue(p.m_21205_().m_41619_());

        assertEquals(1, LAUNCHER.runCommand(p, "aylelrpgjobs jobinfo"));
        List<String> m = TestHost.messages(p);
        assertTrue(m.contains("Métier équipé : miner (tier 2)"), m.toString());
        assertTrue(m.contains("  miner : niveau 1, XP 0, récolte 0"), m.toString());

        assertEquals(1, LAUNCHER.runCommand(p, "aylelrpgjobs unequip"));
        assertNull(data.getEquippedJobId());
        // The card comes back into the inventory at the level it had when equipped.
        assertTrue(p.m_150109_().f_35974_.stream().anyMatch(s -> s.m_41720_() instanceof JobCardItem
                && JobCardItem.getCardLevel(s) == 2));
        // With no job left, a second unequip is refused.
        assertEquals(0, LAUNCHER.runCommand(p, "aylelrpgjobs unequip"));
        assertEquals("Déséquipement refusé (aucun métier, ou inventaire plein).", last(p));
    }

    @Test
    void protectTestInfoAndClear() {
        ServerPlayer p = TestHost.login(LAUNCHER);
        p.m_7678_(500.5, 65, 500.5, 0f, 0f); // a chunk of its own
        var chunk = p.m_9236_().m_46745_(p.m_20183_());
        // orElse(null) means a chunk without this capability fails later with a
        // NullPointerException rather than here.
        var protectedBlocks = chunk.getCapability(ChunkProtectedBlocksDataProvider.CHUNK_PROTECTED_BLOCKS).orElse(null);

        assertEquals(1, LAUNCHER.runCommand(p, "aylelrpgjobs protecttest 20"));
        List<String> m = TestHost.messages(p);
        // The count is in the second-to-last message because another message follows it.
        assertTrue(m.get(m.size() - 2).contains("Positions posées : 20"), m.toString());
        int ox = chunk.m_7697_().m_45604_(), oz = chunk.m_7697_().m_45605_(), minY = p.m_9236_().m_141937_();
        // Filled layer by layer, x then z: the 20th is x 1, z 3 of the lowest layer, and the next one is free.
        assertEquals(p.m_20148_(), protectedBlocks.getOwner(new BlockPos(ox + 1, minY, oz + 3)));
        assertNull(protectedBlocks.getOwner(new BlockPos(ox + 1, minY, oz + 4)));

        LAUNCHER.runCommand(p, "aylelrpgjobs protectinfo " + (ox + 1) + " " + minY + " " + (oz + 3));
        assertTrue(last(p).contains("Propriétaire: MOI ("), last(p));
        // Five layers up stays unowned, because the 20 positions fill only part of the lowest
        // layer, which holds 16 × 16.
        LAUNCHER.runCommand(p, "aylelrpgjobs protectinfo " + ox + " " + (minY + 5) + " " + oz);
        assertTrue(last(p).contains("Propriétaire: AUCUN"), last(p));

        assertEquals(1, LAUNCHER.runCommand(p, "aylelrpgjobs protectclear"));
        // Clearing reports the same 20 that protecttest placed.
        assertEquals("20 positions libérées dans ce chunk.", last(p));
        assertTrue(protectedBlocks.isEmpty());
    }

    @Test
    void refusedBelowLevelTwoForNonPlayersAndForCountsOutOfRange() {
        // Logged in at level 1, below the level two the test name gives for these subcommands.
        ServerPlayer low = LAUNCHER.login("Low", 1);
        low.m_150109_().f_35974_.set(low.m_150109_().selected, TestHost.card("miner", 1));
        assertEquals(0, LAUNCHER.runCommand(low, "aylelrpgjobs equip"));
        assertNull(TestHost.data(low).getEquippedJobId());

        // A source with no entity at level 4 passes the permission check, so each refusal comes
        // from the player-only check.
        CommandSourceStack console = new CommandSourceStack(LAUNCHER.server(), null, 4);
        for (String sub : List.of("equip", "unequip", "jobinfo", "protecttest 5", "protectclear", "protectinfo 0 0 0")) {
            assertEquals(0, LAUNCHER.server().getCommands().performCommand(console, "aylelrpgjobs " + sub));
            assertEquals("Commande réservée à un joueur.", console.getMessages().get(console.getMessages().size() - 1).getString());
        }

        ServerPlayer op = TestHost.login(LAUNCHER);
        op.m_7678_(-500.5, 65, -500.5, 0f, 0f);
        var chunk = op.m_9236_().m_46745_(op.m_20183_());
        // Both counts are refused, and the empty chunk below shows that neither placed anything.
        for (String count : List.of("0", "98305")) {
            assertEquals(0, LAUNCHER.runCommand(op, "aylelrpgjobs protecttest " + count));
        }
        assertTrue(chunk.getCapability(ChunkProtectedBlocksDataProvider.CHUNK_PROTECTED_BLOCKS).orElse(null).isEmpty());
    }
}

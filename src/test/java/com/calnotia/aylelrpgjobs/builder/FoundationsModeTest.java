/*
 * The tests run in a fixed order on one shared host and one builder, and each relies on the state
 * the one before leaves. First the quota fills and turns the mode off. Then anchored blocks are
 * broken by a stranger, by the owner and by a creative player. Last, an anchor is reloaded with
 * its chunk, once with the owner online and once after the owner has been away past the expiry.
 */
package com.calnotia.aylelrpgjobs.builder;

import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.TestMethodOrder;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.calnotia.aylelrpgjobs.TestHost;
import com.calnotia.aylelrpgjobs.client.JobClientDataCache;
import com.calnotia.aylelrpgjobs.network.JobNetworkChannel;
import com.calnotia.aylelrpgjobs.network.PacketClientToServerToggleFoundationsMode;
import com.calnotia.aylelrpgleveling.api.CalnotiaRPGAPI;


import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.Block;
import net.minecraftforge.standin.Launcher;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;

/** Builder's Foundations mode: toggle packet, anchoring on place, protection on break, expiry on chunk load. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class FoundationsModeTest {
    static final Launcher HOST = boot();
    /**
     * The placed blocks are compared against this block after a denied break, to show the block
     * stayed in the world.
     */
    static final Block STONE = BuiltInRegistries.BLOCK.register(new ResourceLocation("minecraft:stone"), new Block());
    static final BlockPos A = new BlockPos(1, 64, 1), B = new BlockPos(2, 64, 1), C = new BlockPos(3, 64, 1);
    /** The local client's player (first login), so the toggle packets are sent as them. */
    static ServerPlayer builder = TestHost.login(HOST);

    /** Companion loaded; a quota of 2 blocks at tier 1 and an expiry of about 9 milliseconds. */
    static Launcher boot() {
        // An expiry of 1e-7 days is 1e-7 × 86,400,000 ms, about 8.64 ms. The 20 ms sleep in the
        // third test is therefore well past it, while each login between the steps keeps the owner
        // counted as present.
        return TestHost.boot(true, "job_leveling_config.json",
                "{\"builder_quota\": {\"blocks_level_1\": 2}, \"builder_expiry\": {\"days_without_login\": 1e-7}}");
    }

    static void toggle() {
        // The packet goes out from the local client, and the tests then read the mode back from
        // the client cache. This only works because builder is the first login.
        JobNetworkChannel.CHANNEL.sendToServer(new PacketClientToServerToggleFoundationsMode());
    }

    static int count() {
        // Reads whichever player builder points to now, so after a relogin it shows the data the
        // new player object loaded.
        return TestHost.data(builder).getProtectedBlockCount();
    }

    static boolean isProtected(BlockPos pos) {
        return CalnotiaRPGAPI.isBlockProtected(HOST.overworld(), pos);
    }

    @Test
    @Order(1)
    void eachPlacedBlockIsAnchoredUntilTheQuotaTurnsTheModeOff() {
        toggle();
        // Toggling before a builder card is equipped must leave the mode off.
        assertFalse(JobClientDataCache.isFoundationsModeActive());  // not a builder
        TestHost.equip(builder, "builder", 1);
        toggle();
        assertTrue(JobClientDataCache.isFoundationsModeActive());
        TestHost.place(builder, A, STONE.m_49966_());
        TestHost.place(builder, B, STONE.m_49966_());
        assertEquals(2, count());
        // A third block goes past the quota of 2. It is placed but not anchored, the count stays
        // at 2, and the message carries the used and allowed counts.
        TestHost.place(builder, C, STONE.m_49966_());
        assertEquals(2, count());
        assertTrue(TestHost.messages(builder).contains("aylelrpgjobs.builder.foundations.quota_reached 2 2"),
                TestHost.messages(builder).toString());
        assertFalse(JobClientDataCache.isFoundationsModeActive());
        assertTrue(isProtected(A) && isProtected(B));
        assertFalse(isProtected(C));
    }

    @Test
    @Order(2)
    void anchoredBlocksResistOthersAndAreFreedByTheirOwnerOrACreativePlayer() {
        ServerPlayer other = TestHost.login(HOST);
        assertFalse(TestHost.breakBlock(other, A));
        assertEquals(STONE, HOST.overworld().m_8055_(A).m_60734_());
        assertTrue(TestHost.messages(other).contains("aylelrpgjobs.builder.protect.break_denied"));
        // The owner may break their own anchor, and doing so frees one slot of the quota at once.
        assertTrue(TestHost.breakBlock(builder, A));
        assertEquals(1, count());
        ServerPlayer creative = TestHost.login(HOST);
        creative.setCreative(true);
        assertTrue(TestHost.breakBlock(creative, B));
        assertEquals(0, count());                                    // refunded at once
        assertFalse(isProtected(B));

        // The quota had turned the mode off in the first test. With the count now 0, toggling
        // turns it back on with room left.
        toggle();
        TestHost.place(builder, A, STONE.m_49966_());
        assertEquals(1, count());
        HOST.logout(builder);
        assertTrue(TestHost.breakBlock(creative, A));                 // owner away: through the ledger
        // The logout ended the old player object, so builder must be replaced by the new login
        // before count() reads it.
        builder = HOST.login(builder.m_7755_().getString(), 4);
        // The refund made while the owner was away only shows once they are back online.
        assertEquals(0, count());
    }

    @Test
    @Order(3)
    void anchorsAreSavedWithTheChunkAndFreedOnLoadWhenTheOwnerIsAwayTooLong() throws InterruptedException {
        BlockPos far = new BlockPos(100, 64, 100);
        TestHost.place(builder, far, STONE.m_49966_());              // mode still on from the last test
        assertEquals(1, count());
        // The chunk coordinates come from shifting x and z right by 4: 100 >> 4 = 6, so the reload
        // is of chunk (6, 6).
        HOST.overworld().reloadChunk(new ChunkPos(far.m_123341_() >> 4, far.m_123343_() >> 4));
        assertTrue(isProtected(far));                                // saved with the chunk; owner online
        HOST.logout(builder);
        // 20 ms is more than twice the expiry of about 8.64 ms set in boot().
        Thread.sleep(20);
        HOST.overworld().reloadChunk(new ChunkPos(far.m_123341_() >> 4, far.m_123343_() >> 4));
        assertFalse(isProtected(far));
        builder = HOST.login(builder.m_7755_().getString(), 4);
        // Expiry on chunk load refunds the anchor and tells the owner at their next login.
        assertEquals(0, count());
        assertTrue(TestHost.messages(builder).contains("aylelrpgjobs.builder.foundations.expired"));
    }
}

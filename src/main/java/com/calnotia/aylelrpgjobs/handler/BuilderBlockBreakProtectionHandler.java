package com.calnotia.aylelrpgjobs.handler;

import com.calnotia.aylelrpgjobs.capability.chunk.ChunkProtectedBlocksData;
import com.calnotia.aylelrpgjobs.capability.chunk.ChunkProtectedBlocksDataProvider;
import com.calnotia.aylelrpgjobs.capability.player.PlayerJobData;
import com.calnotia.aylelrpgjobs.capability.player.PlayerJobDataProvider;
import com.calnotia.aylelrpgjobs.data.JobPlayerLedgerData;
import com.calnotia.aylelrpgjobs.network.JobDataSyncHelper;

import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraftforge.common.util.FakePlayer;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Protects the Builder's anchored blocks -- the entries in each chunk's
 * {@link ChunkProtectedBlocksData} store -- from being broken by anyone but
 * their owner.
 *
 * <ul>
 *   <li>The owner breaking their own anchored block removes the entry and
 *       decrements their {@link PlayerJobData#getProtectedBlockCount() protected
 *       block count}.</li>
 *   <li>A Creative player breaking someone else's anchored block removes the entry
 *       and credits the owner back: directly if they are online, otherwise as a
 *       {@link JobPlayerLedgerData} quota debt.</li>
 *   <li>Every other break is canceled, and real players are told the block is
 *       protected ({@link FakePlayer}s are not messaged).</li>
 * </ul>
 */
@Mod.EventBusSubscriber
public class BuilderBlockBreakProtectionHandler {

    /**
     * HIGHEST priority, so the cancel happens before lower-priority handlers run. Handlers that do
     * not receive canceled events, such as FarmerBlessingHandler at LOWEST, never see a refused
     * break.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onBlockBreak(BlockEvent.BreakEvent event) {
        if (event.getLevel().m_5776_()) return;

        if (!(event.getPlayer() instanceof ServerPlayer player)) return;
        boolean isFake = player instanceof FakePlayer;
        BlockPos   pos   = event.getPos();
        LevelChunk chunk = player.m_9236_().m_46745_(pos);

        ChunkProtectedBlocksData protectedBlocks = chunk.getCapability(ChunkProtectedBlocksDataProvider.CHUNK_PROTECTED_BLOCKS).orElse(null);
        if (protectedBlocks == null) return;
        // Chunks with no anchored blocks skip the owner lookup.
        if (protectedBlocks.isEmpty()) return;

        UUID owner = protectedBlocks.getOwner(pos);
        if (owner == null) return; // not one of the Builder's anchored blocks -- hands off

        // The owner check comes before the Creative check. A Creative owner breaking their own
        // block goes through this path: their own count drops and no ledger debt is recorded.
        if (owner.equals(player.m_20148_())) {
            // The owner takes their own block back: clear the anchor and decrement the count.
            protectedBlocks.unprotectForced(pos);
            decrementOwnerCount(player);
            return;
        }

        // A Creative player may break someone else's anchored block; the owner gets the
        // quota slot back.
        if (player.m_7500_()) {
            protectedBlocks.unprotectForced(pos);
            // The refund goes to the block's owner, not to the Creative breaker.
            creditOwnerBack(player.m_20194_(), owner);
            return;
        }

        // Not the owner and not in Creative -- the block is not breakable here.
        event.setCanceled(true);
        if (!isFake) {
            notifyRefusal(player);
        }
    }

    /**
     * Decrement the owner's protected block count and push the new count to the
     * client.
     */
    private static void decrementOwnerCount(ServerPlayer player) {
        PlayerJobData data = player.getCapability(PlayerJobDataProvider.PLAYER_JOB_DATA).orElse(null);
        if (data == null) return;
        data.decrementProtectedBlockCount();
        JobDataSyncHelper.syncToClientThrottled(player);
    }

    /**
     * Give the owner of a block broken in Creative their quota slot back:
     * <ul>
     *   <li><b>Online owner</b> -> decrement their protected block count now and push
     *       it to their client.</li>
     *   <li><b>Offline owner</b> -> record one unit of quota debt in
     *       {@link JobPlayerLedgerData}.</li>
     * </ul>
     */
    private static void creditOwnerBack(MinecraftServer server, UUID owner) {
        // With no server, the refund is dropped even though the anchor entry has already been
        // removed.
        if (server == null || owner == null) return;
        ServerPlayer online = server.m_6846_().m_11259_(owner);
        // Each broken block refunds exactly one slot. It is applied right away if the owner is
        // online, otherwise it is added to the owner's ledger debt.
        if (online != null) {
            online.getCapability(PlayerJobDataProvider.PLAYER_JOB_DATA).ifPresent(d -> {
                d.decrementProtectedBlockCount();
                JobDataSyncHelper.syncToClientThrottled(online);
            });
        } else {
            // Owner offline -> queue the refund as quota debt.
            JobPlayerLedgerData.get(server).addQuotaDebt(owner, 1);
        }
    }

    /**
     * Tell the breaker, in a red system message, that the block cannot be broken.
     */
    private static void notifyRefusal(ServerPlayer player) {
        Component line = Component.m_237115_("aylelrpgjobs.builder.protect.break_denied")
                .m_130940_(ChatFormatting.RED);
        player.m_213846_(line);
    }
}

package com.calnotia.aylelrpgjobs.handler;

import com.calnotia.aylelrpgjobs.api.card.IJobCard;
import com.calnotia.aylelrpgjobs.capability.chunk.ChunkProtectedBlocksData;
import com.calnotia.aylelrpgjobs.capability.chunk.ChunkProtectedBlocksDataProvider;
import com.calnotia.aylelrpgjobs.capability.player.PlayerJobData;
import com.calnotia.aylelrpgjobs.capability.player.PlayerJobDataProvider;
import com.calnotia.aylelrpgjobs.card.JobCardRegistry;
import com.calnotia.aylelrpgjobs.network.JobDataSyncHelper;
import com.calnotia.aylelrpgjobs.network.JobNetworkChannel;
import com.calnotia.aylelrpgjobs.network.PacketServerToClientFoundationsMode;
import com.calnotia.aylelrpgjobs.skill.api.IJobSkill;
import com.calnotia.aylelrpgjobs.skill.builder.BuilderFoundationsModeManager;
import com.calnotia.aylelrpgjobs.skill.builder.BuilderUnbreakableBlocksSkill;

import java.util.List;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraftforge.common.util.FakePlayer;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.PacketDistributor;

/**
 * Foundations mode: while it is active, each block a Builder places is anchored
 * into the chunk's {@link ChunkProtectedBlocksData} store under the placing player.
 *
 * <h3>Extinguishing</h3>
 * <p>The grant is capped by the quota the Unbreakable Blocks skill meters
 * ({@link BuilderUnbreakableBlocksSkill#getQuotaForTier}). Each anchored block
 * raises the player's protected block count by one. Once the count has reached
 * the quota, the next placement switches the mode off instead of anchoring.</p>
 */
@Mod.EventBusSubscriber
public class BuilderAutoAnchorOnPlaceHandler {

    /**
     * Must match the equipped job id exactly. The same id is used to look up the card in
     * JobCardRegistry.
     */
    private static final String BUILDER_JOB_ID = "builder";

    /**
     * Tier passed to the card when listing its skills to find the Unbreakable
     * Blocks skill.
     */
    private static final int PROBE_TIER = 1000;

    /**
     * Runs for every block placement. Anchoring happens only for a real Survival-side Builder with
     * foundations mode on and quota left.
     */
    @SubscribeEvent
    public static void onBlockPlaceAutoAnchor(BlockEvent.EntityPlaceEvent event) {
        if (event.getLevel().m_5776_()) return;

        // The placing entity need not be a player.
        if (event.getEntity() instanceof ServerPlayer player) {
            // A FakePlayer is also a ServerPlayer, so it has to be filtered inside this branch.
            if (player instanceof FakePlayer) return;
            // Never auto-anchor in Creative mode.
            if (player.m_7500_()) return;
            if (!BuilderFoundationsModeManager.isActive(player)) return;

            PlayerJobData data = player.getCapability(PlayerJobDataProvider.PLAYER_JOB_DATA).orElse(null);
            if (data == null) return;

            // Only an equipped Builder anchors blocks.
            if (!BUILDER_JOB_ID.equals(data.getEquippedJobId())) return;

            int cardTier = data.getEquippedJobTier();
            // Finding the skill does not depend on the player's own tier. The player's card tier
            // is checked against getRequiredTier on the next step.
            BuilderUnbreakableBlocksSkill skill = resolveSkill();
            if (skill == null) return;  // the Builder card must hold the quota skill

            // Anchoring draws from the same quota the Unbreakable Blocks skill meters:
            //   - Card below the skill's grant tier -> no anchoring.
            //   - Used count already at/over the quota -> switch the mode off.
            if (cardTier < skill.getRequiredTier()) return;
            int quota = skill.getQuotaForTier(cardTier);
            int used  = data.getProtectedBlockCount();
            // The quota is checked before anchoring. With a quota of 64 and 63 used, the block is
            // anchored and the count becomes 64. The next placement sees 64 >= 64 and switches the
            // mode off; that block is still placed but is not anchored.
            if (used >= quota) {
                extinguish(player, used, quota);
                return;
            }

            BlockPos pos = event.getPos();
            LevelChunk chunk = player.m_9236_().m_46745_(pos);
            ChunkProtectedBlocksData protectedBlocks = chunk.getCapability(ChunkProtectedBlocksDataProvider.CHUNK_PROTECTED_BLOCKS).orElse(null);
            if (protectedBlocks == null) return;

            UUID owner = player.m_20148_();
            // A false result means no new entry was added, for example because the spot was
            // already anchored. The count is left alone so it keeps matching the stored entries.
            if (!protectedBlocks.protect(pos, owner)) return;  // nothing newly anchored, nothing to count

            // Count the anchored block and push the new count to the client.
            data.incrementProtectedBlockCount();
            JobDataSyncHelper.syncToClientThrottled(player);
        }
    }

    /**
     * Quota reached -- switch foundations mode off, tell the player and update the
     * client. Does nothing if the mode could not be deactivated.
     */
    private static void extinguish(ServerPlayer player, int used, int quota) {
        // If deactivation fails, no message or packet is sent, so the client's view of the mode
        // stays as it was.
        if (!BuilderFoundationsModeManager.deactivate(player)) return;
        player.m_213846_(Component.m_237110_("aylelrpgjobs.builder.foundations.quota_reached", used, quota)
                .m_130940_(ChatFormatting.RED));
        JobNetworkChannel.CHANNEL.send(
                PacketDistributor.PLAYER.with(() -> player),
                new PacketServerToClientFoundationsMode(false));
    }

    /**
     * Finds the Unbreakable Blocks skill on the Builder card, or {@code null} if the
     * card or the skill is missing.
     */
    private static BuilderUnbreakableBlocksSkill resolveSkill() {
        IJobCard card = JobCardRegistry.get(BUILDER_JOB_ID);
        if (card == null) return null;
        // Returns the first matching skill in list order. Any later instances are ignored.
        List<IJobSkill> skills = card.getSkillsForTier(PROBE_TIER);
        for (int i = 0; i < skills.size(); i++) {
            if (skills.get(i) instanceof BuilderUnbreakableBlocksSkill sk) return sk;
        }
        return null;
    }
}

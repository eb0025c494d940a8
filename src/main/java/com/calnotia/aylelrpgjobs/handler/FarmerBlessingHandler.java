/*
 * Runs on the server for each block break that no earlier handler canceled. It drops out for
 * client levels, fake players and Creative players. It then checks that the equipped card lists
 * the Blessing skill, that the card tier meets the skill's tier and that a random roll succeeds.
 * After that it recomputes the block's drops with the main-hand tool and spawns each non-empty
 * stack at the broken position.
 */
package com.calnotia.aylelrpgjobs.handler;

import com.calnotia.aylelrpgjobs.api.card.IJobCard;
import com.calnotia.aylelrpgjobs.capability.player.PlayerJobData;
import com.calnotia.aylelrpgjobs.capability.player.PlayerJobDataProvider;
import com.calnotia.aylelrpgjobs.card.JobCardRegistry;
import com.calnotia.aylelrpgjobs.skill.api.IJobSkill;
import com.calnotia.aylelrpgjobs.skill.farmer.FarmerBlessingSkill;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.util.FakePlayer;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Implements the Farmer's Blessing skill: when a player whose equipped card holds
 * the skill breaks a block outside Creative, there is a chance (the skill's value,
 * in percent) that the block's drops are dropped once more.
 */
@Mod.EventBusSubscriber
public class FarmerBlessingHandler {

    /**
     * Tier passed to the card when listing its skills to find the Blessing skill.
     */
    private static final int PROBE_TIER = 1000;

    /**
     * receiveCanceled keeps its default, so a break canceled earlier never reaches this listener,
     * such as a refused break of a protected block.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onBlockBreak(BlockEvent.BreakEvent event) {
        if (event.getLevel().m_5776_()) return;

        if (!(event.getLevel() instanceof ServerLevel serverLevel)) return;
        if (!(event.getPlayer() instanceof ServerPlayer player)) return;
        if (player instanceof FakePlayer) return;
        if (player.m_7500_()) return;

        PlayerJobData data = player.getCapability(PlayerJobDataProvider.PLAYER_JOB_DATA).orElse(null);
        if (data == null) return;

        String jobId = data.getEquippedJobId();
        if (jobId == null || jobId.isEmpty()) return;

        if (!hasBlessing(jobId)) return;

        int cardTier = data.getEquippedJobTier();
        // The card lists the skill at the probe tier, but the player's actual tier must still
        // reach the skill's required tier.
        if (cardTier < FarmerBlessingSkill.INSTANCE.getRequiredTier()) return;
        int level = FarmerBlessingSkill.INSTANCE.getSkillLevel(cardTier);
        double percent = FarmerBlessingSkill.INSTANCE.getValue(level);
        if (percent <= 0) return;

        // The roll spans 0 (inclusive) to 100 (exclusive) and passes only below percent. At 25 it
        // passes for about one break in four, and at 100 or more it always passes.
        if (player.m_217043_().m_188500_() * 100.0 >= percent) return;

        BlockState state = event.getState();
        BlockPos pos = event.getPos();
        // A block broken without the tool it needs drops nothing, so it has nothing to drop again.
        if (!state.canHarvestBlock(serverLevel, pos, player)) return;
        ItemStack tool = player.m_21120_(InteractionHand.MAIN_HAND);
        // The drops are rolled afresh, with no block entity, so random drops may differ from the
        // event's own.
        List<ItemStack> drops = Block.m_49874_(state, serverLevel, pos, null, player, tool);

        for (int i = 0; i < drops.size(); i++) {
            ItemStack stack = drops.get(i);
            if (!stack.m_41619_()) {
                Block.m_49840_(serverLevel, pos, stack);
            }
        }
    }

    private static boolean hasBlessing(String jobId) {
        IJobCard card = JobCardRegistry.get(jobId);
        if (card == null) return false;

        // Probing at a high tier lists every skill the card can hold. The match is by identity
        // with the singleton.
        List<IJobSkill> skills = card.getSkillsForTier(PROBE_TIER);
        for (int i = 0; i < skills.size(); i++) {
            if (skills.get(i) == FarmerBlessingSkill.INSTANCE) return true;
        }
        return false;
    }
}

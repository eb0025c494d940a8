/*
 * Keeps one block-reach attribute modifier in step with the player's equipped job. apply first
 * removes any modifier with the fixed UUID. It adds the modifier back only when the equipped job
 * is builder, the builder card's skills at the equipped tier include BuilderReachSkill, and the
 * configured bonus is positive. Because the UUID is fixed, repeated calls never stack modifiers,
 * and remove alone clears the bonus.
 */
package com.calnotia.aylelrpgjobs.skill.builder;

import com.calnotia.aylelrpgjobs.api.card.IJobCard;
import com.calnotia.aylelrpgjobs.capability.player.PlayerJobData;
import com.calnotia.aylelrpgjobs.capability.player.PlayerJobDataProvider;
import com.calnotia.aylelrpgjobs.card.JobCardRegistry;

import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraftforge.common.ForgeMod;

/**
 * Allonge du Constructeur : un modificateur de portée de bloc, posé quand le job équipé est
 * {@code builder} et que sa carte porte {@link BuilderReachSkill}, retiré sinon.
 */
public final class BuilderReachAttributeManager {

    private static final String BUILDER_JOB_ID = "builder";
    /**
     * This fixed id is how remove finds the modifier that apply added.
     */
    private static final UUID REACH_MODIFIER_ID = UUID.fromString("5d1f3c62-8b7e-4c1a-9f0e-2a6b7c8d9e01");
    private static final String REACH_MODIFIER_NAME = "aylelrpgjobs.builder_reach";

    private BuilderReachAttributeManager() {}

    /** Runs after every equip, login, respawn and dimension change. */
    public static void apply(ServerPlayer player) {
        // Removing first keeps repeated calls from stacking and clears the bonus when the job,
        // tier or configuration no longer qualifies.
        remove(player);
        PlayerJobData data = player.getCapability(PlayerJobDataProvider.PLAYER_JOB_DATA).orElse(null);
        if (data == null || !BUILDER_JOB_ID.equals(data.getEquippedJobId())) return;
        IJobCard card = JobCardRegistry.get(BUILDER_JOB_ID);
        int tier = data.getEquippedJobTier();
        if (card == null || !card.getSkillsForTier(tier).contains(BuilderReachSkill.INSTANCE)) return;

        // Example: at tier 3 the skill level is 2, so the bonus is the configured reach bonus for
        // level 2, added to the base reach.
        double bonus = BuilderReachSkill.INSTANCE.getValue(BuilderReachSkill.INSTANCE.getSkillLevel(tier));
        AttributeInstance reach = player.m_21051_(ForgeMod.BLOCK_REACH.get());
        // A non-positive bonus or a player without the attribute ends with no modifier, since the
        // removal has already run.
        if (bonus <= 0 || reach == null) return;
        reach.m_22118_(new AttributeModifier(REACH_MODIFIER_ID, REACH_MODIFIER_NAME, bonus,
                AttributeModifier.Operation.ADDITION));
    }

    public static void remove(ServerPlayer player) {
        AttributeInstance reach = player.m_21051_(ForgeMod.BLOCK_REACH.get());
        if (reach != null) reach.m_22120_(REACH_MODIFIER_ID);
    }
}

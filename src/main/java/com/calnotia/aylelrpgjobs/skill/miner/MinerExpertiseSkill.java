package com.calnotia.aylelrpgjobs.skill.miner;

import com.calnotia.aylelrpgjobs.config.JobExpertiseConfigLoader;
import com.calnotia.aylelrpgjobs.skill.api.IJobSkill;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;

/**
 * Passive miner skill with a durability bonus.
 * The bonus percent comes from config and depends on the skill level.
 */
public class MinerExpertiseSkill implements IJobSkill {

    /**
     * Single shared instance; construction is private.
     */
    public static final MinerExpertiseSkill INSTANCE = new MinerExpertiseSkill();


    private MinerExpertiseSkill() {
    }

    @Override
    public String getId() {
        return "miner.expertise";
    }

    @Override
    public String getNameKey() {
        return "skill.aylelrpgjobs.miner.expertise.name";
    }

    @Override
    public int getRequiredTier() {
        return 2;
    }

    /**
     * Skill level (1–3) by card tier: 1 below tier 3, 2 at tier 3, 3 from tier 4.
     */
    @Override
    public int getSkillLevel(int cardTier) {
        // Any tier under 3 yields level 1, so unlocking at tier 2 starts at level 1.
        if (cardTier >= 4) return 3;
        if (cardTier >= 3) return 2;
        return 1;
    }

    @Override
    public double getValue(int skillLevel) {
        // The value equals the level (1.0 to 3.0); the durability percent comes from config for
        // each level.
        return skillLevel;
    }

    @Override
    public List<Component> getDescription(int cardTier) {
        // Uses the durability key shared with the lumberjack skill; the percent prints without
        // decimals.
        return List.of(
                Component.m_237115_("skill.aylelrpgjobs.miner.expertise.desc"),
                Component.m_237110_("skill.aylelrpgjobs.expertise.desc.durability", String.format("%.0f", JobExpertiseConfigLoader.getDurabilityBonusPercent(getSkillLevel(cardTier))))
                        .m_130940_(ChatFormatting.GRAY)
        );
    }
}

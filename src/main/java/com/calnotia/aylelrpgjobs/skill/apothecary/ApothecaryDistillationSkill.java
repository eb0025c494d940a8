/*
 * Defines the apothecary distillation skill as one shared instance. A card tier maps to a skill
 * level from 0 to 3, and the level selects a reduction fraction from JobApothecaryConfigLoader.
 * getDescription turns that fraction into a percent string next to the configured apothecary
 * radius. Each call asks the config loader again.
 */
package com.calnotia.aylelrpgjobs.skill.apothecary;

import com.calnotia.aylelrpgjobs.config.JobApothecaryConfigLoader;
import com.calnotia.aylelrpgjobs.skill.api.IJobSkill;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;

public class ApothecaryDistillationSkill implements IJobSkill {

    public static final ApothecaryDistillationSkill INSTANCE = new ApothecaryDistillationSkill();

    private ApothecaryDistillationSkill() {}

    @Override public String getId() { return "apothecary.distillation"; }
    @Override public String getNameKey() { return "skill.aylelrpgjobs.apothecary.distillation.name"; }
    @Override public int getRequiredTier() { return 1; }

    /** Tier 1 -> level 1, tier 2 -> level 2, tier 3 -> level 3; below the threshold -> 0. */
    @Override
    public int getSkillLevel(int cardTier) {
        // Tier 0 and below, including negative input, give level 0, and getReductionForTier still
        // passes that 0 on to config.
        if (cardTier < getRequiredTier()) return 0;
        if (cardTier >= 3) return 3;
        if (cardTier >= 2) return 2;
        return 1;
    }

    /** Reduction fraction read from config. */
    @Override
    public double getValue(int skillLevel) {
        return JobApothecaryConfigLoader.getDistillationReduction(skillLevel);
    }

    /** Reduction fraction for a card tier (via skill level -> config). */
    public double getReductionForTier(int cardTier) {
        return getValue(getSkillLevel(cardTier));
    }

    @Override
    public List<Component> getDescription(int cardTier) {
        return List.of(
                Component.m_237110_("skill.aylelrpgjobs.apothecary.distillation.desc.effect",
                        formatPercent(getReductionForTier(cardTier))),
                Component.m_237110_("skill.aylelrpgjobs.apothecary.distillation.desc.presence",
                        String.valueOf(JobApothecaryConfigLoader.getApothecaryRadius()))
                        .m_130940_(ChatFormatting.GRAY));
    }

    private static String formatPercent(double fraction) {
        double percent = Math.round(fraction * 1000.0) / 10.0; // to one decimal first: 0.07 * 100 is 7.000000000000001
        // Whole percents print without a decimal, e.g. 0.07 → 7.0 → "7". Otherwise one decimal
        // stays, e.g. 0.125 → 125 → 12.5 → "12.5".
        if (percent == Math.rint(percent)) return String.valueOf((int) percent);
        return String.valueOf(Math.round(percent * 10.0) / 10.0);
    }
}

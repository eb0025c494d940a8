package com.calnotia.aylelrpgjobs.skill.smelter;

import com.calnotia.aylelrpgjobs.config.JobLevelingConfigLoader;
import com.calnotia.aylelrpgjobs.skill.api.IJobSkill;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;

/**
 * Expertise du Fondeur : les fourneaux allumés autour du fondeur cuisent plus vite.
 */
public class SmelterExpertiseSkill implements IJobSkill {

    public static final SmelterExpertiseSkill INSTANCE = new SmelterExpertiseSkill();

    private SmelterExpertiseSkill() {}

    @Override
    public String getId() {
        return "smelter.expertise";
    }

    @Override
    public String getNameKey() {
        return "skill.aylelrpgjobs.smelter.expertise.name";
    }

    @Override
    public int getRequiredTier() {
        return 1;
    }

    /** 0 sous le palier requis, puis 1 jusqu'au palier 2, 2 au palier 3, 3 à partir du palier 4. */
    @Override
    public int getSkillLevel(int cardTier) {
        if (cardTier < getRequiredTier()) return 0;
        if (cardTier >= 4) return 3;
        if (cardTier >= 3) return 2;
        return 1;
    }

    @Override
    public double getValue(int skillLevel) {
        return JobLevelingConfigLoader.getSmelterExpertiseReduction(skillLevel);
    }

    /** Part du temps de cuisson retirée pour un palier de carte (0 sous le palier requis). */
    public double getReductionForTier(int cardTier) {
        return getValue(getSkillLevel(cardTier));
    }

    @Override
    public List<Component> getDescription(int cardTier) {
        return List.of(Component.m_237115_("skill.aylelrpgjobs.smelter.expertise.desc"),
                Component.m_237110_("skill.aylelrpgjobs.smelter.expertise.desc.value", String.format("%.0f", getReductionForTier(cardTier) * 100.0))
                        .m_130940_(ChatFormatting.GRAY));
    }
}

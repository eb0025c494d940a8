package com.calnotia.aylelrpgjobs.skill.smelter;

import com.calnotia.aylelrpgjobs.config.JobLevelingConfigLoader;
import com.calnotia.aylelrpgjobs.skill.api.IJobSkill;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;

/**
 * Fonte généreuse du Fondeur : chaque objet retiré du fourneau peut en donner un de plus.
 */
public class SmelterGenerousMeltSkill implements IJobSkill {

    public static final SmelterGenerousMeltSkill INSTANCE = new SmelterGenerousMeltSkill();

    private SmelterGenerousMeltSkill() {}

    @Override
    public String getId() {
        return "smelter.generous_melt";
    }

    @Override
    public String getNameKey() {
        return "skill.aylelrpgjobs.smelter.generous_melt.name";
    }

    @Override
    public int getRequiredTier() {
        return 2;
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
        return JobLevelingConfigLoader.getSmelterGenerousChance(skillLevel);
    }

    /** Chance par objet fondu d'en obtenir un de plus, pour un palier de carte (0 sous le palier requis). */
    public double getChanceForTier(int cardTier) {
        return getValue(getSkillLevel(cardTier));
    }

    @Override
    public List<Component> getDescription(int cardTier) {
        return List.of(Component.m_237115_("skill.aylelrpgjobs.smelter.generous_melt.desc"),
                Component.m_237110_("skill.aylelrpgjobs.smelter.generous_melt.desc.value", String.format("%.0f", getChanceForTier(cardTier) * 100.0))
                        .m_130940_(ChatFormatting.GRAY));
    }
}

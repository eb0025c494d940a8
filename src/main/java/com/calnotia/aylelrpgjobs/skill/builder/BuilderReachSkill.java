/*
 * Defines the builder reach skill, which is available from tier 2 and has a skill level from 1 to
 * 3 depending on card tier. Its reach bonus for each level comes from JobLevelingConfigLoader.
 * getDescription shows that bonus for a tier, and BuilderReachAttributeManager reads the same
 * value to set the attribute.
 */
package com.calnotia.aylelrpgjobs.skill.builder;

import com.calnotia.aylelrpgjobs.config.JobLevelingConfigLoader;
import com.calnotia.aylelrpgjobs.skill.api.IJobSkill;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;

/**
 * Allonge du Constructeur : portée de pose et de casse accrue, appliquée par {@link BuilderReachAttributeManager}.
 */
public class BuilderReachSkill implements IJobSkill {

    /**
     * BuilderReachAttributeManager finds this skill among a card's skills with contains, so it
     * depends on cards holding this same instance.
     */
    public static final BuilderReachSkill INSTANCE = new BuilderReachSkill();

    private BuilderReachSkill() {}

    @Override
    public String getId() {
        return "builder.reach";
    }

    @Override
    public String getNameKey() {
        return "skill.aylelrpgjobs.builder.reach.name";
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
        return JobLevelingConfigLoader.getBuilderReachBonus(skillLevel);
    }

    @Override
    public List<Component> getDescription(int cardTier) {
        // String.format uses the default locale, so a bonus of 1.5 can show as "1.5" or "1,5", and
        // 2 shows with one decimal place.
        return List.of(Component.m_237115_("skill.aylelrpgjobs.builder.reach.desc"),
                Component.m_237110_("skill.aylelrpgjobs.builder.reach.desc.value", String.format("%.1f", getValue(getSkillLevel(cardTier))))
                        .m_130940_(ChatFormatting.GRAY));
    }
}

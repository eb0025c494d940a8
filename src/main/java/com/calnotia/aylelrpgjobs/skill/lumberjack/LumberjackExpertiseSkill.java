/*
 * Defines a single shared lumberjack skill with id "lumberjack.expertise" that reports a required
 * card tier of 2. The card tier is turned into a skill level, and that level selects the
 * configured durability percent shown in the description; getValue just hands the level back as a
 * number.
 */
package com.calnotia.aylelrpgjobs.skill.lumberjack;

import com.calnotia.aylelrpgjobs.config.JobExpertiseConfigLoader;
import com.calnotia.aylelrpgjobs.skill.api.IJobSkill;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;

/**
 * Passive lumberjack skill with a durability bonus.
 * The bonus percent comes from config and depends on the skill level.
 */
public class LumberjackExpertiseSkill implements IJobSkill {

    /**
     * The private constructor below means this is the only instance.
     */
    public static final LumberjackExpertiseSkill INSTANCE = new LumberjackExpertiseSkill();

    private LumberjackExpertiseSkill() {
    }

    @Override
    public String getId() {
        return "lumberjack.expertise";
    }

    @Override
    public String getNameKey() {
        return "skill.aylelrpgjobs.lumberjack.expertise.name";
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
        // Tests run from the highest tier down, so tier 5 gives 3, while tier 3 fails this test
        // and returns 2 on the next line.
        if (cardTier >= 4) return 3;
        if (cardTier >= 3) return 2;
        // Any tier below 3, including zero or negative values, falls through to level 1.
        return 1;
    }

    @Override
    public double getValue(int skillLevel) {
        // The level itself is the value, widened to double, so level 2 gives 2.0.
        return skillLevel;
    }

    @Override
    public List<Component> getDescription(int cardTier) {
        // The durability percent is formatted with no decimals, rounding half up, so 12.5 shows as
        // 13.
        return List.of(
                Component.m_237115_("skill.aylelrpgjobs.lumberjack.expertise.desc"),
                Component.m_237110_("skill.aylelrpgjobs.expertise.desc.durability", String.format("%.0f", JobExpertiseConfigLoader.getDurabilityBonusPercent(getSkillLevel(cardTier))))
                        .m_130940_(ChatFormatting.GRAY)
        );
    }
}

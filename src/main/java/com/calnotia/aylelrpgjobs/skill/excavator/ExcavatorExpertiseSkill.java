package com.calnotia.aylelrpgjobs.skill.excavator;

import com.calnotia.aylelrpgjobs.config.JobExpertiseConfigLoader;
import com.calnotia.aylelrpgjobs.skill.api.IJobSkill;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;

/**
 * Excavator Expertise skill.
 * Bónus de durabilidade das ferramentas, lido de {@link JobExpertiseConfigLoader}.
 *
 * <p>Mapeamento tier &rarr; nível:</p>
 * <ul>
 *   <li>Tier 0/1/2 &rarr; nível 1</li>
 *   <li>Tier 3   &rarr; nível 2</li>
 *   <li>Tier 4+  &rarr; nível 3</li>
 * </ul>
 */
public class ExcavatorExpertiseSkill implements IJobSkill {

    public static final ExcavatorExpertiseSkill INSTANCE = new ExcavatorExpertiseSkill();

    private ExcavatorExpertiseSkill() {}

    @Override
    public String getId() {
        return "excavator.expertise";
    }

    @Override
    public String getNameKey() {
        return "skill.aylelrpgjobs.excavator.expertise.name";
    }

    @Override
    public int getRequiredTier() {
        return 2;
    }

    @Override
    public int getSkillLevel(int cardTier) {
        // Any tier below 3 maps to level 1, including 0, 1 and negative tiers, so this method
        // never returns 0 even though the required tier is 2.
        if (cardTier >= 4) {
            return 3;
        } else if (cardTier >= 3) {
            return 2;
        } else {
            // T0 + T1 + T2 → nível 1.
            return 1;
        }
    }

    @Override
    public double getValue(int skillLevel) {
        // The level itself is the value; the durability percent is looked up from config by level
        // in getDescription.
        return skillLevel;
    }

    @Override
    public List<Component> getDescription(int cardTier) {
        int level = getSkillLevel(cardTier);
        // "%.0f" prints no decimals and rounds, so a configured 12.5 is shown as 13.
        double bonus = JobExpertiseConfigLoader.getDurabilityBonusPercent(level);
        return List.of(Component.m_237115_("skill.aylelrpgjobs.excavator.expertise.desc"),
                Component.m_237110_(
                "skill.aylelrpgjobs.expertise.desc.durability",
                String.format("%.0f", bonus)).m_130940_(ChatFormatting.GRAY));
    }
}

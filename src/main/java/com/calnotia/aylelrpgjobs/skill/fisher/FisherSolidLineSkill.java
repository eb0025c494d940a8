package com.calnotia.aylelrpgjobs.skill.fisher;

import com.calnotia.aylelrpgjobs.config.JobFisherConfigLoader;
import com.calnotia.aylelrpgjobs.skill.api.IJobSkill;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;

/**
 * Fisher-specific skill: {@code fisher.solid_line} - "Linha Robusta" (T2+).
 *
 * <p>Bónus de durabilidade da linha, lido de {@code JobFisherConfigLoader}.</p>
 *
 * <ul>
 *   <li>Desbloqueada a partir do <b>Card T2</b>.</li>
 *   <li>Nível 0 até T1, nível 1 em T2, nível 2 em T3, nível 3 em T4.</li>
 * </ul>
 */
public class FisherSolidLineSkill implements IJobSkill {

    public static final FisherSolidLineSkill INSTANCE = new FisherSolidLineSkill();

    private FisherSolidLineSkill() {
    }

    @Override
    public String getId() {
        return "fisher.solid_line";
    }

    @Override
    public String getNameKey() {
        return "skill.aylelrpgjobs.fisher.solid_line.name";
    }

    @Override
    public int getRequiredTier() {
        return 2;
    }

    @Override
    public int getSkillLevel(int cardTier) {
        // Below T2 the level is 0, and the config is asked for level 0.
        if (cardTier < getRequiredTier())
            return 0;
        if (cardTier >= 4) {
            return 3;
        } else if (cardTier >= 3) {
            return 2;
        } else {
            // T2
            return 1;
        }
    }

    @Override
    public double getValue(int skillLevel) {
        return JobFisherConfigLoader.getLineDurabilityBonus(skillLevel);
    }

    /**
     * The int cast truncates toward zero, so a configured 2.9 becomes 2.
     */
    public int getBonusForTier(int cardTier) {
        return (int) getValue(getSkillLevel(cardTier));
    }

    /**
     * Descrição curta da skill.
     *
     * @param cardTier tier do Card
     * @return linhas da descrição
     */
    @Override
    public List<Component> getDescription(int cardTier) {
        // Shown as a whole number, so any fraction in the config value never reaches the tooltip.
        int bonus = getBonusForTier(cardTier);

        return List.of(Component.m_237110_(
                "skill.aylelrpgjobs.fisher.solid_line.desc.effect", bonus),
                Component.m_237115_(
                "skill.aylelrpgjobs.fisher.solid_line.desc.note")
                .m_130940_(ChatFormatting.GRAY));
    }
}

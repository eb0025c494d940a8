package com.calnotia.aylelrpgjobs.skill.fisher;

import com.calnotia.aylelrpgjobs.config.JobFisherConfigLoader;
import com.calnotia.aylelrpgjobs.skill.api.IJobSkill;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;

/**
 * Fisher-specific skill: {@code fisher.expertise} — Expertise em Pesca.
 *
 * <p>Reduz o tempo de espera da isca.</p>
 *
 * <ul>
 *   <li>Desbloqueada a partir do <b>Card T1</b>.</li>
 *   <li>Nível = tier do card, limitado a 3.</li>
 * </ul>
 *
 * <p>Os valores por nível vêm de {@code JobFisherConfigLoader}; esta classe é apenas a
 * camada de resolução de tier &rarr; skill_level.</p>
 */
public class FisherExpertiseSkill implements IJobSkill {

    public static final FisherExpertiseSkill INSTANCE = new FisherExpertiseSkill();

    private FisherExpertiseSkill() {}

    @Override
    public String getId() {
        return "fisher.expertise";
    }

    @Override
    public String getNameKey() {
        return "skill.aylelrpgjobs.fisher.expertise.name";
    }

    @Override
    public int getRequiredTier() {
        return 1;
    }

    @Override
    public int getSkillLevel(int cardTier) {
        // Below T1 the level is 0, and getValue then asks the config for level 0.
        if (cardTier < getRequiredTier()) {
            return 0;
        }
        // Scaling tier 1→1, 2→2, 3+→3
        return Math.min(3, cardTier);
    }

    @Override
    public double getValue(int skillLevel) {
        return JobFisherConfigLoader.getBiteWaitReduction(skillLevel);
    }

    /**
     * Returns a fraction of the bite wait, e.g. 0.25 for a 25% reduction.
     */
    public double getReductionForTier(int cardTier) {
        return getValue(getSkillLevel(cardTier));
    }

    @Override
    public List<Component> getDescription(int cardTier) {
        double fraction = getReductionForTier(cardTier);
        String percent = formatPercent(fraction);

        return List.of(Component.m_237110_(
                "skill.aylelrpgjobs.fisher.expertise.desc.effect", percent),
                Component.m_237115_(
                "skill.aylelrpgjobs.fisher.expertise.desc.note")
                .m_130940_(ChatFormatting.GRAY));
    }

    /**
     * Whole percents print without decimals and others print with one decimal: 0.25 gives "25",
     * 0.125 gives "12.5", and 0.1234 gives "12.3".
     */
    static String formatPercent(double fraction) {
        double percent = Math.round(fraction * 1000.0) / 10.0; // to one decimal first: 0.07 * 100 is 7.000000000000001
        if (percent == Math.rint(percent)) {
            return String.valueOf((int) percent);
        }
        return String.valueOf(Math.round(percent * 10.0) / 10.0);
    }
}

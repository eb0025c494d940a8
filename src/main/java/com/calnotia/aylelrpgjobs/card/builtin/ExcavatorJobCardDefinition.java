/*
 * Defines the basic-rarity excavator job card, with its id and translation keys fixed in the
 * constructor. Its skill list grows with the card tier through two thresholds read from the skill
 * singletons. The maximum job level is inherited: card tier times the configured levels per tier.
 */
package com.calnotia.aylelrpgjobs.card.builtin;

import com.calnotia.aylelrpgjobs.api.style.JobTooltipStyle;
import com.calnotia.aylelrpgjobs.card.JobCardDefinition;
import com.calnotia.aylelrpgjobs.skill.api.IJobSkill;
import com.calnotia.aylelrpgjobs.skill.excavator.ExcavatorExpertiseSkill;
import com.calnotia.aylelrpgjobs.skill.excavator.ExcavatorHarvestSkill;

import java.util.Collections;
import java.util.List;

/**
 * Carte de l'Excavateur — BASIQUE.
 * <p>
 * Skills : {@link ExcavatorHarvestSkill}, puis {@link ExcavatorExpertiseSkill}.
 */
public class ExcavatorJobCardDefinition extends JobCardDefinition {

    public ExcavatorJobCardDefinition() {
        super(
            "excavator",
            "aylelrpgjobs.card.excavator.name",
            JobTooltipStyle.Rarity.BASIQUE,
            "tooltip.aylelrpgjobs.card.excavator.rp"
        );
    }

    /**
     * {@link ExcavatorHarvestSkill} à partir de son palier requis, puis {@link ExcavatorExpertiseSkill} en plus.
     */
    @Override
    public List<IJobSkill> getSkillsForTier(int cardTier) {
        // Below the harvest skill's required tier the card grants nothing, and a shared immutable
        // empty list is returned.
        if (cardTier < ExcavatorHarvestSkill.INSTANCE.getRequiredTier()) return Collections.emptyList();
        // Expertise is only reached once harvest passes, so it never appears alone. For example,
        // if harvest needs tier 1 and expertise tier 3, tier 2 gives only harvest.
        if (cardTier < ExcavatorExpertiseSkill.INSTANCE.getRequiredTier()) return List.of(ExcavatorHarvestSkill.INSTANCE);
        // Both skills are returned in an immutable list, with harvest first.
        return List.of(ExcavatorHarvestSkill.INSTANCE, ExcavatorExpertiseSkill.INSTANCE);
    }
}

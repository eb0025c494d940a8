/*
 * Defines the fisher job card, a COMMUN_RARE card. Its single unnumbered roleplay key goes
 * straight to the base class, and the class does not override getRpDescriptionKeys. It adds a
 * habitat rule note and the skills unlocked by the card's tier.
 */
package com.calnotia.aylelrpgjobs.card.builtin;

import com.calnotia.aylelrpgjobs.api.style.JobTooltipStyle;
import com.calnotia.aylelrpgjobs.card.JobCardDefinition;
import com.calnotia.aylelrpgjobs.skill.api.IJobSkill;
import com.calnotia.aylelrpgjobs.skill.fisher.FisherExpertiseSkill;
import com.calnotia.aylelrpgjobs.skill.fisher.FisherSolidLineSkill;

import java.util.ArrayList;
import java.util.List;

/** The fisher job card: {@code aylelrpgjobs:fisher_card}, with a single roleplay-description line. */
public class FisherJobCardDefinition extends JobCardDefinition
{
    public FisherJobCardDefinition()
    {
        super("fisher", "aylelrpgjobs.card.fisher.name",
            JobTooltipStyle.Rarity.COMMUN_RARE,
            "tooltip.aylelrpgjobs.card.fisher.rp");
    }

    //region Rich-tooltip content (spécifique Poissonier)

    @Override
    public List<IJobSkill> getSkillsForTier(int cardTier)
    {
        List<IJobSkill> skills = new ArrayList<>();
        // The skills are checked in a fixed order, expertise then solid line. Each is added once
        // cardTier is at least its required tier, so a tier below both gives an empty list.
        if (cardTier >= FisherExpertiseSkill.INSTANCE.getRequiredTier())
            skills.add(FisherExpertiseSkill.INSTANCE);
        if (cardTier >= FisherSolidLineSkill.INSTANCE.getRequiredTier())
            skills.add(FisherSolidLineSkill.INSTANCE);
        return skills;
    }

    @Override
    public List<String> getRuleNoteKeys()
    {
        return List.of("tooltip.aylelrpgjobs.card.fisher.note.habitats");
    }

    //endregion
}

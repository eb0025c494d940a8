/*
 * Defines the apothecary job card, a RARE card with seven numbered roleplay lines, two rule notes
 * and the skills its tier unlocks. The constructor gives the base class the id, the name key, the
 * rarity and the first roleplay key. The overrides then build the tooltip content each time they
 * are called, with new roleplay and skill lists on every call.
 */
package com.calnotia.aylelrpgjobs.card.builtin;

import com.calnotia.aylelrpgjobs.api.style.JobTooltipStyle;
import com.calnotia.aylelrpgjobs.card.JobCardDefinition;
import com.calnotia.aylelrpgjobs.skill.api.IJobSkill;
import com.calnotia.aylelrpgjobs.skill.apothecary.ApothecaryDistillationSkill;
import com.calnotia.aylelrpgjobs.skill.apothecary.ApothecaryMasterExpertiseSkill;

import java.util.ArrayList;
import java.util.List;

/** The apothecary job card: {@code aylelrpgjobs:apothecary_card}, with its distillation and master expertise skills. */
public class ApothecaryJobCardDefinition extends JobCardDefinition
{
    private static final String RP_KEY_PREFIX = "tooltip.aylelrpgjobs.card.apothecary.rp.";
    /** the number of roleplay-description lines, one key per line. */
    private static final int RP_LINE_COUNT = 7;

    public ApothecaryJobCardDefinition()
    {
        super("apothecary", "aylelrpgjobs.card.apothecary.name",
            JobTooltipStyle.Rarity.RARE,
            "tooltip.aylelrpgjobs.card.apothecary.rp.1");
    }

    //region Rich-tooltip content (spécifique Alchimiste)

    @Override
    public List<String> getRpDescriptionKeys()
    {
        List<String> list = new ArrayList<>(RP_LINE_COUNT);
        // The index runs from 1 to RP_LINE_COUNT inclusive, so the keys end in ".rp.1" through
        // ".rp.7". The first of these matches the key passed to the constructor.
        for (int index = 1; index <= RP_LINE_COUNT; ++index)
        {
            list.add(RP_KEY_PREFIX + index);
        }
        return list;
    }

    @Override
    public List<IJobSkill> getSkillsForTier(int cardTier)
    {
        List<IJobSkill> skills = new ArrayList<>();
        // Each skill is tested against its own required tier, in a fixed order: distillation, then
        // master expertise. A tier below both thresholds gives an empty list.
        if (cardTier >= ApothecaryDistillationSkill.INSTANCE.getRequiredTier())
            skills.add(ApothecaryDistillationSkill.INSTANCE);
        if (cardTier >= ApothecaryMasterExpertiseSkill.INSTANCE.getRequiredTier())
            skills.add(ApothecaryMasterExpertiseSkill.INSTANCE);
        return skills;
    }

    @Override
    public List<String> getRuleNoteKeys()
    {
        return List.of("tooltip.aylelrpgjobs.card.apothecary.note.own_stands", "tooltip.aylelrpgjobs.card.apothecary.note.presence");
    }

    //endregion
}

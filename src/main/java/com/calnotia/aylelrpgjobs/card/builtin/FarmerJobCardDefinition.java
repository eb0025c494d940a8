package com.calnotia.aylelrpgjobs.card.builtin;

import com.calnotia.aylelrpgjobs.api.style.JobTooltipStyle;
import com.calnotia.aylelrpgjobs.card.JobCardDefinition;
import com.calnotia.aylelrpgjobs.skill.api.IJobSkill;
import com.calnotia.aylelrpgjobs.skill.farmer.FarmerBlessingSkill;
import com.calnotia.aylelrpgjobs.skill.farmer.FarmerReplantSkill;

import java.util.Collections;
import java.util.List;

/**
 * Carte du Fermier — COMMUN.
 * <p>
 * Skills : {@link FarmerBlessingSkill}, puis {@link FarmerReplantSkill}.
 */
public class FarmerJobCardDefinition extends JobCardDefinition {

    public FarmerJobCardDefinition() {
        super(
            "farmer",
            "aylelrpgjobs.card.farmer.name",
            JobTooltipStyle.Rarity.COMMUN,
            "tooltip.aylelrpgjobs.card.farmer.rp"
        );
    }

    /**
     * {@link FarmerBlessingSkill} à partir de son palier requis, puis {@link FarmerReplantSkill} en plus.
     */
    @Override
    public List<IJobSkill> getSkillsForTier(int cardTier) {
        // Below Blessing's required tier the list is empty. Replant only comes alongside Blessing,
        // so Replant cannot appear before Blessing's tier even if its own tier is lower. Returned
        // lists are immutable.
        if (cardTier < FarmerBlessingSkill.INSTANCE.getRequiredTier()) return Collections.emptyList();
        if (cardTier < FarmerReplantSkill.INSTANCE.getRequiredTier()) return List.of(FarmerBlessingSkill.INSTANCE);
        return List.of(FarmerBlessingSkill.INSTANCE, FarmerReplantSkill.INSTANCE);
    }
}

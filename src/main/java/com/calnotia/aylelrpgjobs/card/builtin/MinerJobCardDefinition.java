package com.calnotia.aylelrpgjobs.card.builtin;

import com.calnotia.aylelrpgjobs.api.style.JobTooltipStyle;
import com.calnotia.aylelrpgjobs.card.JobCardDefinition;
import com.calnotia.aylelrpgjobs.skill.api.IJobSkill;
import com.calnotia.aylelrpgjobs.skill.miner.MinerExpertiseSkill;
import com.calnotia.aylelrpgjobs.skill.miner.MinerHarvestSkill;

import java.util.Collections;
import java.util.List;

/**
 * Carte du Mineur — BASIQUE.
 * <p>
 * Skills : {@link MinerHarvestSkill}, puis {@link MinerExpertiseSkill}.
 */
public class MinerJobCardDefinition extends JobCardDefinition {

    public MinerJobCardDefinition() {
        super(
            "miner",
            "aylelrpgjobs.card.miner.name",
            JobTooltipStyle.Rarity.BASIQUE,
            "tooltip.aylelrpgjobs.card.miner.rp"
        );
    }

    /** {@link MinerHarvestSkill} à partir de son palier requis, puis {@link MinerExpertiseSkill} en plus. */
    @Override
    public List<IJobSkill> getSkillsForTier(int cardTier) {
        // Below Harvest's required tier the result is empty. Expertise only appears together with
        // Harvest, so a lower Expertise tier cannot unlock it early. Returned lists are immutable.
        if (cardTier < MinerHarvestSkill.INSTANCE.getRequiredTier()) return Collections.emptyList();
        if (cardTier < MinerExpertiseSkill.INSTANCE.getRequiredTier()) return List.of(MinerHarvestSkill.INSTANCE);
        return List.of(MinerHarvestSkill.INSTANCE, MinerExpertiseSkill.INSTANCE);
    }
}

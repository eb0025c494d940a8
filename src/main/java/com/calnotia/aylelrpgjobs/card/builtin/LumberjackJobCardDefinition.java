/*
 * Defines the basic-rarity lumberjack card, built like the excavator one. The constructor fixes
 * the id, the name and description keys and the rarity. Skills unlock in two stages taken from
 * each skill singleton's required tier, and the maximum level comes from the inherited
 * tier-times-config formula.
 */
package com.calnotia.aylelrpgjobs.card.builtin;

import com.calnotia.aylelrpgjobs.api.style.JobTooltipStyle;
import com.calnotia.aylelrpgjobs.card.JobCardDefinition;
import com.calnotia.aylelrpgjobs.skill.api.IJobSkill;
import com.calnotia.aylelrpgjobs.skill.lumberjack.LumberjackExpertiseSkill;
import com.calnotia.aylelrpgjobs.skill.lumberjack.LumberjackHarvestSkill;

import java.util.Collections;
import java.util.List;

/**
 * Carte du Bûcheron — BASIQUE.
 * <p>
 * Skills : {@link LumberjackHarvestSkill}, puis {@link LumberjackExpertiseSkill}.
 */
public class LumberjackJobCardDefinition extends JobCardDefinition {

    public LumberjackJobCardDefinition() {
        super(
            "lumberjack",
            "aylelrpgjobs.card.lumberjack.name",
            JobTooltipStyle.Rarity.BASIQUE,
            "tooltip.aylelrpgjobs.card.lumberjack.rp"
        );
    }

    /**
     * {@link LumberjackHarvestSkill} à partir de son palier requis, puis {@link LumberjackExpertiseSkill} en plus.
     */
    @Override
    public List<IJobSkill> getSkillsForTier(int cardTier) {
        // A card tier under the harvest threshold yields an empty immutable list, so callers can
        // iterate without a null check.
        if (cardTier < LumberjackHarvestSkill.INSTANCE.getRequiredTier()) return Collections.emptyList();
        // Between the two thresholds only harvest is granted. Expertise is checked only after
        // harvest, so a lower expertise tier alone would still give nothing.
        if (cardTier < LumberjackExpertiseSkill.INSTANCE.getRequiredTier()) return List.of(LumberjackHarvestSkill.INSTANCE);
        // At or above both thresholds, both skills are returned, harvest before expertise, in an
        // immutable list.
        return List.of(LumberjackHarvestSkill.INSTANCE, LumberjackExpertiseSkill.INSTANCE);
    }
}

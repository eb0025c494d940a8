/*
 * Defines the smelter card with COMMUN_RARE rarity. Unlike the staged cards, each of its two
 * skills is tested on its own, so either can be active without the other. It also supplies one
 * rule-note translation key for display alongside the card.
 */
package com.calnotia.aylelrpgjobs.card.builtin;

import com.calnotia.aylelrpgjobs.api.style.JobTooltipStyle;
import com.calnotia.aylelrpgjobs.card.JobCardDefinition;
import com.calnotia.aylelrpgjobs.skill.api.IJobSkill;
import com.calnotia.aylelrpgjobs.skill.smelter.SmelterExpertiseSkill;
import com.calnotia.aylelrpgjobs.skill.smelter.SmelterGenerousMeltSkill;

import java.util.ArrayList;
import java.util.List;

/**
 * Carte du Fondeur / Forgeron — COMMUN_RARE.
 * <p>
 * Skills : {@link SmelterExpertiseSkill} et {@link SmelterGenerousMeltSkill}, chacun
 * débloqué à son palier requis.
 */
public class SmelterJobCardDefinition extends JobCardDefinition {

    public SmelterJobCardDefinition() {
        super(
            "smelter",
            "aylelrpgjobs.card.smelter.name",
            JobTooltipStyle.Rarity.COMMUN_RARE,
            "tooltip.aylelrpgjobs.card.smelter.rp"
        );
    }

    @Override
    public List<IJobSkill> getSkillsForTier(int cardTier) {
        // A fresh mutable list is built on each call, so one caller's changes never reach another.
        List<IJobSkill> skills = new ArrayList<>();
        // The two checks are independent and their order fixes the list order, expertise first.
        // For example, if expertise needs tier 2 and generous melt tier 1, tier 1 yields only
        // generous melt.
        if (cardTier >= SmelterExpertiseSkill.INSTANCE.getRequiredTier())    skills.add(SmelterExpertiseSkill.INSTANCE);
        if (cardTier >= SmelterGenerousMeltSkill.INSTANCE.getRequiredTier()) skills.add(SmelterGenerousMeltSkill.INSTANCE);
        return skills;
    }

    @Override
    public List<String> getRuleNoteKeys() {
        // A single fixed note key is returned in an immutable list, whatever the tier.
        return List.of("tooltip.aylelrpgjobs.card.smelter.note.own_furnaces");
    }
}

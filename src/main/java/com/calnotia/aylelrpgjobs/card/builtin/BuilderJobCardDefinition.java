package com.calnotia.aylelrpgjobs.card.builtin;

import com.calnotia.aylelrpgjobs.api.style.JobTooltipStyle;
import com.calnotia.aylelrpgjobs.card.JobCardDefinition;
import com.calnotia.aylelrpgjobs.skill.api.IJobSkill;
import com.calnotia.aylelrpgjobs.skill.builder.BuilderReachSkill;
import com.calnotia.aylelrpgjobs.skill.builder.BuilderUnbreakableBlocksSkill;

import java.util.ArrayList;
import java.util.List;

/**
 * Carte du Constructeur — LÉGENDAIRE.
 * <p>
 * Skills : {@link BuilderUnbreakableBlocksSkill} et {@link BuilderReachSkill}, chacun
 * débloqué à son palier requis.
 */
public class BuilderJobCardDefinition extends JobCardDefinition {

    public BuilderJobCardDefinition() {
        super(
            "builder",
            "aylelrpgjobs.card.builder.name",
            JobTooltipStyle.Rarity.LEGENDAIRE,
            "tooltip.aylelrpgjobs.card.builder.rp"
        );
    }

    /**
     * Les deux compétences du constructeur — blocs incassables et allonge accrue.
     */
    @Override
    public List<IJobSkill> getSkillsForTier(int cardTier) {
        // Each skill is tested against its own required tier, so either can be present without the
        // other. A new mutable list is built on every call, with unbreakable blocks before reach.
        List<IJobSkill> skills = new ArrayList<>();
        if (cardTier >= BuilderUnbreakableBlocksSkill.INSTANCE.getRequiredTier()) {
            skills.add(BuilderUnbreakableBlocksSkill.INSTANCE);
        }
        if (cardTier >= BuilderReachSkill.INSTANCE.getRequiredTier()) {
            skills.add(BuilderReachSkill.INSTANCE);
        }
        return skills;
    }
}

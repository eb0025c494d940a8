/*
 * Defines the hunter job card, a COMMUN_RARE card with four numbered roleplay lines and one rule
 * note on hostile targets. It also lists the bounty and heart harvest skills, each gated by the
 * card's tier. The constructor hands the base class the first roleplay key, and
 * getRpDescriptionKeys rebuilds all four keys from the same prefix.
 */
package com.calnotia.aylelrpgjobs.card.builtin;

import com.calnotia.aylelrpgjobs.api.style.JobTooltipStyle;
import com.calnotia.aylelrpgjobs.card.JobCardDefinition;
import com.calnotia.aylelrpgjobs.skill.api.IJobSkill;
import com.calnotia.aylelrpgjobs.skill.hunter.HunterBountySkill;
import com.calnotia.aylelrpgjobs.skill.hunter.HunterHeartHarvestSkill;

import java.util.ArrayList;
import java.util.List;

/** The hunter job card: {@code aylelrpgjobs:hunter_card}, and its two skills (bounty + heart harvest). */
public class HunterJobCardDefinition extends JobCardDefinition
{
    /**
     * The prefix joined with 1 to RP_LINE_COUNT gives ".rp.1" through ".rp.4". Changing the count
     * needs a matching translation key for every new line.
     */
    private static final String RP_KEY_PREFIX = "tooltip.aylelrpgjobs.card.hunter.rp.";
    private static final int RP_LINE_COUNT = 4;

    public HunterJobCardDefinition()
    {
        super("hunter", "aylelrpgjobs.card.hunter.name",
            JobTooltipStyle.Rarity.COMMUN_RARE,
            "tooltip.aylelrpgjobs.card.hunter.rp.1");
    }

    @Override
    public List<String> getRpDescriptionKeys()
    {
        List<String> keys = new ArrayList<>(RP_LINE_COUNT);
        // The loop is 1-based and inclusive, so a count of 4 yields exactly four keys. The list is
        // presized to that count.
        for (int i = 1; i <= RP_LINE_COUNT; i++)
            keys.add(RP_KEY_PREFIX + i);
        return keys;
    }

    @Override
    public List<IJobSkill> getSkillsForTier(int cardTier)
    {
        List<IJobSkill> skills = new ArrayList<>();
        // Bounty is checked before heart harvest, and each is added only when cardTier reaches
        // that skill's required tier.
        if (cardTier >= HunterBountySkill.INSTANCE.getRequiredTier())
            skills.add(HunterBountySkill.INSTANCE);
        if (cardTier >= HunterHeartHarvestSkill.INSTANCE.getRequiredTier())
            skills.add(HunterHeartHarvestSkill.INSTANCE);
        return skills;
    }

    @Override
    public List<String> getRuleNoteKeys()
    {
        return List.of("tooltip.aylelrpgjobs.card.hunter.note.hostile");
    }
}

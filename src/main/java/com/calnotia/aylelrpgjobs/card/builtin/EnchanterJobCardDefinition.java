package com.calnotia.aylelrpgjobs.card.builtin;

import com.calnotia.aylelrpgjobs.api.style.JobTooltipStyle;
import com.calnotia.aylelrpgjobs.card.JobCardDefinition;
import com.calnotia.aylelrpgjobs.skill.api.IJobSkill;
import com.calnotia.aylelrpgjobs.skill.enchanter.EnchanterArcanePowerSkill;
import com.calnotia.aylelrpgjobs.skill.enchanter.EnchanterOverEnchantmentSkill;

import java.util.ArrayList;
import java.util.List;

/** The enchanter job card: {@code aylelrpgjobs:enchanter_card}. */
public class EnchanterJobCardDefinition extends JobCardDefinition
{
    /**
     * Keys are this prefix plus a one-based line number, e.g. the fifth line's key ends in "rp.5".
     */
    private static final String RP_KEY_PREFIX = "tooltip.aylelrpgjobs.card.enchanter.rp.";
    /** the number of roleplay-description lines, one key per line. */
    private static final int RP_LINE_COUNT = 5;

    public EnchanterJobCardDefinition()
    {
        // The last argument is the same key that getRpDescriptionKeys builds for index 1.
        super("enchanter", "aylelrpgjobs.card.enchanter.name",
            JobTooltipStyle.Rarity.RARE,
            "tooltip.aylelrpgjobs.card.enchanter.rp.1");
    }

    //region Rich-tooltip content (spécifique Enchanteur)

    @Override
    public List<String> getRpDescriptionKeys()
    {
        List<String> list = new ArrayList<>(RP_LINE_COUNT);
        // One-based and inclusive: a count of 5 gives rp.1 to rp.5, in that order.
        for (int index = 1; index <= RP_LINE_COUNT; ++index)
        {
            list.add(RP_KEY_PREFIX + index);
        }
        return list;
    }

    /** the skills opened by this card — the two Enchanter skills, gated by their {@link IJobSkill#getRequiredTier() required tier}. */
    @Override
    public List<IJobSkill> getSkillsForTier(int cardTier)
    {
        List<IJobSkill> skills = new ArrayList<>();
        // The two tiers are compared independently, so a low tier can unlock only the second
        // skill, or neither; the result is then empty.
        if (cardTier >= EnchanterArcanePowerSkill.INSTANCE.getRequiredTier())
            skills.add(EnchanterArcanePowerSkill.INSTANCE);
        if (cardTier >= EnchanterOverEnchantmentSkill.INSTANCE.getRequiredTier())
            skills.add(EnchanterOverEnchantmentSkill.INSTANCE);
        return skills;
    }

    @Override
    public List<String> getRuleNoteKeys()
    {
        return List.of("tooltip.aylelrpgjobs.card.enchanter.note.table");
    }

    //endregion
}

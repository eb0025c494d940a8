/*
 * Defines the apothecary master expertise skill as a shared singleton that maps card tiers 2–4
 * onto levels 1–3 and reads the potency fraction for each level from JobApothecaryConfigLoader.
 * getDescription builds three tooltip lines: the potency as a percent, a gray detail line whose
 * key depends on whether aylelrpgleveling is loaded, and a gray line with the configured
 * apothecary radius. NBT_POTION_POTENCY is only declared here as a public key.
 */
package com.calnotia.aylelrpgjobs.skill.apothecary;

import com.calnotia.aylelrpgjobs.config.JobApothecaryConfigLoader;
import com.calnotia.aylelrpgjobs.skill.api.IJobSkill;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraftforge.fml.ModList;

public class ApothecaryMasterExpertiseSkill implements IJobSkill {

    public static final ApothecaryMasterExpertiseSkill INSTANCE = new ApothecaryMasterExpertiseSkill();

    /** ItemStack tag key for potion potency. */
    public static final String NBT_POTION_POTENCY = "aylelrpg_potency";

    private static final String LEVELING_MOD_ID = "aylelrpgleveling";

    private ApothecaryMasterExpertiseSkill() {}

    @Override public String getId() { return "apothecary.master_expertise"; }
    @Override public String getNameKey() { return "skill.aylelrpgjobs.apothecary.master_expertise.name"; }
    @Override public int getRequiredTier() { return 2; }

    /** Tier 2 -> level 1, tier 3 -> level 2, tier 4 -> level 3; below the threshold -> 0. */
    @Override
    public int getSkillLevel(int cardTier) {
        // Tier 1 and below give level 0 because the required tier is 2, and tiers above 4 stay at
        // level 3.
        if (cardTier < getRequiredTier()) return 0;
        if (cardTier >= 4) return 3;
        if (cardTier >= 3) return 2;
        return 1;
    }

    /** Potency fraction read from config. */
    @Override
    public double getValue(int skillLevel) {
        return JobApothecaryConfigLoader.getMasterExpertisePotency(skillLevel);
    }

    /** Potency for a card tier. */
    public double getPotencyForTier(int cardTier) {
        return getValue(getSkillLevel(cardTier));
    }

    @Override
    public List<Component> getDescription(int cardTier) {
        // The mod check runs each time a description is built, so the detail line follows the mod
        // list of the running game.
        boolean levelingLoaded = ModList.get().isLoaded(LEVELING_MOD_ID);
        Component detail = levelingLoaded
                ? Component.m_237115_("skill.aylelrpgjobs.apothecary.master_expertise.desc.detail")
                : Component.m_237115_("skill.aylelrpgjobs.apothecary.master_expertise.desc.requires");
        return List.of(
                Component.m_237110_("skill.aylelrpgjobs.apothecary.master_expertise.desc.effect",
                        formatPercent(getPotencyForTier(cardTier))),
                detail.m_6881_().m_130940_(ChatFormatting.GRAY),
                Component.m_237110_("skill.aylelrpgjobs.apothecary.master_expertise.desc.presence",
                        String.valueOf(JobApothecaryConfigLoader.getApothecaryRadius()))
                        .m_130940_(ChatFormatting.GRAY));
    }

    private static String formatPercent(double fraction) {
        // Rounds to tenths of a percent: 0.125 → 125 → 12.5 → "12.5", and 0.2 → 200 → 20.0 → "20".
        double percent = Math.round(fraction * 1000.0) / 10.0; // to one decimal first: 0.07 * 100 is 7.000000000000001
        if (percent == Math.rint(percent)) return String.valueOf((int) percent);
        return String.valueOf(Math.round(percent * 10.0) / 10.0);
    }
}

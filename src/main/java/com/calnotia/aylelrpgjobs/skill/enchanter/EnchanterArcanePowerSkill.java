/*
 * Defines the enchanter arcane power skill as a shared singleton. Card tiers 1–3 map to levels
 * 1–3, and the level picks a power fraction from JobEnchanterConfigLoader. getDescription shows
 * that fraction as a percent, plus a gray line whose key depends on whether aylelrpgleveling is
 * loaded. formatPercent is package-visible so that EnchanterOverEnchantmentSkill can reuse it for
 * its chance line.
 */
package com.calnotia.aylelrpgjobs.skill.enchanter;

import com.calnotia.aylelrpgjobs.config.JobEnchanterConfigLoader;
import com.calnotia.aylelrpgjobs.skill.api.IJobSkill;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraftforge.fml.ModList;

public class EnchanterArcanePowerSkill implements IJobSkill {

    public static final EnchanterArcanePowerSkill INSTANCE = new EnchanterArcanePowerSkill();

    /** ItemStack tag key for enchant potency. */
    public static final String NBT_ENCHANT_POTENCY = "aylelrpg_enchant_potency";

    private static final String LEVELING_MOD_ID = "aylelrpgleveling";

    private EnchanterArcanePowerSkill() {}

    @Override public String getId() { return "enchanter.arcane_power"; }
    @Override public String getNameKey() { return "skill.aylelrpgjobs.enchanter.arcane_power.name"; }
    @Override public int getRequiredTier() { return 1; }

    /** Tier 1 -> level 1, tier 2 -> level 2, tier 3 -> level 3; below the threshold -> 0. */
    @Override
    public int getSkillLevel(int cardTier) {
        // Tier 0 or a negative tier gives level 0. Tiers above 3 are capped at level 3, e.g. tier
        // 5 reads the same config value as tier 3.
        if (cardTier < getRequiredTier()) return 0;
        if (cardTier >= 3) return 3;
        if (cardTier >= 2) return 2;
        return 1;
    }

    /** Power fraction read from config. */
    @Override
    public double getValue(int skillLevel) {
        return JobEnchanterConfigLoader.getArcanePower(skillLevel);
    }

    /** Power for a card tier. */
    public double getPowerForTier(int cardTier) {
        return getValue(getSkillLevel(cardTier));
    }

    @Override
    public List<Component> getDescription(int cardTier) {
        boolean levelingLoaded = ModList.get().isLoaded(LEVELING_MOD_ID);
        Component detail = levelingLoaded
                ? Component.m_237115_("skill.aylelrpgjobs.enchanter.arcane_power.desc.detail")
                : Component.m_237115_("skill.aylelrpgjobs.enchanter.arcane_power.desc.requires");
        return List.of(
                Component.m_237110_("skill.aylelrpgjobs.enchanter.arcane_power.desc.effect",
                        formatPercent(getPowerForTier(cardTier))),
                detail.m_6881_().m_130940_(ChatFormatting.GRAY));
    }

    /**
     * Rounds to tenths of a percent before printing: 0.25 → 250 → 25.0 → "25", while 0.0625 → 62.5
     * rounds to 63 → 6.3 → "6.3".
     */
    static String formatPercent(double fraction) {
        double percent = Math.round(fraction * 1000.0) / 10.0; // to one decimal first: 0.07 * 100 is 7.000000000000001
        if (percent == Math.rint(percent)) return String.valueOf((int) percent);
        return String.valueOf(Math.round(percent * 10.0) / 10.0);
    }
}

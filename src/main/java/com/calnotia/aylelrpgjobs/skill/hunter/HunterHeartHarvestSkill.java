/*
 * Turns the hunter's card tier into a skill level and reads that level's heart-harvest chance from
 * config. It also formats that chance as a percentage in tooltip lines. The tier check in
 * `getSkillLevel` feeds both `getValue` and `getChanceForTier`.
 */
package com.calnotia.aylelrpgjobs.skill.hunter;

import com.calnotia.aylelrpgjobs.config.JobHunterConfigLoader;
import com.calnotia.aylelrpgjobs.skill.api.IJobSkill;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;

/**
 * Hunter-specific skill: {@code hunter.heart_harvest} — Coração da Presa (T2+).
 *
 * <p>Chance por nível lida de {@link JobHunterConfigLoader#getHeartHarvestChance(int)}.
 * Nível 1 em T2, nível 2 em T3, nível 3 em T4+.</p>
 */
public class HunterHeartHarvestSkill implements IJobSkill {

    /**
     * Shared singleton; the private constructor prevents any other instance.
     */
    public static final HunterHeartHarvestSkill INSTANCE = new HunterHeartHarvestSkill();

    private HunterHeartHarvestSkill() {}

    @Override
    public String getId() {
        return "hunter.heart_harvest";
    }

    @Override
    public String getNameKey() {
        return "skill.aylelrpgjobs.hunter.heart_harvest.name";
    }

    @Override
    public int getRequiredTier() {
        return 2;
    }

    @Override
    public int getSkillLevel(int cardTier) {
        // Below T2 the level is 0, and `getValue(0)` then returns whatever the config holds for
        // level 0.
        if (cardTier < getRequiredTier()) {
            return 0;
        }
        if (cardTier >= 4) {
            return 3;
        } else if (cardTier >= 3) {
            return 2;
        } else {
            return 1;
        }
    }

    @Override
    public double getValue(int skillLevel) {
        return JobHunterConfigLoader.getHeartHarvestChance(skillLevel);
    }

    /** Chance (fração) para o tier do card. */
    public double getChanceForTier(int cardTier) {
        // Example: T3 → level 2 → the configured chance for level 2.
        return getValue(getSkillLevel(cardTier));
    }

    @Override
    public List<Component> getDescription(int cardTier) {
        return List.of(Component.m_237110_("skill.aylelrpgjobs.hunter.heart_harvest.desc.effect",
                formatPercent(getChanceForTier(cardTier))),
                Component.m_237115_("skill.aylelrpgjobs.hunter.heart_harvest.desc.note")
                .m_130940_(ChatFormatting.GRAY));
    }

    /**
     * Rounds to two decimals. Example: 0.125 → 1250/100 = 12.5 → "12.5", and 0.15 → 15.0 → "15"
     * with no ".0". The result has no "%" sign; the translation supplies it.
     */
    static String formatPercent(double fraction) {
        double percent = Math.round(fraction * 10000.0) / 100.0;
        if (percent == Math.rint(percent)) {
            return String.valueOf((int) percent);
        }
        return String.valueOf(percent);
    }
}

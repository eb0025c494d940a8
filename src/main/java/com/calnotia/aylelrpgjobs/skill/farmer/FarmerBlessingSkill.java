package com.calnotia.aylelrpgjobs.skill.farmer;

import com.calnotia.aylelrpgjobs.skill.api.IJobSkill;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;

/**
 * Bénédiction du Fermier : les drops d'un bloc cassé tombent une seconde fois, selon sa chance.
 * <p>
 * Aucune config ne porte ces valeurs : la chance, en pourcentage (0–100), est tenue ici par niveau.
 */
public class FarmerBlessingSkill implements IJobSkill {

    public static final FarmerBlessingSkill INSTANCE = new FarmerBlessingSkill();

    /** Chance en pourcentage, indexée par niveau (0 = sous le palier requis). */
    private static final double[] PERCENT_BY_LEVEL = {0.0, 10.0, 20.0, 30.0};

    private FarmerBlessingSkill() {}

    @Override
    public String getId() {
        return "farmer.blessing";
    }

    @Override
    public String getNameKey() {
        return "skill.aylelrpgjobs.farmer.blessing.name";
    }

    @Override
    public int getRequiredTier() {
        return 1;
    }

    /** 0 sous le palier requis, puis 1 jusqu'au palier 2, 2 au palier 3, 3 à partir du palier 4. */
    @Override
    public int getSkillLevel(int cardTier) {
        if (cardTier < getRequiredTier()) return 0;
        if (cardTier >= 4) return 3;
        if (cardTier >= 3) return 2;
        return 1;
    }

    /** Chance en pourcentage (0–100), lue comme {@code random * 100 < valeur}. */
    @Override
    public double getValue(int skillLevel) {
        return PERCENT_BY_LEVEL[Math.max(0, Math.min(skillLevel, PERCENT_BY_LEVEL.length - 1))];
    }

    @Override
    public List<Component> getDescription(int cardTier) {
        return List.of(Component.m_237115_("skill.aylelrpgjobs.farmer.blessing.desc"),
                Component.m_237110_("skill.aylelrpgjobs.farmer.blessing.desc.chance",
                        String.format("%.0f", getValue(getSkillLevel(cardTier)))).m_130940_(ChatFormatting.GRAY));
    }
}

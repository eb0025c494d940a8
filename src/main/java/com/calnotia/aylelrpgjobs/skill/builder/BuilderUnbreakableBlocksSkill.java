package com.calnotia.aylelrpgjobs.skill.builder;

import com.calnotia.aylelrpgjobs.config.JobLevelingConfigLoader;
import com.calnotia.aylelrpgjobs.skill.api.IJobSkill;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;

/**
 * Blocs incassables du Constructeur : en mode Fondations, les blocs posés sont ancrés, jusqu'au quota du palier.
 */
public class BuilderUnbreakableBlocksSkill implements IJobSkill {

    public static final BuilderUnbreakableBlocksSkill INSTANCE = new BuilderUnbreakableBlocksSkill();

    private BuilderUnbreakableBlocksSkill() {}

    @Override
    public String getId() {
        return "builder.unbreakable_blocks";
    }

    @Override
    public String getNameKey() {
        return "skill.aylelrpgjobs.builder.unbreakable_blocks.name";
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

    @Override
    public double getValue(int skillLevel) {
        return JobLevelingConfigLoader.getBuilderQuota(skillLevel);
    }

    /** Nombre de blocs que le mode Fondations peut ancrer pour un palier de carte. */
    public int getQuotaForTier(int cardTier) {
        return JobLevelingConfigLoader.getBuilderQuota(getSkillLevel(cardTier));
    }

    @Override
    public List<Component> getDescription(int cardTier) {
        return List.of(Component.m_237115_("skill.aylelrpgjobs.builder.unbreakable_blocks.desc"),
                Component.m_237110_("skill.aylelrpgjobs.builder.unbreakable_blocks.desc.value", String.valueOf(getQuotaForTier(cardTier)))
                        .m_130940_(ChatFormatting.GRAY));
    }
}

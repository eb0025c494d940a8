package com.calnotia.aylelrpgjobs.skill.miner;

import com.calnotia.aylelrpgjobs.config.JobHarvestConfigLoader;
import com.calnotia.aylelrpgjobs.skill.api.IJobSkill;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;

/**
 * Compétence de récolte : abaisse le seuil de blocs des tables de récolte de
 * {@link JobHarvestConfigLoader} de {@code threshold_reduction_per_skill_level} par niveau.
 */
public class MinerHarvestSkill implements IJobSkill {

    public static final MinerHarvestSkill INSTANCE = new MinerHarvestSkill();

    private MinerHarvestSkill() {}

    @Override
    public String getId() {
        return "miner.harvest";
    }

    @Override
    public String getNameKey() {
        return "skill.aylelrpgjobs.miner.harvest.name";
    }

    @Override
    public int getRequiredTier() {
        return 1;
    }

    /** Niveau 1 jusqu'au palier 2, 2 au palier 3, 3 à partir du palier 4. */
    @Override
    public int getSkillLevel(int cardTier) {
        if (cardTier >= 4) return 3;
        if (cardTier >= 3) return 2;
        return 1;
    }

    /** Nombre de blocs retirés du seuil. */
    @Override
    public double getValue(int skillLevel) {
        return (double) JobHarvestConfigLoader.getThresholdReductionPerSkillLevel() * skillLevel;
    }

    @Override
    public List<Component> getDescription(int cardTier) {
        return List.of(Component.m_237115_("skill.aylelrpgjobs.miner.harvest.desc"),
                Component.m_237110_("skill.aylelrpgjobs.harvest.desc.threshold",
                        String.format("%.0f", getValue(getSkillLevel(cardTier)))).m_130940_(ChatFormatting.GRAY));
    }
}

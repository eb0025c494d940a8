package com.calnotia.aylelrpgjobs.skill;

import com.calnotia.aylelrpgjobs.api.card.IJobCard;
import com.calnotia.aylelrpgjobs.capability.player.PlayerJobData;
import com.calnotia.aylelrpgjobs.card.JobCardRegistry;
import com.calnotia.aylelrpgjobs.config.JobHarvestConfigLoader;
import com.calnotia.aylelrpgjobs.skill.api.IJobSkill;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Compétence de récolte : chaque bloc éligible cassé avec un outil qui a une table compte pour le
 * job ; au seuil de la table, abaissé par la compétence, le compteur repart à 0 et un butin tiré au
 * poids tombe sur le bloc.
 */
public final class JobHarvestSkillProcessor {

    private JobHarvestSkillProcessor() {}

    public static void onEligibleBlockBroken(ServerPlayer player, PlayerJobData data, String jobId, BlockPos pos) {
        if (!JobHarvestConfigLoader.hasHarvestTables(jobId)) return;
        IJobSkill harvest = findHarvestSkill(data, jobId);
        if (harvest == null) return;

        ItemStack tool = player.m_21205_();
        ResourceLocation toolId = ForgeRegistries.ITEMS.getKey(tool.m_41720_());
        JobHarvestConfigLoader.ToolDropTable table =
                toolId == null ? null : JobHarvestConfigLoader.getToolTable(jobId, toolId.toString());
        if (table == null) return;

        int count = data.incrementHarvestBlockCount(jobId);
        // Example: threshold 100 with a reduction of 10 per level at level 2 gives 80 blocks.
        int reduction = (int) Math.round(harvest.getValue(harvest.getSkillLevel(data.getEquippedJobTier())));
        int threshold = Math.max(1, table.threshold - reduction);
        if (count < threshold) return;
        data.setHarvestBlockCount(jobId, 0);
        if (table.totalWeight <= 0) return;

        RandomSource random = player.m_217043_();
        int roll = random.m_188503_(table.totalWeight);
        for (JobHarvestConfigLoader.DropEntry drop : table.drops) {
            roll -= drop.weight;
            if (roll >= 0) continue;
            ResourceLocation itemId = ResourceLocation.m_135820_(drop.itemId);
            // An id no registry knows drops nothing.
            if (itemId == null || !ForgeRegistries.ITEMS.containsKey(itemId)) return;
            int amount = drop.min + random.m_188503_(drop.max - drop.min + 1);
            Block.m_49840_(player.m_284548_(), pos, new ItemStack(ForgeRegistries.ITEMS.getValue(itemId), amount));
            return;
        }
    }

    /** The Harvest skill of {@code jobId} on the equipped card at its tier, or {@code null}. */
    private static IJobSkill findHarvestSkill(PlayerJobData data, String jobId) {
        IJobCard card = JobCardRegistry.get(data.getEquippedJobId());
        if (card == null) return null;
        for (IJobSkill skill : card.getSkillsForTier(data.getEquippedJobTier())) {
            if (skill.getId().equals(jobId + ".harvest")) return skill;
        }
        return null;
    }
}

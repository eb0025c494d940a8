/*
 * Decides whether two job-card stacks can be fused, and rolls the fusion. canFuse is the shared
 * gate: both stacks must hold a JobCardItem with the same card id and the same level.
 * attemptFusion and getDisplayedFailureChance each rerun it, look the card up in JobCardRegistry,
 * and ask JobFusionConfigLoader for a chance keyed by the rarity name and current level, so the
 * chance shown matches the chance rolled. Outcomes are wrapped in JobCardFusionResult.
 */
package com.calnotia.aylelrpgjobs.fusion;

import com.calnotia.aylelrpgjobs.api.card.IJobCard;
import com.calnotia.aylelrpgjobs.api.style.JobTooltipStyle;
import com.calnotia.aylelrpgjobs.card.JobCardRegistry;
import com.calnotia.aylelrpgjobs.config.JobFusionConfigLoader;
import com.calnotia.aylelrpgjobs.item.JobCardItem;

import java.util.Random;

import net.minecraft.world.item.ItemStack;

public class JobCardFusionManager {

    /**
     * One generator shared by every fusion roll.
     */
    private static final Random RANDOM = new Random();

    public static boolean canFuse(ItemStack cardA, ItemStack cardB) {
        if (cardA.m_41619_() || cardB.m_41619_()) return false;
        if (!(cardA.m_41720_() instanceof JobCardItem itemA)) return false;
        if (!(cardB.m_41720_() instanceof JobCardItem itemB)) return false;
        if (!itemA.getCardId().equals(itemB.getCardId())) return false;

        int tierA = JobCardItem.getCardLevel(cardA);
        int tierB = JobCardItem.getCardLevel(cardB);
        // Levels must match exactly, so a level 2 card fuses only with another level 2 card of the
        // same id.
        return tierA == tierB;
    }

    public static JobCardFusionResult attemptFusion(ItemStack cardA, ItemStack cardB) {
        if (!canFuse(cardA, cardB)) {
            return JobCardFusionResult.invalid();
        }

        // The cast depends on canFuse having just confirmed that the item is a JobCardItem.
        JobCardItem cardItem = (JobCardItem) cardA.m_41720_();
        String cardId = cardItem.getCardId();
        IJobCard jobCard = JobCardRegistry.get(cardId);
        // A card id missing from the registry counts as invalid, not as a failed roll.
        if (jobCard == null) return JobCardFusionResult.invalid();

        int currentTier = JobCardItem.getCardLevel(cardA);
        JobTooltipStyle.Rarity rarity = jobCard.getRarity();
        double failureChance = JobFusionConfigLoader.getFailureChance(rarity.name(), currentTier);

        // nextDouble falls in [0, 1), so a chance of 0.25 fails about one roll in four, 0 never
        // fails, and 1 or more always fails.
        boolean failed = RANDOM.nextDouble() < failureChance;

        if (failed) {
            return JobCardFusionResult.failure(rarity, failureChance);
        }

        // The level comes from cardA, which canFuse proved equal to cardB's, so two level 2 cards
        // yield one level 3 card.
        ItemStack resultCard = cardItem.createCard(currentTier + 1);
        return JobCardFusionResult.success(resultCard, rarity, failureChance);
    }

    public static double getDisplayedFailureChance(ItemStack cardA, ItemStack cardB) {
        // Returns -1.0 when fusion is impossible, a value no real chance can take.
        if (!canFuse(cardA, cardB)) return -1.0;

        JobCardItem cardItem = (JobCardItem) cardA.m_41720_();
        IJobCard jobCard = JobCardRegistry.get(cardItem.getCardId());
        if (jobCard == null) return -1.0;

        int tier = JobCardItem.getCardLevel(cardA);
        return JobFusionConfigLoader.getFailureChance(jobCard.getRarity().name(), tier);
    }
}

/*
 * Holds the outcome of one fusion attempt. It can only be built through the success, failure and
 * invalid factories, so each status carries a matching set of fields. The fields are final and
 * read through plain getters and status checks.
 */
package com.calnotia.aylelrpgjobs.fusion;

import com.calnotia.aylelrpgjobs.api.style.JobTooltipStyle;

import net.minecraft.world.item.ItemStack;

public class JobCardFusionResult {

    public enum Status {
        SUCCESS,
        FAILURE,
        INVALID
    }

    private final Status status;
    private final ItemStack resultCard;
    private final JobTooltipStyle.Rarity rarity;
    /**
     * The chance that was used for the roll, kept so callers can display it after the attempt.
     */
    private final double failureChance;

    private JobCardFusionResult(Status status, ItemStack resultCard, JobTooltipStyle.Rarity rarity, double failureChance) {
        this.status = status;
        this.resultCard = resultCard;
        this.rarity = rarity;
        this.failureChance = failureChance;
    }

    public static JobCardFusionResult success(ItemStack card, JobTooltipStyle.Rarity rarity, double failureChance) {
        return new JobCardFusionResult(Status.SUCCESS, card, rarity, failureChance);
    }

    public static JobCardFusionResult failure(JobTooltipStyle.Rarity rarity, double failureChance) {
        // A failure produces no card and stores ItemStack.f_41583_ in its place, but keeps the
        // rarity and chance for display.
        return new JobCardFusionResult(Status.FAILURE, ItemStack.f_41583_, rarity, failureChance);
    }

    public static JobCardFusionResult invalid() {
        // Invalid results have a null rarity and a chance of 0, so check isInvalid before using
        // getRarity.
        return new JobCardFusionResult(Status.INVALID, ItemStack.f_41583_, null, 0);
    }

    public Status getStatus() { return status; }
    public ItemStack getResultCard() { return resultCard; }
    public JobTooltipStyle.Rarity getRarity() { return rarity; }
    public double getFailureChance() { return failureChance; }
    public boolean isSuccess() { return status == Status.SUCCESS; }
    public boolean isFailure() { return status == Status.FAILURE; }
    public boolean isInvalid() { return status == Status.INVALID; }
}

/*
 * Defines one player's job state as getter and setter pairs: the equipped job with its tier, start
 * game time and card stack; level, XP and harvest counts for each job id; job-change flags and
 * counters; and a protected block count. A dirty flag marks that state has changed since it was
 * last cleared.
 */
package com.calnotia.aylelrpgjobs.capability.player;

import java.util.Set;

import net.minecraft.world.item.ItemStack;

public interface PlayerJobData {
    String getEquippedJobId();
    void setEquippedJobId(String jobId);
    int getEquippedJobTier();
    void setEquippedJobTier(int tier);
    long getEquippedJobSinceGameTime();
    void setEquippedJobSinceGameTime(long gameTime);
    ItemStack getEquippedJobCard();
    void setEquippedJobCard(ItemStack stack);
    /**
     * Per-job accessors take a job id string, so one player can hold separate level, XP and
     * harvest values for many jobs at once.
     */
    int getJobLevel(String jobId);
    void setJobLevel(String jobId, int level);
    long getJobXP(String jobId);
    void setJobXP(String jobId, long xp);
    void addJobXP(String jobId, long amount);
    int getHarvestBlockCount(String jobId);
    void setHarvestBlockCount(String jobId, int count);
    int incrementHarvestBlockCount(String jobId);
    Set<String> getKnownJobIds();
    boolean hasChosenStarterJob();
    void setChosenStarterJob(boolean chosen);
    boolean hasUsedFreeJobChange();
    void setUsedFreeJobChange(boolean used);
    boolean hasJobChangeUnlock();
    void setJobChangeUnlock(boolean unlocked);
    int getPaidJobChangeCount();
    void setPaidJobChangeCount(int count);
    String getLastUnequippedJobId();
    void setLastUnequippedJobId(String jobId);
    int getProtectedBlockCount();
    void setProtectedBlockCount(int count);
    int incrementProtectedBlockCount();
    int decrementProtectedBlockCount();
    boolean isDirty();
    void markDirty();
    void clearDirty();
}

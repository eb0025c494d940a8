/*
 * Holds one player's job state in plain fields and three maps keyed by job id. Every setter and
 * mutator sets a shared dirty flag, except a decrement at zero. The flag stays set until
 * clearDirty, which the serializer calls after a load. A job id with no entry reads as zero.
 * Beyond the interface, three accessors expose the raw maps so the serializer can walk them.
 */
package com.calnotia.aylelrpgjobs.capability.player;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.world.item.ItemStack;

public class PlayerJobDataImpl implements PlayerJobData {
    /**
     * Null until a job is set; the serializer writes the id key only when this is non-null.
     */
    private String equippedJobId = null;
    private int equippedJobTier = 0;
    private long equippedJobSinceGameTime = 0L;
    private ItemStack equippedJobCard = ItemStack.f_41583_;
    /**
     * Set by the setters and mutators here and reset only by clearDirty.
     */
    private boolean dirty = false;
    private boolean chosenStarterJob = false;
    private boolean usedFreeJobChange = false;
    private boolean jobChangeUnlock = false;
    private int paidJobChangeCount = 0;
    private String lastUnequippedJobId = null;
    /**
     * The keys of this map are the known job ids. The XP and harvest maps may hold ids that this
     * map lacks; such ids are neither reported as known nor written by the serializer.
     */
    private final Map<String, Integer> jobLevels = new HashMap<>();
    private final Map<String, Long> jobXPMap = new HashMap<>();
    private final Map<String, Integer> harvestBlockCounts = new HashMap<>();
    private int protectedBlockCount = 0;

    public String getEquippedJobId() {
        return this.equippedJobId;
    }

    public void setEquippedJobId(String jobId) {
        this.equippedJobId = jobId;
        markDirty();
    }

    public int getEquippedJobTier() {
        return this.equippedJobTier;
    }

    public void setEquippedJobTier(int tier) {
        this.equippedJobTier = tier;
        markDirty();
    }

    public long getEquippedJobSinceGameTime() {
        return this.equippedJobSinceGameTime;
    }

    public void setEquippedJobSinceGameTime(long gameTime) {
        this.equippedJobSinceGameTime = gameTime;
        markDirty();
    }

    public ItemStack getEquippedJobCard() {
        return this.equippedJobCard;
    }

    public void setEquippedJobCard(ItemStack stack) {
        this.equippedJobCard = stack;
        markDirty();
    }

    /**
     * A job that was never set reads as level 0. XP and harvest counts below default to 0 in the
     * same way.
     */
    public int getJobLevel(String jobId) {
        return this.jobLevels.getOrDefault(jobId, 0);
    }

    public void setJobLevel(String jobId, int level) {
        this.jobLevels.put(jobId, level);
        markDirty();
    }

    public long getJobXP(String jobId) {
        return this.jobXPMap.getOrDefault(jobId, 0L);
    }

    public void setJobXP(String jobId, long xp) {
        this.jobXPMap.put(jobId, xp);
        markDirty();
    }

    /**
     * merge stores the amount when the id is absent and adds to the stored value otherwise. Adding
     * 100 and then 50 to an unset job leaves 150; a negative amount subtracts.
     */
    public void addJobXP(String jobId, long amount) {
        this.jobXPMap.merge(jobId, amount, Long::sum);
        markDirty();
    }

    public int getHarvestBlockCount(String jobId) {
        return this.harvestBlockCounts.getOrDefault(jobId, 0);
    }

    public void setHarvestBlockCount(String jobId, int count) {
        this.harvestBlockCounts.put(jobId, count);
        markDirty();
    }

    /**
     * An unset job starts from 0, so the first call stores and returns 1.
     */
    public int incrementHarvestBlockCount(String jobId) {
        int newValue = this.harvestBlockCounts.getOrDefault(jobId, 0) + 1;
        this.harvestBlockCounts.put(jobId, newValue);
        markDirty();
        return newValue;
    }

    /**
     * Returns a copy, so changes to the returned set do not reach the level map.
     */
    public Set<String> getKnownJobIds() {
        return new HashSet<>(this.jobLevels.keySet());
    }

    public boolean hasChosenStarterJob() {
        return this.chosenStarterJob;
    }

    public void setChosenStarterJob(boolean chosen) {
        this.chosenStarterJob = chosen;
        markDirty();
    }

    public boolean hasUsedFreeJobChange() {
        return this.usedFreeJobChange;
    }

    public void setUsedFreeJobChange(boolean used) {
        this.usedFreeJobChange = used;
        markDirty();
    }

    public boolean hasJobChangeUnlock() {
        return this.jobChangeUnlock;
    }

    public void setJobChangeUnlock(boolean unlocked) {
        this.jobChangeUnlock = unlocked;
        markDirty();
    }

    public int getPaidJobChangeCount() {
        return this.paidJobChangeCount;
    }

    /**
     * Negative counts are raised to 0, so passing -3 stores 0.
     */
    public void setPaidJobChangeCount(int count) {
        this.paidJobChangeCount = Math.max(0, count);
        markDirty();
    }

    public String getLastUnequippedJobId() {
        return this.lastUnequippedJobId;
    }

    public void setLastUnequippedJobId(String jobId) {
        this.lastUnequippedJobId = jobId;
        markDirty();
    }

    public int getProtectedBlockCount() {
        return this.protectedBlockCount;
    }

    public void setProtectedBlockCount(int count) {
        // Clamped to 0 in the same way as the paid change count.
        this.protectedBlockCount = Math.max(0, count);
        markDirty();
    }

    public int incrementProtectedBlockCount() {
        this.protectedBlockCount++;
        markDirty();
        return this.protectedBlockCount;
    }

    /**
     * At 0 the count stays 0 and the dirty flag is not set, so the returned value is never
     * negative.
     */
    public int decrementProtectedBlockCount() {
        if (this.protectedBlockCount > 0) {
            this.protectedBlockCount--;
            markDirty();
        }
        return this.protectedBlockCount;
    }

    public boolean isDirty() {
        return this.dirty;
    }

    public void markDirty() {
        this.dirty = true;
    }

    public void clearDirty() {
        this.dirty = false;
    }

    /**
     * Returns the live map, not a copy. Writes through it change state without setting the dirty
     * flag. The serializer reads this map and the two below to walk every job entry.
     */
    public Map<String, Integer> getJobLevelsMap() {
        return this.jobLevels;
    }

    public Map<String, Long> getJobXPMapRaw() {
        return this.jobXPMap;
    }

    public Map<String, Integer> getHarvestBlockCountsMap() {
        return this.harvestBlockCounts;
    }
}

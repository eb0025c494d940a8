/*
 * Converts a PlayerJobDataImpl to and from a flat CompoundTag. serialize writes a version number,
 * each scalar field under a fixed key, the equipped card as a nested compound, and three keys for
 * each levelled job, built from the job id. deserialize reads the fixed keys back through the
 * data's setters, then scans the remaining keys and splits each job key into an id and a suffix.
 * Because loading goes through setters, it ends by clearing the dirty flag.
 */
package com.calnotia.aylelrpgjobs.capability.player;

import java.util.Map;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;

public class PlayerJobDataSerializer {
    /**
     * Written into every serialized tag; deserialize skips this key.
     */
    private static final int DATA_VERSION = 6;
    private static final String KEY_DATA_VERSION = "job_data_version";
    private static final String KEY_EQUIPPED_JOB_ID = "job_equipped_id";
    private static final String KEY_EQUIPPED_JOB_TIER = "job_equipped_tier";
    private static final String KEY_EQUIPPED_JOB_SINCE = "job_equipped_since";
    private static final String KEY_EQUIPPED_JOB_CARD = "job_equipped_card";
    private static final String KEY_CHOSEN_STARTER_JOB = "job_chosen_starter";
    private static final String KEY_USED_FREE_JOB_CHANGE = "job_used_free_unequip";
    private static final String KEY_JOB_CHANGE_UNLOCK = "job_change_unlock";
    private static final String KEY_PAID_JOB_CHANGES = "job_change_paid_count";
    private static final String KEY_LAST_UNEQUIPPED_JOB = "job_last_unequipped_id";
    private static final String KEY_PROTECTED_BLOCKS = "job_protected_blocks_count";
    /**
     * Every key shares this prefix, so deserialize must exclude the fixed keys before it parses
     * per-job ones. A job id "miner" gives job_miner_level, job_miner_xp and job_miner_harvest.
     */
    private static final String KEY_JOB_DATA_PREFIX = "job_";
    private static final String KEY_JOB_LEVEL_SUFFIX = "_level";
    private static final String KEY_JOB_XP_SUFFIX = "_xp";
    private static final String KEY_JOB_HARVEST_SUFFIX = "_harvest";

    /**
     * Null ids are left out rather than written. The card is written only when its stack check
     * returns false. On load, a field whose key is absent keeps the value the target already had.
     */
    public static CompoundTag serialize(PlayerJobDataImpl data) {
        CompoundTag tag = new CompoundTag();
        tag.m_128405_(KEY_DATA_VERSION, DATA_VERSION);
        if (data.getEquippedJobId() != null) {
            tag.m_128359_(KEY_EQUIPPED_JOB_ID, data.getEquippedJobId());
        }
        tag.m_128405_(KEY_EQUIPPED_JOB_TIER, data.getEquippedJobTier());
        tag.m_128356_(KEY_EQUIPPED_JOB_SINCE, data.getEquippedJobSinceGameTime());
        tag.m_128379_(KEY_CHOSEN_STARTER_JOB, data.hasChosenStarterJob());
        tag.m_128379_(KEY_USED_FREE_JOB_CHANGE, data.hasUsedFreeJobChange());
        tag.m_128379_(KEY_JOB_CHANGE_UNLOCK, data.hasJobChangeUnlock());
        tag.m_128405_(KEY_PAID_JOB_CHANGES, data.getPaidJobChangeCount());
        if (data.getLastUnequippedJobId() != null) {
            tag.m_128359_(KEY_LAST_UNEQUIPPED_JOB, data.getLastUnequippedJobId());
        }
        tag.m_128405_(KEY_PROTECTED_BLOCKS, data.getProtectedBlockCount());
        if (!data.getEquippedJobCard().m_41619_()) {
            tag.m_128365_(KEY_EQUIPPED_JOB_CARD, data.getEquippedJobCard().m_41739_(new CompoundTag()));
        }
        // Per-job entries follow the level map. Each levelled job also gets its XP and harvest
        // count, written as 0 when unset.
        for (Map.Entry<String, Integer> entry : data.getJobLevelsMap().entrySet()) {
            String jobId = entry.getKey();
            String prefix = KEY_JOB_DATA_PREFIX + jobId;
            tag.m_128405_(prefix + KEY_JOB_LEVEL_SUFFIX, entry.getValue());
            tag.m_128356_(prefix + KEY_JOB_XP_SUFFIX, data.getJobXP(jobId));
            tag.m_128405_(prefix + KEY_JOB_HARVEST_SUFFIX, data.getHarvestBlockCount(jobId));
        }
        return tag;
    }

    /**
     * Loads onto the given instance without clearing it, so fields and job entries missing from
     * the tag keep their existing values. The setters used here set the dirty flag, and the final
     * clearDirty resets it so freshly loaded data reads as unchanged.
     */
    public static void deserialize(PlayerJobDataImpl data, CompoundTag tag) {
        if (tag.m_128441_(KEY_EQUIPPED_JOB_ID)) {
            data.setEquippedJobId(tag.m_128461_(KEY_EQUIPPED_JOB_ID));
        }
        if (tag.m_128441_(KEY_EQUIPPED_JOB_TIER)) {
            data.setEquippedJobTier(tag.m_128451_(KEY_EQUIPPED_JOB_TIER));
        }
        if (tag.m_128441_(KEY_EQUIPPED_JOB_SINCE)) {
            data.setEquippedJobSinceGameTime(tag.m_128454_(KEY_EQUIPPED_JOB_SINCE));
        }
        if (tag.m_128441_(KEY_EQUIPPED_JOB_CARD)) {
            data.setEquippedJobCard(ItemStack.m_41712_(tag.m_128469_(KEY_EQUIPPED_JOB_CARD)));
        }
        if (tag.m_128441_(KEY_CHOSEN_STARTER_JOB)) {
            data.setChosenStarterJob(tag.m_128471_(KEY_CHOSEN_STARTER_JOB));
        }
        if (tag.m_128441_(KEY_USED_FREE_JOB_CHANGE)) {
            data.setUsedFreeJobChange(tag.m_128471_(KEY_USED_FREE_JOB_CHANGE));
        }
        if (tag.m_128441_(KEY_JOB_CHANGE_UNLOCK)) {
            data.setJobChangeUnlock(tag.m_128471_(KEY_JOB_CHANGE_UNLOCK));
        }
        if (tag.m_128441_(KEY_PAID_JOB_CHANGES)) {
            data.setPaidJobChangeCount(tag.m_128451_(KEY_PAID_JOB_CHANGES));
        }
        if (tag.m_128441_(KEY_LAST_UNEQUIPPED_JOB)) {
            data.setLastUnequippedJobId(tag.m_128461_(KEY_LAST_UNEQUIPPED_JOB));
        }
        if (tag.m_128441_(KEY_PROTECTED_BLOCKS)) {
            data.setProtectedBlockCount(tag.m_128451_(KEY_PROTECTED_BLOCKS));
        }
        // Remaining "job_<id>_<suffix>" keys hold per-job level, XP and harvest counts
        for (String key : tag.m_128431_()) {
            // Every fixed key also starts with job_, so each is listed here to stop it being read
            // as a per-job entry.
            if (!key.startsWith(KEY_JOB_DATA_PREFIX) || key.equals(KEY_DATA_VERSION) ||
                key.equals(KEY_EQUIPPED_JOB_ID) || key.equals(KEY_EQUIPPED_JOB_TIER) ||
                key.equals(KEY_EQUIPPED_JOB_SINCE) || key.equals(KEY_EQUIPPED_JOB_CARD) ||
                key.equals(KEY_CHOSEN_STARTER_JOB) || key.equals(KEY_USED_FREE_JOB_CHANGE) ||
                key.equals(KEY_JOB_CHANGE_UNLOCK) || key.equals(KEY_PAID_JOB_CHANGES) ||
                key.equals(KEY_LAST_UNEQUIPPED_JOB) || key.equals(KEY_PROTECTED_BLOCKS)
            ) {
                continue;
            }
            String withoutPrefix = key.substring(KEY_JOB_DATA_PREFIX.length());
            // Suffixes are tried in the order level, XP, harvest. For job_miner_xp, stripping the
            // prefix gives miner_xp, which fails the level test and ends with _xp, leaving the id
            // miner.
            if (withoutPrefix.endsWith(KEY_JOB_LEVEL_SUFFIX)) {
                String jobId = withoutPrefix.substring(0, withoutPrefix.length() - KEY_JOB_LEVEL_SUFFIX.length());
                data.setJobLevel(jobId, tag.m_128451_(key));
                continue;
            }
            if (withoutPrefix.endsWith(KEY_JOB_XP_SUFFIX)) {
                String jobId = withoutPrefix.substring(0, withoutPrefix.length() - KEY_JOB_XP_SUFFIX.length());
                data.setJobXP(jobId, tag.m_128454_(key));
                continue;
            }
            // A key that has the prefix but none of the three suffixes matches no branch and is
            // ignored.
            if (withoutPrefix.endsWith(KEY_JOB_HARVEST_SUFFIX)) {
                String jobId = withoutPrefix.substring(0, withoutPrefix.length() - KEY_JOB_HARVEST_SUFFIX.length());
                data.setHarvestBlockCount(jobId, tag.m_128451_(key));
            }
        }
        data.clearDirty();
    }
}

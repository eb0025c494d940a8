package com.calnotia.aylelrpgjobs.handler;

import com.calnotia.aylelrpgjobs.capability.block.JobFurnaceOwnerData;
import com.calnotia.aylelrpgjobs.capability.player.PlayerJobData;
import com.calnotia.aylelrpgjobs.capability.player.PlayerJobDataProvider;
import com.calnotia.aylelrpgjobs.config.JobLevelingConfigLoader;
import com.calnotia.aylelrpgjobs.leveling.PlayerJobLevelManager;
import com.calnotia.aylelrpgjobs.skill.smelter.SmelterGenerousMeltSkill;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.TagKey;
import net.minecraft.world.Container;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.AbstractFurnaceMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraftforge.common.util.FakePlayer;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * CalnotiaRPGJobs - Furnace smelting XP
 *
 * ItemSmeltedEvent handles:
 *  - Job XP for the equipped job per smelted item (explicit per-item XP, then the
 *    first matching tag fallback), scaled by the distance multiplier, optionally
 *    only for furnaces owned by the player.
 *  - Rolling the Generous Melt bonus output.
 */
@Mod.EventBusSubscriber
public class JobFurnaceSmeltXPHandler {

    /** Furnace result slot index (per AbstractFurnaceMenu layout). */
    private static final int FURNACE_RESULT_SLOT = 2;

    /** Tag-id → TagKey cache, built lazily. */
    private static final Map<String, TagKey<Item>> tagCache = new HashMap<>();

    @SubscribeEvent
    public static void onItemSmelted(PlayerEvent.ItemSmeltedEvent event) {
        // The cheap checks come first so the capability lookup only runs for real, non-creative
        // players.
        if (!(event.getEntity() instanceof ServerPlayer serverPlayer)) return;

        ItemStack smelted = event.getSmelting();
        if (smelted.m_41619_()) return;
        if (serverPlayer instanceof FakePlayer) return;
        if (serverPlayer.m_7500_()) return;

        PlayerJobData data = serverPlayer.getCapability(PlayerJobDataProvider.PLAYER_JOB_DATA).orElse(null);
        if (data == null) return;

        String equippedJob = data.getEquippedJobId();
        if (equippedJob == null || equippedJob.isEmpty()) return;

        // Only jobs with a smelt XP table earn from smelting.
        if (!JobLevelingConfigLoader.hasSmeltXpTable(equippedJob)) return;

        // Generous Melt sits behind this gate and the ownership gate below, so items worth no XP,
        // or smelted from a furnace the player does not own, never get bonus output.
        long unitSmeltXp = getSmeltXpForJob(equippedJob, smelted);
        if (unitSmeltXp <= 0) return;

        // Ownership gate: when configured, only the furnace's owner earns XP.
        if (JobLevelingConfigLoader.isSmeltFurnaceOwnerRequired() && !isOwnedByPlayer(serverPlayer)) return;

        // Apply distance multiplier
        double multiplier = JobBlockBreakXPHandler.getDistanceMultiplier(serverPlayer);
        // XP scales with stack size, with a minimum of 1. Unit 2, 16 items and multiplier 1.5 give
        // 48.
        long totalXp = Math.max(1L, Math.round(unitSmeltXp * smelted.m_41613_() * multiplier));
        PlayerJobLevelManager.addJobXP(serverPlayer, totalXp);

        rollGenerousMelt(serverPlayer, data, smelted);
    }

    /**
     * Grants bonus smelting output: each smelted item rolls the tier's chance,
     * and every success grants one more item of the same kind.
     */
    private static void rollGenerousMelt(ServerPlayer player, PlayerJobData data, ItemStack smelted) {
        double perItemChance = SmelterGenerousMeltSkill.INSTANCE
                .getChanceForTier(data.getEquippedJobTier());
        if (perItemChance <= 0) return;
        int bonus = 0;
        int count = smelted.m_41613_();
        // Each item rolls independently, so 10 items at 0.2 give 2 bonus items on average.
        for (int i = 0; i < count; i++) {
            if (player.m_217043_().m_188500_() < perItemChance) bonus++;
        }
        if (bonus <= 0) return;
        ItemStack extra = new ItemStack(smelted.m_41720_(), bonus);
        if (!player.m_150109_().m_36054_(extra)) {
            player.m_36176_(extra, false);
        }
    }

    /**
     * Whether the furnace open in the player's menu is owned by the player.
     * Resolves the furnace via its result slot (index 2) container, then
     * queries the {@link JobFurnaceOwnerData} capability.
     */
    private static boolean isOwnedByPlayer(ServerPlayer player) {
        AbstractContainerMenu menu = player.f_36096_;
        if (!(menu instanceof AbstractFurnaceMenu)) return false;
        // Checks the slot count before fetching the result slot by index.
        if (menu.f_38839_.size() <= FURNACE_RESULT_SLOT) return false;
        Slot resultSlot = menu.m_38853_(FURNACE_RESULT_SLOT);
        Container container = resultSlot.f_40218_;
        if (!(container instanceof BlockEntity be)) return false;
        // A furnace with no owner capability counts as not owned.
        return be.getCapability(JobFurnaceOwnerData.FURNACE_OWNER)
                .map(cap -> cap.isOwnedBy(player.m_20148_()))
                .orElse(false);
    }

    /**
     * Base XP of one smelted item for the job: the explicit per-item value,
     * else the first matching tag fallback, else 0.
     */
    private static long getSmeltXpForJob(String jobId, ItemStack smelted) {
        Item smeltedItem = smelted.m_41720_();
        ResourceLocation idLoc = ForgeRegistries.ITEMS.getKey(smeltedItem);
        if (idLoc == null) return 0L;
        String outputId = idLoc.toString();

        Long explicitXp = JobLevelingConfigLoader.getExplicitSmeltXp(jobId, outputId);
        // An explicit entry wins even when it is 0, which also suppresses the tag fallback for
        // that item.
        if (explicitXp != null) return explicitXp;

        return resolveTagXp(jobId, smelted);
    }

    /** Configured tag fallbacks, in order — first matching tag wins. */
    private static long resolveTagXp(String jobId, ItemStack smelted) {
        List<JobLevelingConfigLoader.TagXpEntry> tagFallbacks = JobLevelingConfigLoader.getSmeltTagFallbacks(jobId);
        // List order is priority: only the first matching tag's XP counts, even if a later match
        // is larger.
        for (int i = 0; i < tagFallbacks.size(); i++) {
            JobLevelingConfigLoader.TagXpEntry entry = tagFallbacks.get(i);
            if (smelted.m_204117_(getTagKey(entry.tagId))) return entry.xp;
        }
        return 0L;
    }

    private static TagKey<Item> getTagKey(String tagId) {
        return tagCache.computeIfAbsent(tagId, id ->
                TagKey.m_203882_(Registries.f_256913_, new ResourceLocation(id)));
    }

}

/*
 * Defines a rare notebook that, when used on the server, grants a timed job-XP bonus and shows it
 * as a custom mob effect. The bonus end time is a wall-clock millisecond timestamp kept in the
 * player's Forge persisted NBT, so remainingMillis decides whether the bonus is active and the
 * effect is only a display of it. read writes the timestamp and calls showEffect, while login and
 * respawn call showEffect again to resync the effect duration or clear an expired key.
 * onEffectRemove cancels removals while time remains, and applyBonus scales an XP amount for its
 * caller.
 */
package com.calnotia.aylelrpgjobs.item;

import com.calnotia.aylelrpgjobs.api.style.JobTooltipStyle;
import com.calnotia.aylelrpgjobs.config.JobFusionConfigLoader;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraftforge.event.entity.living.MobEffectEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

@Mod.EventBusSubscriber(modid = "aylelrpgjobs")
public class CompanionNotebookItem extends Item implements JobTooltipStyle.RarityStyledItem {
    /**
     * The anonymous subclass on the effect below is needed because MobEffect's constructor is
     * protected.
     */
    public static final DeferredRegister<MobEffect> MOB_EFFECTS =
            DeferredRegister.create(ForgeRegistries.MOB_EFFECTS, "aylelrpgjobs");

    public static final RegistryObject<MobEffect> COMPANION = MOB_EFFECTS.register("companion", () ->
            new MobEffect(MobEffectCategory.BENEFICIAL, 0xD9A441) {
            });

    /**
     * NBT key for the bonus end time in epoch milliseconds; a missing key reads as 0, which means
     * no bonus.
     */
    private static final String TAG_END = "CalnotiaJobsCompanionNotebookEnd";
    private static final String BASE = "item.aylelrpgjobs.companion_notebook";

    public CompanionNotebookItem() {
        // Notebooks stack up to 16.
        super(new Properties().m_41487_(16));
    }

    @Override
    public JobTooltipStyle.Rarity getRarity() {
        return JobTooltipStyle.Rarity.RARE;
    }

    @Override
    public Component m_7626_(ItemStack stack) {
        return JobTooltipStyle.buildTranslatedItemName(m_5524_(), getRarity());
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        // Only the server changes any state; the client just hands back the held stack.
        if (!level.f_46443_ && player instanceof ServerPlayer serverPlayer) {
            read(serverPlayer, stack);
        }
        // Reports success on the client and consume on the server, as sidedSuccess does.
        return InteractionResultHolder.m_19092_(stack, level.f_46443_);
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        List<Component> rp = List.of(
                Component.m_237115_(BASE + ".tooltip.rp.1"),
                Component.m_237115_(BASE + ".tooltip.rp.2"),
                Component.m_237115_(BASE + ".tooltip.rp.3"),
                Component.m_237115_(BASE + ".tooltip.rp.4")
        );
        // The percent and duration are read from config each time the tooltip is built, so config
        // changes show on existing stacks.
        List<Component> effect = List.of(
                Component.m_237110_(BASE + ".tooltip.effect.1",
                        formatNumber(JobFusionConfigLoader.getCompanionNotebookXpBonusPercent()),
                        formatDuration(JobFusionConfigLoader.getCompanionNotebookDurationSeconds())),
                Component.m_237115_(BASE + ".tooltip.effect.2"),
                Component.m_237115_(BASE + ".tooltip.effect.3")
        );
        JobTooltipStyle.addStandardTranslatedTooltip(tooltip, getRarity(), rp, effect);
        super.m_7373_(stack, level, tooltip, flag);
    }

    private static void read(ServerPlayer player, ItemStack stack) {
        // A second read while the bonus is active is refused and the notebook is kept, so reading
        // never stacks or extends the time.
        if (remainingMillis(player) > 0L) {
            player.m_5661_(Component.m_237115_("message.aylelrpgjobs.companion_notebook.already_active")
                    .m_130940_(ChatFormatting.GOLD), true);
            return;
        }

        // The duration is an int in seconds, and the 1000L widens the value to long before
        // multiplying so that long durations cannot overflow int.
        long end = System.currentTimeMillis()
                + JobFusionConfigLoader.getCompanionNotebookDurationSeconds() * 1000L;
        // The timer is stored under Forge's persisted sub-tag, which Forge carries over to the
        // respawned player, so the timer survives death.
        CompoundTag persisted = player.getPersistentData().m_128469_(Player.PERSISTED_NBT_TAG);
        persisted.m_128356_(TAG_END, end);
        // The tag must be written back because getCompound returns a new tag that is not attached
        // when the key is missing.
        player.getPersistentData().m_128365_(Player.PERSISTED_NBT_TAG, persisted);
        showEffect(player);
        // Creative players keep the notebook.
        if (!player.m_150110_().f_35937_) {
            stack.m_41774_(1);
        }
        player.m_5661_(Component.m_237110_("message.aylelrpgjobs.companion_notebook.activated",
                formatNumber(JobFusionConfigLoader.getCompanionNotebookXpBonusPercent()))
                .m_130940_(ChatFormatting.YELLOW), true);
    }

    /**
     * Compares against the wall clock, so time keeps running while the player is offline; a
     * missing key and any end time in the past both return 0.
     */
    public static long remainingMillis(Player player) {
        long end = player.getPersistentData()
                .m_128469_(Player.PERSISTED_NBT_TAG)
                .m_128454_(TAG_END);
        if (end <= 0L) return 0L;
        return Math.max(0L, end - System.currentTimeMillis());
    }

    public static long applyBonus(ServerPlayer player, long baseXp) {
        // Non-positive XP, or no active bonus, passes through unchanged.
        if (baseXp <= 0L || remainingMillis(player) <= 0L) return baseXp;
        // Example: a base of 10 with a 25% bonus gives 12.5, so gained is 12 and becomes 13 with a
        // 50% chance.
        double boostedXp = baseXp * (1.0D + JobFusionConfigLoader.getCompanionNotebookXpBonusPercent() / 100.0D);
        long gained = (long) Math.floor(boostedXp);
        // La partie fractionnaire devient une chance d'obtenir un point de plus
        if (player.m_217043_().m_188500_() < boostedXp - gained) gained++;
        // This clamp means a negative configured percent can never lower the XP below the base.
        return Math.max(baseXp, gained);
    }

    private static void showEffect(ServerPlayer player) {
        long remaining = remainingMillis(player);
        // If the bonus has expired or was never set, the stale key and the effect are dropped;
        // this removal is not cancelled because remainingMillis is already 0.
        if (remaining <= 0L) {
            CompoundTag persisted = player.getPersistentData().m_128469_(Player.PERSISTED_NBT_TAG);
            // Persisted data is only rewritten when there was a key to delete.
            if (persisted.m_128441_(TAG_END)) {
                persisted.m_128473_(TAG_END);
                player.getPersistentData().m_128365_(Player.PERSISTED_NBT_TAG, persisted);
            }
            if (player.m_21023_(COMPANION.get())) player.m_21195_(COMPANION.get());
            return;
        }

        // Rounds milliseconds up to 50 ms ticks, so 1001 ms becomes 1050 / 50 = 21 ticks, capped
        // at Integer.MAX_VALUE.
        int durationTicks = (int) Math.min(Integer.MAX_VALUE, (remaining + 49L) / 50L);
        player.m_21195_(COMPANION.get());
        // Forced in place: onEffectRemove keeps the old instance while time remains, and a plain add
        // would not shorten it after time spent offline.
        player.m_147215_(new MobEffectInstance(COMPANION.get(), durationTicks, 0, false, true, true), null);
    }

    @SubscribeEvent
    public static void onEffectRemove(MobEffectEvent.Remove event) {
        // Blocks any removal of the companion effect from a server player for as long as the
        // stored timer is running.
        if (event.getEffect() == COMPANION.get() && event.getEntity() instanceof ServerPlayer player
                && remainingMillis(player) > 0L) {
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public static void onPlayerLoggedIn(PlayerEvent.PlayerLoggedInEvent event) {
        // Resyncs the effect to the time left after being offline, or clears it if the bonus ran
        // out meanwhile.
        if (event.getEntity() instanceof ServerPlayer player) showEffect(player);
    }

    @SubscribeEvent
    public static void onPlayerRespawn(PlayerEvent.PlayerRespawnEvent event) {
        // The respawned player starts without effects, so the effect is rebuilt from the persisted
        // end time.
        if (event.getEntity() instanceof ServerPlayer player) showEffect(player);
    }

    private static String formatNumber(double value) {
        // Whole values drop the decimal, so 25.0 gives "25" while 12.5 stays "12.5".
        return value == Math.rint(value) ? String.valueOf((long) value) : String.valueOf(value);
    }

    private static Component formatDuration(int seconds) {
        // Hours are shown only for exact multiples: 7200 gives 2 hours, 5400 gives 90 minutes, and
        // anything under a minute, including 0, shows 1 minute.
        if (seconds >= 3600 && seconds % 3600 == 0) {
            return Component.m_237110_("tooltip.aylelrpgjobs.duration.hours", seconds / 3600);
        }
        return Component.m_237110_("tooltip.aylelrpgjobs.duration.minutes", Math.max(1, seconds / 60));
    }
}

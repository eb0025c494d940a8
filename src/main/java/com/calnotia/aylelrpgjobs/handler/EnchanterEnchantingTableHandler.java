package com.calnotia.aylelrpgjobs.handler;

import com.calnotia.aylelrpgjobs.capability.player.PlayerJobData;
import com.calnotia.aylelrpgjobs.capability.player.PlayerJobDataProvider;
import com.calnotia.aylelrpgjobs.config.JobEnchanterConfigLoader;
import com.calnotia.aylelrpgjobs.leveling.PlayerJobLevelManager;
import com.calnotia.aylelrpgjobs.skill.enchanter.EnchanterArcanePowerSkill;
import com.calnotia.aylelrpgjobs.skill.enchanter.EnchanterOverEnchantmentSkill;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerListener;
import net.minecraft.world.inventory.EnchantmentMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraftforge.common.util.FakePlayer;
import net.minecraftforge.event.entity.player.PlayerContainerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * The Enchanter's hooks into the enchanting table.
 *
 * <p>When an equipped Enchanter opens a table, a slot watcher is installed on the
 * menu. Each enchant result it detects:</p>
 * <ul>
 *   <li>awards job XP for the total enchantment levels on the result
 *       ({@code JobEnchanterConfigLoader.getXpPerEnchantmentLevel() * levels}),
 *       scaled by the distance multiplier;</li>
 *   <li>for anything but an enchanted book, stamps the Arcane Power value under
 *       {@code aylelrpg_enchant_potency} and lets
 *       {@link EnchanterOverEnchantmentSkill} try to unlock a slot.</li>
 * </ul>
 *
 * <h3>How a result is detected</h3>
 * <p>A result is slot 0 changing from an unenchanted item to the same item
 * enchanted, or from a book to an enchanted book, while the player's enchantment
 * seed changed since the last slot-0 change: the table's button rolls a new one,
 * a swapped-in enchanted copy does not. In creative it counts at once.
 * In survival it is parked until slot 1 reports that the lapis went down; any
 * other slot-0 change, or a slot-1 change without a decrease, drops it. The item
 * is re-read from slot 0 when the result is handled.</p>
 */
@Mod.EventBusSubscriber(modid = "aylelrpgjobs")
public final class EnchanterEnchantingTableHandler {

    // EnchantmentMenu slot indices.
    private static final int ITEM_SLOT = 0;
    /**
     * Lapis slot of the enchanting table menu. A count decrease here confirms a Survival enchant.
     */
    private static final int LAPIS_SLOT = 1;

    private EnchanterEnchantingTableHandler() {}

    // -------------------------------------------------------------------------
    // Screen open — install the slot watcher
    // -------------------------------------------------------------------------
    @SubscribeEvent
    public static void onContainerOpen(PlayerContainerEvent.Open event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        if (player instanceof FakePlayer) return;
        if (!(event.getContainer() instanceof EnchantmentMenu menu)) return;

        PlayerJobData data = enchanterData(player);
        if (data == null) return; // only an equipped Enchanter gets the watcher

        // One watcher per opened menu, installed only at open time. A later job change is caught
        // by the recheck in onEnchanted.
        menu.m_38893_(new EnchantingTableWatcher(player));
    }

    /**
     * The player's job data if their equipped job is the Enchanter, otherwise
     * {@code null}. Shared by the anvil seam ({@link EnchanterAnvilBonusSlotHandler}).
     */
    static PlayerJobData enchanterData(ServerPlayer player) {
        PlayerJobData data = player.getCapability(PlayerJobDataProvider.PLAYER_JOB_DATA).orElse(null);
        if (data == null || !"enchanter".equals(data.getEquippedJobId())) return null;
        return data;
    }

    private static boolean isEnchantResult(ItemStack before, ItemStack after) {
        // An empty stack on either side is never a result.
        if (before.m_41619_() || after.m_41619_()) return false;
        // Enchanting a book turns it into an enchanted book.
        if (before.m_150930_(Items.f_42517_))
            return after.m_150930_(Items.f_42690_);
        // Otherwise the same item going from unenchanted to enchanted is a result.
        return !before.m_41793_() && after.m_41793_() && ItemStack.m_41656_(before, after);
    }

    private static void onEnchanted(ServerPlayer player, AbstractContainerMenu menu) {
        // Rechecked because the equipped job can change while the menu stays open with its
        // watcher.
        PlayerJobData data = enchanterData(player);
        if (data == null) return;

        // Read the stack in the slot, not the copy the watcher keeps.
        ItemStack stack = menu.m_38853_(ITEM_SLOT).m_7993_();
        if (stack.m_41619_()) return;

        // Enchanted books earn XP but get no potency and no slot.
        boolean book = stack.m_150930_(Items.f_42690_);

        int tier = data.getEquippedJobTier();
        int totalLevels = 0;
        for (int level : EnchantmentHelper.m_44831_(stack).values()) {
            // Non-positive levels add nothing to the XP total.
            if (level <= 0) continue;
            totalLevels += level;
        }
        // XP for every enchantment level on the result, scaled by the distance multiplier.
        long xp = totalLevels * JobEnchanterConfigLoader.getXpPerEnchantmentLevel();
        if (xp > 0) {
            // Example: 3 XP per level with Sharpness 4 and Unbreaking 3 gives 7 levels, so 21 XP.
            // A multiplier of 0.5 awards round(10.5) = 11. A multiplier of 0.01 gives round(0.21)
            // = 0, which the floor lifts to 1.
            double mult = JobBlockBreakXPHandler.getDistanceMultiplier(player);
            PlayerJobLevelManager.addJobXP(
                    player, Math.max(1L, Math.round(xp * mult)));
        }
        // Books stop here, after XP is awarded.
        if (book) return;
        double power = EnchanterArcanePowerSkill.INSTANCE.getPowerForTier(tier);
        if (power > 0.0) {
            // Written onto the stack that is actually in the slot, so the potency leaves with the
            // item the player takes.
            CompoundTag nbt = stack.m_41784_();
            nbt.m_128347_("aylelrpg_enchant_potency", power);
        }

        // Give the Over-Enchantment skill a chance to unlock a slot on the result.
        EnchanterOverEnchantmentSkill.INSTANCE.tryUnlockSlot(player, stack, tier);
    }

    // -------------------------------------------------------------------------
    // The watcher
    // -------------------------------------------------------------------------
    private static final class EnchantingTableWatcher implements ContainerListener {

        private final ServerPlayer player;
        /**
         * Held as a copy so later changes to the slot's stack cannot shift the baseline used by
         * isEnchantResult.
         */
        private ItemStack lastItem = ItemStack.f_41583_;
        /**
         * Starts at 0. Until slot 1 has reported once, no decrease can be seen, so a waiting
         * result is dropped.
         */
        private int lastLapis;
        /** A survival enchant result is waiting for its lapis to be consumed. */
        private boolean pending;
        /** The player's enchantment seed at the last slot-0 change; only a real enchant rolls a new one. */
        private int lastSeed;

        EnchantingTableWatcher(ServerPlayer player) {
            this.player = player;
            this.lastSeed = player.m_36322_();
        }

        @Override
        public void m_7934_(AbstractContainerMenu menu, int slot, ItemStack stack) {
            if (slot == ITEM_SLOT) {
                // Any slot-0 change drops a result still waiting for its lapis.
                pending = false;
                if (isEnchantResult(lastItem, stack) && player.m_36322_() != lastSeed) {
                    if (player.m_150110_().f_35937_) {
                        // Creative: handle the result at once.
                        onEnchanted(player, menu);
                    } else {
                        // Survival: wait until the lapis goes down.
                        pending = true;
                    }
                }
                // Updated after the check, so the next comparison is against this stack and seed.
                lastItem = stack.m_41777_();
                lastSeed = player.m_36322_();
            } else if (slot == LAPIS_SLOT) {
                // A waiting result counts only if the lapis decreased; any slot-1
                // change clears the wait either way.
                if (pending && stack.m_41613_() < lastLapis) {
                    onEnchanted(player, menu);
                }
                pending = false;
                // Becomes the baseline for the next decrease check.
                lastLapis = stack.m_41613_();
            }
        }

        @Override
        public void m_142153_(AbstractContainerMenu menu, int dataSlot, int value) {
            // Data slots are not watched.
        }
    }
}

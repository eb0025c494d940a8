package com.calnotia.aylelrpgjobs.handler;

import com.calnotia.aylelrpgjobs.capability.player.PlayerJobData;
import com.calnotia.aylelrpgjobs.skill.enchanter.EnchanterOverEnchantmentSkill;

import java.util.Map;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.EnchantedBookItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraftforge.common.util.FakePlayer;
import net.minecraftforge.event.entity.player.AnvilRepairEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * The anvil seam of the Enchanter's Over-Enchantment skill.
 *
 * <p>When an equipped Enchanter takes an anvil result, the result is not an
 * enchanted book, the right slot held an item, and the result adds an enchantment
 * or raises one above the level on the left (base) item,
 * {@link EnchanterOverEnchantmentSkill} gets a chance to unlock a slot on the
 * result.</p>
 *
 * <p>Combines that add or raise no enchantment do nothing.</p>
 */
@Mod.EventBusSubscriber(modid = "aylelrpgjobs")
public final class EnchanterAnvilBonusSlotHandler {

    private EnchanterAnvilBonusSlotHandler() {}

    /**
     * LOW priority, so this runs after normal-priority handlers for the same anvil take.
     */
    @SubscribeEvent(priority = EventPriority.LOW)
    public static void onAnvilTake(AnvilRepairEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        if (player instanceof FakePlayer) return;

        ItemStack output = event.getOutput();
        if (output.m_41619_()) return;
        if (output.m_41720_() instanceof EnchantedBookItem) return;  // enchanted books are skipped
        // Repairs or renames with an empty right slot never unlock a slot.
        if (event.getRight().m_41619_()) return;                     // nothing was combined in

        PlayerJobData data = EnchanterEnchantingTableHandler.enchanterData(player);
        if (data == null) return;

        // Base {Sharpness 3} to result {Sharpness 4} passes. A plain repair that keeps Sharpness 3
        // does not.
        if (!addsOrRaisesEnchantment(event.getLeft(), output)) return;  // no enchantment added or raised

        EnchanterOverEnchantmentSkill.INSTANCE.tryUnlockSlot(
                player, output, data.getEquippedJobTier());
    }

    /**
     * True when the output carries any enchantment the base item did not have
     * at that level.
     */
    private static boolean addsOrRaisesEnchantment(ItemStack left, ItemStack output) {
        Map<Enchantment, Integer> before = EnchantmentHelper.m_44831_(left);
        for (Map.Entry<Enchantment, Integer> after
                : EnchantmentHelper.m_44831_(output).entrySet()) {
            // An enchantment absent from the base item counts as level 0 there, so any newly added
            // enchantment qualifies.
            if (after.getValue() > before.getOrDefault(after.getKey(), 0)) return true;
        }
        return false;
    }
}

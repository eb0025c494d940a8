/*
 * Defines the enchanter over-enchantment skill as a shared singleton. Card tiers 2–4 map to levels
 * 1–3, and the level picks an unlock chance from JobEnchanterConfigLoader. tryUnlockSlot spends
 * that chance on one roll that may raise the bonus slot count stored in an item's tag. A
 * successful roll also sends the player a gold message and plays a sound at their position.
 * getDescription reuses EnchanterArcanePowerSkill.formatPercent for the chance line.
 */
package com.calnotia.aylelrpgjobs.skill.enchanter;

import com.calnotia.aylelrpgjobs.config.JobEnchanterConfigLoader;
import com.calnotia.aylelrpgjobs.skill.api.IJobSkill;

import java.util.List;
import java.util.concurrent.ThreadLocalRandom;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.item.EnchantedBookItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.fml.ModList;

public class EnchanterOverEnchantmentSkill implements IJobSkill {

    public static final EnchanterOverEnchantmentSkill INSTANCE = new EnchanterOverEnchantmentSkill();

    /** ItemStack tag carrying how many bonus enchant slots this item has unlocked. */
    public static final String NBT_BONUS_ENCHANT_SLOTS = "aylelrpg_bonus_enchant_slots";

    private static final String LEVELING_MOD_ID = "aylelrpgleveling";

    private EnchanterOverEnchantmentSkill() {}

    @Override public String getId() { return "enchanter.over_enchantment"; }
    @Override public String getNameKey() { return "skill.aylelrpgjobs.enchanter.over_enchantment.name"; }
    @Override public int getRequiredTier() { return 2; }

    /** Tier 2 -> level 1, tier 3 -> level 2, tier 4 -> level 3; below the threshold -> 0. */
    @Override
    public int getSkillLevel(int cardTier) {
        if (cardTier < getRequiredTier()) return 0;
        if (cardTier >= 4) return 3;
        if (cardTier >= 3) return 2;
        return 1;
    }

    /** Chance to unlock a slot, read from config. */
    @Override
    public double getValue(int skillLevel) {
        return JobEnchanterConfigLoader.getOverEnchantChance(skillLevel);
    }

    /** Chance for a card tier. */
    public double getChanceForTier(int cardTier) {
        return getValue(getSkillLevel(cardTier));
    }

    /**
     * Rolls for one extra enchant slot on {@code stack}, persisting the unlock in its tag.
     * Empty stacks, books, already-maxed items and a zero chance return {@code false}
     * without rolling. Returns {@code true} on a fresh unlock.
     */
    public boolean tryUnlockSlot(ServerPlayer player, ItemStack stack, int cardTier) {
        if (stack.m_41619_() || stack.m_150930_(Items.f_42517_) || stack.m_41720_() instanceof EnchantedBookItem) return false;

        // When the stack reports no tag, or the stored count is negative, current is 0.
        int current = stack.m_41782_() ? Math.max(0, stack.m_41783_().m_128451_(NBT_BONUS_ENCHANT_SLOTS)) : 0;
        // The cap is read from config on every call, so lowering it stops further unlocks but
        // leaves higher stored counts as they are.
        if (current >= JobEnchanterConfigLoader.getMaxBonusEnchantSlots()) return false;

        double chance = getChanceForTier(cardTier);
        // A chance of zero or below returns before the roll. A chance of 1 or more always passes,
        // because nextDouble is below 1.
        if (chance <= 0.0) return false;

        // nextDouble is uniform in [0, 1), so a chance of 0.25 succeeds when the draw is below
        // 0.25, about one call in four.
        if (ThreadLocalRandom.current().nextDouble() >= chance) return false;

        // Writes current + 1, so each success adds exactly one slot, e.g. 1 → 2.
        stack.m_41784_().m_128405_(NBT_BONUS_ENCHANT_SLOTS, current + 1);
        player.m_5661_(
                Component.m_237115_("aylelrpgjobs.enchanter.bonus_slot_unlocked").m_130940_(ChatFormatting.GOLD),
                true);
        player.m_9236_().m_5594_(null, player.m_20183_(), SoundEvents.f_12275_,
                SoundSource.PLAYERS, 0.6f, 1.6f);
        return true;
    }

    @Override
    public List<Component> getDescription(int cardTier) {
        boolean levelingLoaded = ModList.get().isLoaded(LEVELING_MOD_ID);
        Component detail = levelingLoaded
                ? Component.m_237115_("skill.aylelrpgjobs.enchanter.over_enchantment.desc.note")
                : Component.m_237115_("skill.aylelrpgjobs.enchanter.over_enchantment.desc.requires");
        return List.of(
                Component.m_237110_("skill.aylelrpgjobs.enchanter.over_enchantment.desc.effect",
                        EnchanterArcanePowerSkill.formatPercent(getChanceForTier(cardTier))),
                detail.m_6881_().m_130940_(ChatFormatting.GRAY));
    }
}

/*
 * Abstract item for job cards. Each subclass supplies a card id, and every name, rarity and
 * tooltip request looks that id up in JobCardRegistry instead of keeping the card itself. The
 * level of each stack is kept in NBT under NBT_CARD_LEVEL: createCard writes it, and getCardLevel
 * reads it back with a default of 1. That level sets the name suffix, the max job level, the wage,
 * the skill list and the skill levels. When the registry has no card for the id, the name, rarity
 * and tooltip each fall back: a gray generic name, BASIQUE rarity, or a single red no-data tooltip
 * line.
 */
package com.calnotia.aylelrpgjobs.item;

import com.calnotia.aylelrpgjobs.api.card.IJobCard;
import com.calnotia.aylelrpgjobs.api.style.JobTooltipStyle;
import com.calnotia.aylelrpgjobs.card.JobCardRegistry;
import com.calnotia.aylelrpgjobs.compat.econ.JobRewardPayer;
import com.calnotia.aylelrpgjobs.config.JobLevelingConfigLoader;
import com.calnotia.aylelrpgjobs.skill.api.IJobSkill;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

/**
 * Base class for all job card items.
 * Each card item references a job card via {@link #getCardId()}.
 * Card level is stored in item NBT ({@value #NBT_CARD_LEVEL}).
 *
 * <p>Tooltip rendering is centralized: rarity, wage, max level, RP description,
 * and skills are all handled here.</p>
 */
public abstract class JobCardItem extends Item implements JobTooltipStyle.RarityStyledItem {

    /**
     * Key that createCard writes and getCardLevel reads. If it were renamed, stacks saved under
     * the old key would read as level 1.
     */
    public static final String NBT_CARD_LEVEL = "jobCardLevel";
    public static final int MAX_STACK = 16;

    /**
     * Every subclass goes through this constructor, so all job cards pass the same MAX_STACK into
     * their properties.
     */
    public JobCardItem() {
        super(new Item.Properties().m_41487_(MAX_STACK));
    }

    /**
     * The card ID this item represents.
     * Must match a registered card in {@link JobCardRegistry}.
     */
    public abstract String getCardId();

    // ===================== Factory helpers =====================

    public ItemStack createCard(int cardLevel) {
        // Returns a new stack with the given level written into its tag. No range check is done,
        // so 0 or negative levels are stored as given.
        ItemStack stack = new ItemStack(this);
        stack.m_41784_().m_128405_(NBT_CARD_LEVEL, cardLevel);
        return stack;
    }

    public static int getCardLevel(ItemStack stack) {
        // A stack with no tag data or no level entry counts as level 1. So a plain stack that was
        // not made through createCard behaves as a level-1 card.
        if (!stack.m_41782_()) return 1;
        if (!stack.m_41783_().m_128441_(NBT_CARD_LEVEL)) return 1;
        return stack.m_41783_().m_128451_(NBT_CARD_LEVEL);
    }

    @Nullable
    public static IJobCard getJobCard(ItemStack stack) {
        // A stack of any other item gives null. For a card item, the registry result is returned
        // as is, so an unregistered id can also give null, which the methods below check for.
        if (stack.m_41720_() instanceof JobCardItem cardItem) {
            return JobCardRegistry.get(cardItem.getCardId());
        }
        return null;
    }

    /** Formats {@code intervalTicks} as seconds (&lt;60s) or minutes (whole or {@code Xmin Ys}). */
    private static Component formatWageInterval(int intervalTicks) {
        // Converts ticks to whole seconds at 20 ticks per second, rounding down and clamping to at
        // least 1; for example, 10 ticks becomes 1 s, not 0.
        int seconds = Math.max(1, intervalTicks / 20);
        int minutes = seconds / 60;
        int remainingSeconds = seconds % 60;
        // Below one minute, remainingSeconds equals the whole seconds count; for example, 900
        // ticks gives 45 s.
        if (minutes <= 0) {
            return Component.m_237110_(
                    "tooltip.aylelrpgjobs.card.wage_seconds", remainingSeconds);
        }
        // Whole minutes use the shorter key: 1200 ticks is 60 s, which is 1 min with no remainder.
        // 1500 ticks is 75 s, so it falls through to 1 min 15 s.
        if (remainingSeconds == 0) {
            return Component.m_237110_(
                    "tooltip.aylelrpgjobs.card.wage_minutes", minutes);
        }
        return Component.m_237110_(
                "tooltip.aylelrpgjobs.card.wage_minutes_seconds", minutes, remainingSeconds);
    }

    // ===================== RarityStyledItem =====================

    @Override
    public JobTooltipStyle.Rarity getRarity() {
        IJobCard card = JobCardRegistry.get(getCardId());
        // An unregistered card id reports BASIQUE rather than null.
        return card != null ? card.getRarity() : JobTooltipStyle.Rarity.BASIQUE;
    }

    // ===================== Item name =====================

    @Override
    public Component m_7626_(ItemStack stack) {
        IJobCard card = JobCardRegistry.get(getCardId());
        // With no registered card, the name is a generic gray key with no level suffix.
        if (card == null) {
            return Component.m_237115_("item.aylelrpgjobs.job_card")
                    .m_130940_(ChatFormatting.GRAY);
        }
        // The name is the card's translation plus a white " +level" suffix, for example " +3" for
        // a level-3 stack. The rarity color and bold are applied to the outer component.
        int level = getCardLevel(stack);
        return Component.m_237115_(card.getTranslationKey())
                .m_7220_(Component.m_237113_(" +" + level).m_130940_(ChatFormatting.WHITE))
                .m_130944_(card.getRarity().getColor(), ChatFormatting.BOLD);
    }

    // ===================== Tooltip =====================

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level,
                                List<Component> tooltip, TooltipFlag flag) {
        // A missing card ends the tooltip after one red no-data line, so none of the level-based
        // sections below run.
        IJobCard card = JobCardRegistry.get(getCardId());
        if (card == null) {
            tooltip.add(Component
                    .m_237115_("item.aylelrpgjobs.job_card.no_data")
                    .m_130940_(ChatFormatting.RED));
            return;
        }

        int cardLevel = getCardLevel(stack);
        JobTooltipStyle.Rarity rarity = card.getRarity();

        // --- Rarity label ---
        tooltip.add(Component.m_237115_("tooltip.aylelrpgjobs.rarity_label")
                .m_7220_(rarity.getTranslatedName().m_6881_().m_130940_(rarity.getColor())));

        // --- Max level ---
        int maxLevel = card.getMaxJobLevel(cardLevel);
        // getMaxJobLevel marks "no cap" with Integer.MAX_VALUE, which is shown as an infinity sign
        // instead of the number.
        String maxLevelText = maxLevel == Integer.MAX_VALUE ? "∞" : String.valueOf(maxLevel);
        tooltip.add(Component.m_237115_("tooltip.aylelrpgjobs.card.max_level")
                .m_7220_(Component.m_237113_(maxLevelText).m_130940_(ChatFormatting.WHITE)));

        // --- Wage ---
        int wage = JobLevelingConfigLoader.getDailyWage(cardLevel, rarity.name());
        // The wage is looked up by card level and the rarity's enum name, and a zero or negative
        // wage hides the whole line. The line shows the amount, the currency name from the payer's
        // key, and the configured interval formatted by formatWageInterval, all in gold.
        if (wage > 0) {
            tooltip.add(Component.m_237115_("tooltip.aylelrpgjobs.card.wage")
                    .m_7220_(Component.m_237110_(
                            "tooltip.aylelrpgjobs.card.wage_value",
                            wage,
                            Component.m_237115_(JobRewardPayer.getCurrencyKey()),
                            formatWageInterval(JobLevelingConfigLoader.getWageIntervalTicks()))
                            .m_130940_(ChatFormatting.GOLD)));
        }

        // Blank line separating the stats block from the text sections after it.
        tooltip.add(Component.m_237119_());

        // --- RP ambiance description ---
        List<String> rpKeys = card.getRpDescriptionKeys();
        // Each text section adds its own closing blank line only when it has entries, so an empty
        // section leaves no gap.
        if (!rpKeys.isEmpty()) {
            for (int i = 0; i < rpKeys.size(); i++) {
                tooltip.add(Component.m_237115_(rpKeys.get(i))
                        .m_130944_(ChatFormatting.GRAY, ChatFormatting.ITALIC));
            }
            tooltip.add(Component.m_237119_());
        }

        // --- Règles de fonction (jaune, distinct du lore) ---
        List<String> ruleNotes = card.getRuleNoteKeys();
        // Rule notes are yellow, which sets them apart from the gray italic lore lines above.
        if (!ruleNotes.isEmpty()) {
            for (int i = 0; i < ruleNotes.size(); i++) {
                tooltip.add(Component.m_237115_(ruleNotes.get(i))
                        .m_130940_(ChatFormatting.YELLOW));
            }
            tooltip.add(Component.m_237119_());
        }

        // --- Skills ---
        List<IJobSkill> skills = card.getSkillsForTier(cardLevel);
        // Which skills appear depends on the card level, and the header takes the rarity color.
        if (!skills.isEmpty()) {
            tooltip.add(Component.m_237115_("tooltip.aylelrpgjobs.card.skills")
                    .m_130940_(rarity.getColor()));

            for (IJobSkill skill : skills) {
                // Each skill line shows a gray passive label, the white skill name and a yellow
                // level, which the skill works out from the card level.
                int skillLevel = skill.getSkillLevel(cardLevel);
                tooltip.add(Component.m_237113_("  ")
                        .m_7220_(Component.m_237115_(
                                "tooltip.aylelrpgjobs.card.skill.passive")
                                .m_130940_(ChatFormatting.GRAY))
                        .m_7220_(Component.m_237113_(" "))
                        .m_7220_(Component.m_237115_(skill.getNameKey())
                                .m_130940_(ChatFormatting.WHITE))
                        .m_7220_(Component.m_237113_(" "))
                        .m_7220_(Component
                                .m_237110_("tooltip.aylelrpgjobs.card.skill.level", skillLevel)
                                .m_130940_(ChatFormatting.YELLOW)));

                // The description lines also depend on the card level. They are indented four
                // spaces and styled gray under the skill's line.
                for (Component descLine : skill.getDescription(cardLevel)) {
                    tooltip.add(Component.m_237113_("    ")
                            .m_7220_(descLine.m_6881_().m_130940_(ChatFormatting.GRAY)));
                }
            }
        }
    }
}

/*
 * Job change scroll item with a fixed RARE rarity, which sets both its styled name and its
 * tooltip; both are built by JobTooltipStyle helpers from translation keys under BASE.
 */
package com.calnotia.aylelrpgjobs.item;

import com.calnotia.aylelrpgjobs.api.style.JobTooltipStyle;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

/**
 * Parchemin de changement de métier.
 */
public class JobChangeScrollItem extends Item implements JobTooltipStyle.RarityStyledItem {

    /**
     * Prefix for the tooltip keys, which append .tooltip.rp.N and .tooltip.effect.N to it.
     */
    private static final String BASE = "item.aylelrpgjobs.job_change_scroll";

    public JobChangeScrollItem() {
        super(new Item.Properties().m_41487_(16));
    }

    @Override
    public JobTooltipStyle.Rarity getRarity() {
        return JobTooltipStyle.Rarity.RARE;
    }

    @Override
    public Component m_7626_(ItemStack stack) {
        return JobTooltipStyle.buildTranslatedItemName(this.m_5524_(), getRarity());
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        List<Component> rp = List.of(
                Component.m_237115_(BASE + ".tooltip.rp.1"),
                Component.m_237115_(BASE + ".tooltip.rp.2"));
        List<Component> effect = List.of(
                Component.m_237115_(BASE + ".tooltip.effect.1"),
                Component.m_237115_(BASE + ".tooltip.effect.2"));
        // The rarity, two lore lines and two effect lines go through the shared style helper
        // first, and the parent's own tooltip lines are added after them.
        JobTooltipStyle.addStandardTranslatedTooltip(tooltip, getRarity(), rp, effect);
        super.m_7373_(stack, level, tooltip, flag);
    }
}

/*
 * One item class serves both raw and cooked Valesteria fish. The constructor puts the given
 * nutrition and saturation into its food properties, and the stored species id, rarity and cooked
 * flag decide the styled name and the tooltip. ModJobItems creates two instances per species that
 * share a fishId but differ in the cooked flag and food values.
 */
package com.calnotia.aylelrpgjobs.item;

import com.calnotia.aylelrpgjobs.api.style.JobTooltipStyle;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

/**
 * Item generique pour un poisson Valesteria.
 * Gere indifferemment les formes brutes et les formes cuites via le flag cooked.
 * Les proprietes de nutrition sont parametrees par poisson.
 * Le texte RP est resolu par cle de traduction basee sur l'etat cuit.
 */
public class ValesteriaFishItem extends Item implements JobTooltipStyle.RarityStyledItem {

    private final String fishId;
    private final JobTooltipStyle.Rarity rarity;
    private final boolean cooked;

    public ValesteriaFishItem(String fishId, JobTooltipStyle.Rarity rarity,
            int nutrition, float saturation, boolean cooked) {
        // Food values are fixed per instance when it is built. ModJobItems passes per-species
        // values for raw fish and rarity-table values for cooked fish.
        super(new Properties().m_41489_(
                new FoodProperties.Builder()
                        .m_38760_(nutrition)
                        .m_38758_(saturation)
                        .m_38767_()
        ));
        this.fishId = fishId;
        this.rarity = rarity;
        this.cooked = cooked;
    }

    public boolean isCooked() { return cooked; }
    public String getFishId() { return fishId; }

    @Override
    public JobTooltipStyle.Rarity getRarity() { return rarity; }

    @Override
    public Component m_7626_(ItemStack stack) {
        return JobTooltipStyle.buildTranslatedItemName(this.m_5524_(), rarity);
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level,
            List<Component> tooltip, TooltipFlag flag) {
        // Tooltip order: rarity label, blank, lore, blank, habitat.
        tooltip.add(Component.m_237115_("tooltip.aylelrpgjobs.rarity_label")
                .m_7220_(rarity.getTranslatedName().m_6881_().m_130940_(rarity.getColor())));
        tooltip.add(Component.m_237119_());
        // All cooked fish share one lore key, while raw fish use
        // tooltip.aylelrpgjobs.fish.<fishId>.rp. The habitat line below uses the per-species key
        // in both states.
        String tipKey = cooked ? "tooltip.aylelrpgjobs.fish.cooked.rp" : "tooltip.aylelrpgjobs.fish." + fishId + ".rp";
        tooltip.add(Component.m_237115_(tipKey).m_130944_(ChatFormatting.GRAY, ChatFormatting.ITALIC));
        tooltip.add(Component.m_237119_());
        JobTooltipStyle.addRarityLabelGrayValueLine(tooltip, rarity,
                Component.m_237115_("tooltip.aylelrpgjobs.fish.habitat_label"),
                Component.m_237115_("tooltip.aylelrpgjobs.fish." + fishId + ".habitat"));
    }
}

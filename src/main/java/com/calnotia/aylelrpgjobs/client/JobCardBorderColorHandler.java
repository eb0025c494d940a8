package com.calnotia.aylelrpgjobs.client;

import com.calnotia.aylelrpgjobs.api.style.JobTooltipStyle;

import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderTooltipEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Remplace la bordure par défaut des tooltips par une couleur de rareté.
 * <p>
 * S'applique à tout item implémentant {@link JobTooltipStyle.RarityStyledItem}, via la palette
 * {@link JobTooltipStyle#getBorderColor(JobTooltipStyle.Rarity)}.
 */
@Mod.EventBusSubscriber(modid = "aylelrpgjobs", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
public class JobCardBorderColorHandler {

    private JobCardBorderColorHandler() {}

    /**
     * Injecte la couleur de rareté comme bordure supérieure ET inférieure.
     */
    @SubscribeEvent
    public static void onRenderTooltipColor(RenderTooltipEvent.Color event) {
        ItemStack stack = event.getItemStack();

        // Any stack whose m_41720_() result does not implement RarityStyledItem returns here and
        // keeps the default border colors.
        if (!(stack.m_41720_() instanceof JobTooltipStyle.RarityStyledItem rarityStyled)) return;

        int borderColor = JobTooltipStyle.getBorderColor(rarityStyled.getRarity());
        // Start and end get the same color, so the border is uniform instead of a gradient.
        event.setBorderStart(borderColor);
        event.setBorderEnd(borderColor);
    }
}

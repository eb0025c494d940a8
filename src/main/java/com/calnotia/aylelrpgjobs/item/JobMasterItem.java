/*
 * Legendary-rarity item that, used on a block, spawns a job master entity at a position derived
 * from the clicked block and face, and binds it to the using player. Its name and tooltip come
 * from translation keys under item.aylelrpgjobs.job_master, styled through JobTooltipStyle.
 * Spawning happens only past the f_46443_ check in m_6225_.
 */
package com.calnotia.aylelrpgjobs.item;

import com.calnotia.aylelrpgjobs.api.style.JobTooltipStyle;
import com.calnotia.aylelrpgjobs.entity.JobMasterEntity;
import com.calnotia.aylelrpgjobs.entity.ModJobEntities;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.phys.Vec3;

public class JobMasterItem extends Item implements JobTooltipStyle.RarityStyledItem {

    private static final JobTooltipStyle.Rarity RARITY = JobTooltipStyle.Rarity.LEGENDAIRE;
    private static final String TRANSLATION_BASE = "item.aylelrpgjobs.job_master";
    /**
     * Tooltip keys build on this, e.g. the first rp line becomes
     * item.aylelrpgjobs.job_master.tooltip.rp.1.
     */
    private static final String TOOLTIP_BASE = TRANSLATION_BASE + ".tooltip";

    public JobMasterItem() {
        super(new Properties().m_41487_(1));
    }

    @Override
    public JobTooltipStyle.Rarity getRarity() { return RARITY; }

    @Override
    public Component m_7626_(ItemStack stack) {
        // The display name takes its key from m_5524_ and wraps it in the LEGENDAIRE styling.
        return JobTooltipStyle.buildTranslatedItemName(this.m_5524_(), getRarity());
    }

    @Override
    public void m_7373_(ItemStack stack, Level level, List<Component> tooltip, TooltipFlag flag) {
        List<Component> rpLines = List.of(
            Component.m_237115_(TOOLTIP_BASE + ".rp.1"),
            Component.m_237115_(TOOLTIP_BASE + ".rp.2")
        );
        List<Component> effectLines = List.of(
            Component.m_237115_(TOOLTIP_BASE + ".effect.1"),
            Component.m_237115_(TOOLTIP_BASE + ".effect.2")
        );
        // Styled rp and effect lines go in before the superclass appends anything.
        JobTooltipStyle.addStandardTranslatedTooltip(tooltip, getRarity(), rpLines, effectLines);
        super.m_7373_(stack, level, tooltip, flag);
    }

    @Override
    public InteractionResult m_6225_(UseOnContext ctx) {
        Level level = ctx.m_43725_();
        // When f_46443_ is set, this reports SUCCESS without spawning or consuming anything.
        if (level.f_46443_) return InteractionResult.SUCCESS;

        BlockPos spawnPos = ctx.m_8083_().m_121945_(ctx.m_43719_());
        // If m_46859_ rejects the target position, use fails and the stack is untouched.
        if (!level.m_46859_(spawnPos)) {
            return InteractionResult.FAIL;
        }

        JobMasterEntity entity = ModJobEntities.JOB_MASTER.get().m_20615_(level);
        if (entity == null) return InteractionResult.FAIL;

        // Lier au joueur s'il existe
        Player player = ctx.m_43723_();
        Vec3 pos = Vec3.m_82539_(spawnPos);
        // Placed at the Vec3 from m_82539_ of spawnPos, with zero for both angle arguments.
        entity.m_7678_(pos.f_82479_, pos.f_82480_, pos.f_82481_, 0f, 0f);
        // With no player in the context, setOwner is skipped.
        if (player != null) entity.setOwner(player.m_20148_(), player.m_7755_().getString());

        // Initialised with MOB_SUMMONED and null for the last two arguments before it is added to
        // the level.
        entity.m_6518_((ServerLevelAccessor) level,
                level.m_6436_(spawnPos), MobSpawnType.MOB_SUMMONED, null, null);
        level.m_7967_(entity);
        // One item is taken only when a player exists and m_7500_ is false.
        if (player != null && !player.m_7500_()) {
            ctx.m_43722_().m_41774_(1);
        }
        return InteractionResult.CONSUME;
    }
}

/*
 * Boots once with the companion and renders into a recording GuiGraphics, then reads back what it
 * drew. The first test checks the miner card tooltip: name with tier, rarity, max level, wage, the
 * lines for each skill, and a border in the rarity colour. It also checks fish, trophy, notebook
 * and scroll lines, a vanilla item's unchanged border, and the frame texture decorators draw for
 * each trophy kind and rank. The second test builds the job master's renderer, feeds it head look
 * angles and checks the clamped rotation of the head bone. It also checks that a triggered action
 * leaves the head alone.
 */
package com.calnotia.aylelrpgjobs.client;

import static org.junit.jupiter.api.Assertions.*;

import com.calnotia.aylelrpgjobs.TestHost;
import com.calnotia.aylelrpgjobs.api.card.IJobCard;
import com.calnotia.aylelrpgjobs.api.style.JobTooltipStyle;
import com.calnotia.aylelrpgjobs.card.JobCardRegistry;
import com.calnotia.aylelrpgjobs.config.JobLevelingConfigLoader;
import com.calnotia.aylelrpgjobs.entity.JobMasterEntity;
import com.calnotia.aylelrpgjobs.entity.ModJobEntities;
import com.calnotia.aylelrpgjobs.item.HunterTrophyItem;
import com.calnotia.aylelrpgjobs.item.ModJobItems;
import com.calnotia.aylelrpgjobs.item.ValesteriaFishItem;
import com.calnotia.aylelrpgjobs.skill.api.IJobSkill;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.EntityRenderers;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.client.IItemDecorator;
import net.minecraftforge.standin.Launcher;

import org.junit.jupiter.api.Test;

import software.bernie.geckolib.constant.DataTickets;
import software.bernie.geckolib.core.animatable.model.CoreGeoBone;
import software.bernie.geckolib.core.animation.AnimationState;
import software.bernie.geckolib.model.GeoModel;
import software.bernie.geckolib.model.data.EntityModelData;
import software.bernie.geckolib.renderer.GeoEntityRenderer;

/** Item tooltips and their rarity border, the trophies' rank frames, and the job master's renderer. */
class ItemsAndRendererTest {
    private static final Launcher LAUNCHER = TestHost.boot(true);

    /** The tooltip an inventory screen draws for the hovered stack. */
    private static GuiGraphics.Tooltip tooltip(ItemStack stack) {
        GuiGraphics g = new GuiGraphics();
        g.m_280153_(Minecraft.m_91087_().f_91062_, stack, 10, 10);
        // The graphics are fresh, so the only draw is the tooltip.
        return (GuiGraphics.Tooltip) g.draws().get(0);
    }

    /** The blits the item's decorators draw over it in a slot. */
    private static List<String> frames(ItemStack stack) {
        GuiGraphics g = new GuiGraphics();
        // Items without decorators get an empty list, so frames() returns an empty list instead of
        // failing.
        for (IItemDecorator d : LAUNCHER.itemDecorators().getOrDefault(stack.m_41720_(), List.of()))
            d.render(g, Minecraft.m_91087_().f_91062_, stack, 0, 0);
        // Assumes every decorator draw is a blit, and keeps only each texture path.
        return g.draws().stream().map(d -> ((GuiGraphics.Blit) d).texture().toString()).toList();
    }

    @Test
    void tooltipsShowTheirLinesInTheRarityBorderAndTrophiesGetRankFrames() {
        IJobCard card = JobCardRegistry.get("miner");
        JobTooltipStyle.Rarity rarity = card.getRarity();
        GuiGraphics.Tooltip t = tooltip(TestHost.card("miner", 2));
        List<String> lines = t.lines();
        // The tier is shown after the name key, so tier 2 reads "+2".
        assertEquals("aylelrpgjobs.card.miner.name +2", lines.get(0));
        // Each label and its value appear joined with no separator in the rendered line.
        assertTrue(lines.containsAll(List.of("tooltip.aylelrpgjobs.rarity_label" + rarity.getTranslatedName().getString(),
                "tooltip.aylelrpgjobs.card.max_level" + card.getMaxJobLevel(2))), lines.toString());
        assertTrue(lines.stream().anyMatch(l -> l.contains("wage_value " + JobLevelingConfigLoader.getDailyWage(2, rarity.name())
                + " aylelrpgjobs.currency.valens")), lines.toString());
        // Each skill of tier 2 needs a line indented by two spaces with its level, and its
        // description lines indented by four. For example, a skill whose getSkillLevel(2) returns
        // 1, as the harvest skills do, must show level 1.
        for (IJobSkill skill : card.getSkillsForTier(2)) {
            assertTrue(lines.contains("  tooltip.aylelrpgjobs.card.skill.passive " + skill.getNameKey()
                    + " tooltip.aylelrpgjobs.card.skill.level " + skill.getSkillLevel(2)), lines.toString());
            for (var d : skill.getDescription(2)) assertTrue(lines.contains("    " + d.getString()));
        }
        assertEquals(JobTooltipStyle.getBorderColor(rarity), t.borderStart());
        // Equal start and end colours make the border one flat colour.
        assertEquals(t.borderStart(), t.borderEnd());

        ValesteriaFishItem fish = ModJobItems.getAllFishByRarity().get(0);
        t = tooltip(new ItemStack(fish));
        assertTrue(t.lines().contains("tooltip.aylelrpgjobs.fish." + fish.getFishId() + ".rp"), t.lines().toString());
        assertEquals(JobTooltipStyle.getBorderColor(fish.getRarity()), t.borderStart());
        HunterTrophyItem head = ModJobItems.getHunterHead("zombie");
        assertTrue(tooltip(head.createTrophy(2)).lines().contains("tooltip.aylelrpgjobs.hunter.rank.primal"));
        assertTrue(tooltip(new ItemStack(ModJobItems.COMPANION_NOTEBOOK.get())).lines().contains("item.aylelrpgjobs.companion_notebook.tooltip.rp.1"));
        assertTrue(tooltip(new ItemStack(ModJobItems.JOB_CHANGE_SCROLL.get())).lines().contains("item.aylelrpgjobs.job_change_scroll.tooltip.effect.1"));
        // An item from outside the mod must keep 0x505000FF as its border.
        assertEquals(0x505000FF, tooltip(new ItemStack(Items.f_42616_)).borderStart()); // a vanilla item keeps its border

        // A rank 0 trophy draws no frame. Ranks 1 and 2 pick the elite and primal frames, and the
        // file name also varies by trophy kind: head, heart or notice.
        assertEquals(List.of(), frames(head.createTrophy(0)));
        assertEquals(List.of("aylelrpgjobs:textures/item/hunter/frame/head_elite.png"), frames(head.createTrophy(1)));
        assertEquals(List.of("aylelrpgjobs:textures/item/hunter/frame/heart_primal.png"), frames(ModJobItems.getHunterHeart("zombie").createTrophy(2)));
        HunterTrophyItem notice = (HunterTrophyItem) ModJobItems.HUNTER_BOUNTY_NOTICE.get();
        assertEquals(List.of("aylelrpgjobs:textures/item/hunter/frame/notice_elite.png"),
                frames(notice.createBountyNotice("zombie", head.getRarity(), 1)));
    }

    @Test
    @SuppressWarnings("unchecked")
    void jobMasterRendererTurnsTheHeadWithinItsLimits() {
        JobMasterEntity master = ModJobEntities.JOB_MASTER.get().m_20615_(LAUNCHER.overworld());
        var provider = (EntityRendererProvider<JobMasterEntity>) EntityRenderers.get(ModJobEntities.JOB_MASTER.get());
        GeoModel<JobMasterEntity> model = ((GeoEntityRenderer<JobMasterEntity>) provider.create(new EntityRendererProvider.Context())).getGeoModel();
        CoreGeoBone head = model.getAnimationProcessor().getBone("head");
        // The factor that turns degrees into radians, used because the bone rotations are read in
        // radians.
        float deg = (float) Math.PI / 180;

        // One frame per look: the pose starts from the animation's (0) and the look is added, clamped.
        float[][] looks = {{60, -30, 40, -15}, {-60, 30, -40, 10}};
        for (float[] look : looks) {
            // Both rotations are reset before each frame so that the value read comes from this
            // frame only.
            head.setRotX(0);
            head.setRotY(0);
            AnimationState<JobMasterEntity> state = new AnimationState<>(master, 0, 0, 0, false);
            state.setData(DataTickets.ENTITY_MODEL_DATA, new EntityModelData(false, false, look[0], look[1]));
            model.setCustomAnimations(master, master.m_19879_(), state);
            // The 1e-5 tolerance absorbs float rounding in the degree-to-radian product.
            assertEquals(look[2] * deg, head.getRotY(), 1e-5);
            assertEquals(look[3] * deg, head.getRotX(), 1e-5);
        }

        // While a triggered action plays, the head is left to it.
        master.triggerAnim("action", "greet");
        head.setRotY(0);
        AnimationState<JobMasterEntity> state = new AnimationState<>(master, 0, 0, 0, false);
        state.setData(DataTickets.ENTITY_MODEL_DATA, new EntityModelData(false, false, 30, 0));
        model.setCustomAnimations(master, master.m_19879_(), state);
        // Even with a 30° look, the yaw stays 0 while the greet action plays.
        assertEquals(0, head.getRotY());
    }
}

/*
 * Tests the apothecary job's brewing hooks by posting Forge brewing events and by ticking the
 * world. boot writes a config that drops the stand-owner requirement, then registers a speed
 * effect and the awkward and swiftness potions so bottles tagged with those names resolve. brew
 * copies what a stand does: Pre is posted on awkward bottles and an ingredient, the slots are
 * turned into swiftness and one ingredient is used, and then Post is posted. All tests share one
 * level, so each places its stand and players far from the others.
 */
package com.calnotia.aylelrpgjobs.crafting;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.calnotia.aylelrpgjobs.TestHost;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.alchemy.Potion;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BrewingStandBlockEntity;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.brewing.PotionBrewEvent;
import net.minecraftforge.standin.Launcher;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Apothecary brewing XP and Master Expertise potency, and Distillation. */
class ApothecaryJobsTest {

    static Launcher launcher;
    static ServerLevel level;

    @BeforeAll
    static void boot() {
        // Without the owner requirement, an unowned stand can pay the apothecary nearest to it.
        launcher = TestHost.boot(true, "job_apothecary_config.json", "{\"brew_require_stand_owner\":false}");
        level = launcher.overworld();
        // Registered under minecraft ids, so the "minecraft:" names that bottle writes resolve to
        // these.
        MobEffect speed = BuiltInRegistries.MOB_EFFECT.register(new ResourceLocation("minecraft", "speed"),
                new MobEffect(MobEffectCategory.BENEFICIAL, 0) {});
        BuiltInRegistries.POTION.register(new ResourceLocation("minecraft", "awkward"), new Potion());
        BuiltInRegistries.POTION.register(new ResourceLocation("minecraft", "swiftness"),
                new Potion(new MobEffectInstance(speed, 3600, 0, false, true, true)));
    }

    /**
     * A potion item whose Potion tag names the given potion.
     */
    static ItemStack bottle(String potion) {
        ItemStack stack = new ItemStack(Items.f_42589_);
        stack.m_41784_().m_128359_("Potion", "minecraft:" + potion);
        return stack;
    }

    /** A brew as the stand does it: Pre over its slots, the bottles replaced by their results and the ingredient used, Post. */
    static void brew(BrewingStandBlockEntity stand) {
        List<ItemStack> items = stand.getItems();
        // Slots 0 to 2 hold the bottles and slot 3 holds the ingredient.
        for (int i = 0; i < 3; i++) items.set(i, bottle("awkward"));
        items.set(3, new ItemStack(Items.f_42405_));
        MinecraftForge.EVENT_BUS.post(new PotionBrewEvent.Pre(items));
        for (int i = 0; i < 3; i++) items.set(i, bottle("swiftness"));
        // The ingredient shrinks between the two events, as it does in a real brew.
        items.get(3).m_41774_(1);
        MinecraftForge.EVENT_BUS.post(new PotionBrewEvent.Post(items));
    }

    @Test
    void finishedBrewGivesTheOwnerXpAndPotency() {
        ServerPlayer apothecary = TestHost.login(launcher);
        TestHost.equip(apothecary, "apothecary", 2);
        BrewingStandBlockEntity stand = (BrewingStandBlockEntity) TestHost.place(apothecary, new BlockPos(3, 64, 3), Blocks.f_50255_.m_49966_());

        brew(stand);

        // swiftness is worth 8 per bottle; tier 2 gives Master Expertise level 1, potency 0.10.
        assertEquals(24, TestHost.data(apothecary).getJobXP("apothecary"));
        // Potency is written on each of the three results.
        for (int i = 0; i < 3; i++) assertEquals(0.10, stand.m_8020_(i).m_41783_().m_128459_("aylelrpg_potency"), 1e-9);
    }

    @Test
    void anUnownedStandPaysTheNearestApothecary() {
        ServerPlayer far = TestHost.login(launcher);
        ServerPlayer near = TestHost.login(launcher);
        TestHost.equip(far, "apothecary", 1);
        TestHost.equip(near, "apothecary", 1);
        far.m_7678_(220.5, 64, 200.5, 0f, 0f);
        // near stands 5 blocks from the stand and far stands 20, both on the same row.
        near.m_7678_(205.5, 64, 200.5, 0f, 0f);
        BlockPos pos = new BlockPos(200, 64, 200);
        level.m_46597_(pos, Blocks.f_50255_.m_49966_()); // set by the world, no placer
        BrewingStandBlockEntity stand = (BrewingStandBlockEntity) level.m_7702_(pos);

        brew(stand);

        assertEquals(24, TestHost.data(near).getJobXP("apothecary"));
        assertEquals(0, TestHost.data(far).getJobXP("apothecary"));
    }

    @Test
    void distillationShortensBrewTimeNeverBelowOne() {
        ServerPlayer apothecary = TestHost.login(launcher);
        TestHost.equip(apothecary, "apothecary", 1);
        apothecary.m_7678_(1000.5, 64, 1000.5, 0f, 0f);
        // One long brew and one already at 2 ticks.
        short[] brewTimes = {300, 2};
        BlockEntity[] stands = new BlockEntity[2];
        for (int i = 0; i < 2; i++) {
            stands[i] = TestHost.place(apothecary, new BlockPos(1002 + i, 64, 1000), Blocks.f_50255_.m_49966_());
            CompoundTag tag = new CompoundTag();
            tag.m_128376_("BrewTime", brewTimes[i]);
            stands[i].m_142466_(tag);
        }

        launcher.tick(20);

        // Tier 1: reduction 0.10, so 20 × 0.1 / 0.9 ≈ 2 ticks less per sweep.
        assertEquals(298, stands[0].m_187482_().m_128448_("BrewTime"));
        // The 2-tick stand would go to 0, but the reduction stops it at 1.
        assertEquals(1, stands[1].m_187482_().m_128448_("BrewTime"));
    }
}

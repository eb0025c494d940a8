/*
 * Checks the smelter job on a host booted once for the class, with a Generous Melt chance of 1.0
 * and an Expertise cap of two furnaces. Each test logs in its own players and places furnaces at
 * its own positions on the shared launcher. Ownership is read through the JobFurnaceOwnerData
 * capability. XP and bonus items come from posting ItemSmeltedEvent while a FurnaceMenu is open.
 * Expertise is checked by ticking the launcher and reading CookTime back from each furnace's saved
 * tag.
 */
package com.calnotia.aylelrpgjobs.crafting;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.calnotia.aylelrpgjobs.TestHost;
import com.calnotia.aylelrpgjobs.capability.block.JobFurnaceOwnerData;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.inventory.FurnaceMenu;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.AbstractFurnaceBlockEntity;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.FurnaceBlockEntity;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.standin.Launcher;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Furnace owner, smelter XP with Generous Melt, and Smelter Expertise. */
class SmelterJobsTest {

    static Launcher launcher;
    static Item copper;

    @BeforeAll
    static void boot() {
        // A chance of 1.0 makes the Generous Melt roll certain, so the smelting test can assert
        // exact item counts instead of ranges. max_furnaces 2 is the cap that the third furnace in
        // the Expertise test goes past.
        launcher = TestHost.boot(true, "job_leveling_config.json",
                "{\"smelter_generous_melt\":{\"chance_level_1\":1.0},\"smelter_expertise\":{\"max_furnaces\":2}}");
        // Registered under the vanilla copper_ingot id, so the XP value keyed by that id applies
        // to the stacks the tests smelt.
        copper = BuiltInRegistries.ITEM.register(new ResourceLocation("minecraft", "copper_ingot"), new Item(new Item.Properties()));
    }

    /**
     * Yields null when the block entity has no owner capability, so the assertion fails on a
     * mismatch instead of throwing.
     */
    static UUID owner(BlockEntity be) {
        return be.getCapability(JobFurnaceOwnerData.FURNACE_OWNER).map(JobFurnaceOwnerData::getOwnerId).orElse(null);
    }

    /**
     * Adds up the stack sizes over every slot of the items list, so bonus items split over several
     * stacks still count together.
     */
    static int count(ServerPlayer player, Item item) {
        return player.m_150109_().items.stream().filter(s -> s.m_150930_(item)).mapToInt(ItemStack::m_41613_).sum();
    }

    @Test
    void placingAFurnaceOrStandRecordsItsOwnerInTheSave() {
        ServerPlayer player = TestHost.login(launcher);
        BlockEntity furnace = TestHost.place(player, new BlockPos(100, 64, 100), Blocks.f_50094_.m_49966_());
        BlockEntity stand = TestHost.place(player, new BlockPos(101, 64, 100), Blocks.f_50255_.m_49966_());

        // A fresh entity at the same position loads the placed furnace's saved tag, so the owner
        // read back can only have come from that tag.
        FurnaceBlockEntity reloaded = new FurnaceBlockEntity(furnace.m_58899_(), Blocks.f_50094_.m_49966_());
        reloaded.m_142466_(furnace.m_187482_());
        assertEquals(player.m_20148_(), owner(reloaded));
        // The brewing stand is checked on the placed entity itself, with no reload.
        assertEquals(player.m_20148_(), owner(stand));
    }

    @Test
    void takingSmeltedItemsGivesXpAndGenerousMelt() {
        ServerPlayer player = TestHost.login(launcher);
        TestHost.equip(player, "smelter", 2);
        BlockEntity furnace = TestHost.place(player, new BlockPos(2, 64, 2), Blocks.f_50094_.m_49966_());
        // The event carries only the player and the stack, so the furnace and its owner have to be
        // reached through this open menu.
        TestHost.open(player, new FurnaceMenu(1, player.m_150109_(), (AbstractFurnaceBlockEntity) furnace));

        MinecraftForge.EVENT_BUS.post(new PlayerEvent.ItemSmeltedEvent(player, new ItemStack(copper, 3)));

        // copper_ingot is worth 3 per item, multiplier 1 near spawn; the chance 1.0 gives one more per item.
        assertEquals(9, TestHost.data(player).getJobXP("smelter"));
        // The inventory starts empty and the event's own stack is never added to it, so all three
        // ingots are Generous Melt bonuses.
        assertEquals(3, count(player, copper));
    }

    @Test
    void smeltingFromAnotherPlayersFurnaceGivesNothing() {
        ServerPlayer player = TestHost.login(launcher);
        ServerPlayer other = TestHost.login(launcher);
        TestHost.equip(player, "smelter", 2);
        // Job and tier match the previous test, and only the placer differs, so the owner mismatch
        // by itself has to zero both XP and the bonus.
        BlockEntity furnace = TestHost.place(other, new BlockPos(3, 64, 2), Blocks.f_50094_.m_49966_());
        TestHost.open(player, new FurnaceMenu(1, player.m_150109_(), (AbstractFurnaceBlockEntity) furnace));

        MinecraftForge.EVENT_BUS.post(new PlayerEvent.ItemSmeltedEvent(player, new ItemStack(copper, 3)));

        assertEquals(0, TestHost.data(player).getJobXP("smelter"));
        assertEquals(0, count(player, copper));
    }

    @Test
    void expertiseAdvancesLitFurnacesUpToTheConfiguredCount() {
        ServerPlayer player = TestHost.login(launcher);
        TestHost.equip(player, "smelter", 2);
        player.m_7678_(300.5, 64, 300.5, 0f, 0f);
        BlockEntity[] furnaces = new BlockEntity[3];
        // The first 50 has room to advance. 198 sits two below the total of 200, so a full step is
        // clamped. The third 50 is the furnace past the cap.
        short[] cookTimes = {50, 198, 50};
        for (int i = 0; i < 3; i++) {
            furnaces[i] = TestHost.place(player, new BlockPos(290 + 2 * i, 64, 300), Blocks.f_50094_.m_49966_());
            CompoundTag tag = new CompoundTag();
            // A nonzero BurnTime marks each furnace as lit, and CookTimeTotal 200 is the bound
            // that the clamp keeps below.
            tag.m_128376_("BurnTime", (short) 100);
            tag.m_128376_("CookTime", cookTimes[i]);
            tag.m_128376_("CookTimeTotal", (short) 200);
            // Loading the tag right after placement sets the cooking state directly, without
            // smelting real items.
            furnaces[i].m_142466_(tag);
        }

        // The first furnace ends at 52, which is 50 plus a single 2-tick advance, so these 20
        // ticks cover one sweep.
        launcher.tick(20);

        // Tier 2: reduction 0.10, so 20 × 0.1 / 0.9 ≈ 2 ticks per sweep; capped one below the total; two furnaces at most.
        assertEquals(52, furnaces[0].m_187482_().m_128448_("CookTime"));
        // 198 + 2 = 200 would reach the total, so the advance stops at 199.
        assertEquals(199, furnaces[1].m_187482_().m_128448_("CookTime"));
        // The first two furnaces use up the cap of two, so this one keeps its 50.
        assertEquals(50, furnaces[2].m_187482_().m_128448_("CookTime"));
    }
}

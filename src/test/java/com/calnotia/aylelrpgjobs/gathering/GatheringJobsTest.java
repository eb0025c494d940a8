/*
 * Checks the gathering jobs against one host, HOST, booted when the class loads, with unreadable
 * speed_cap and xp_base values. Static fields register the blocks and items the job tables name
 * under those ids and add create:zinc_ore to forge:ores. EXPERT is logged in last of the fields,
 * so it is the first player. Helpers create players with a job, a tier and a held tool at damage
 * 50; they break blocks and return the job XP difference, collect dropped items at a position, and
 * post BreakSpeed events. Because the world and the registries are shared, each test uses its own
 * players and positions.
 */
package com.calnotia.aylelrpgjobs.gathering;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.calnotia.aylelrpgjobs.TestHost;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CropBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.standin.Launcher;
import org.junit.jupiter.api.Test;

/** Miner, lumberjack, excavator and farmer, driven by the host's BreakEvent, EntityPlaceEvent, BreakSpeed and ticks. */
class GatheringJobsTest {
    /** An unreadable scalar in each file: the cap falls back to 55, and the block and tool tables still load. */
    static final Launcher HOST = TestHost.boot(false, "job_expertise_config.json", "{\"speed_cap\":\"fast\"}",
            "job_leveling_config.json", "{\"xp_base\":\"fast\"}");
    /**
     * Registered under vanilla ids so the break and place tables match them by id.
     */
    static final Block STONE = block("minecraft:stone", new Block()), COAL_ORE = block("minecraft:coal_ore", new Block());
    static final Block ZINC_ORE = block("create:zinc_ore", new Block());  // unlisted: forge:ores fallback
    /**
     * A CropBlock, so the age property can be set on its state for the maturity scaling.
     */
    static final Block PITCHER = block("minecraft:pitcher_crop", new CropBlock());
    static final Item COAL = BuiltInRegistries.ITEM.register(new ResourceLocation("minecraft:coal"), new Item(new Item.Properties()));
    static final Item PICKAXE = BuiltInRegistries.ITEM.register(new ResourceLocation("minecraft:wooden_pickaxe"),
            new Item(new Item.Properties().m_41503_(59)));
    static final Item SHOVEL = BuiltInRegistries.ITEM.register(new ResourceLocation("minecraft:wooden_shovel"), new Item(new Item.Properties()));
    /**
     * Obsidian drops coal only when harvested with this pickaxe; the blessing test breaks it
     * without one to show there is nothing to double.
     */
    static final Block OBSIDIAN = block("minecraft:obsidian", new Block().setHarvestTool(s -> s.m_150930_(PICKAXE))
            .setDrops(s -> java.util.List.of(new ItemStack(COAL))));
    /**
     * A destroy time of 0 makes breaking cost no durability, which the refund test relies on.
     */
    static final Block GRASS = block("minecraft:short_grass", new Block().setDestroyTime(0));
    /** The first player of the JVM: the local client's. */
    static final ServerPlayer EXPERT = worker("miner", 2, PICKAXE);

    static {
        // Runs after the field initialisers above, so ZINC_ORE is already registered; this tag is
        // the source of the 10 XP fallback in the first test.
        TagKey.m_203882_(Registries.f_256747_, new ResourceLocation("forge:ores")).add(ZINC_ORE);
    }

    static Block block(String id, Block block) {
        return BuiltInRegistries.BLOCK.register(new ResourceLocation(id), block);
    }

    /**
     * Age 7 is mature, 3 is below the maturity threshold, and 0 is what a replant puts back.
     */
    static BlockState wheat(int age) {
        return Blocks.f_50092_.m_49966_().m_61124_(CropBlock.f_52244_, age);
    }

    static ServerPlayer worker(String job, int tier, Item tool) {
        ServerPlayer player = TestHost.login(HOST);
        TestHost.equip(player, job, tier);
        ItemStack held = new ItemStack(tool);
        // Every worker's tool starts at the 50 that the durability assertions compare against.
        held.m_41721_(50);
        // The stack goes into the selected slot, so it is the tool used for breaking and for the
        // speed checks.
        player.m_150109_().items.set(player.m_150109_().selected, held);
        return player;
    }

    /**
     * Reads the equipped job's XP, so after a job change it follows the new job.
     */
    static long xp(ServerPlayer player) {
        return TestHost.data(player).getJobXP(TestHost.data(player).getEquippedJobId());
    }

    /** XP gained by breaking the state at pos, times times. */
    static long mine(ServerPlayer player, BlockPos pos, BlockState state, int times) {
        long before = xp(player);
        for (int i = 0; i < times; i++) {
            player.m_9236_().m_46597_(pos, state);
            TestHost.breakBlock(player, pos);
        }
        return xp(player) - before;
    }

    static long mine(ServerPlayer player, BlockState state) {
        return mine(player, new BlockPos(3, 64, 3), state, 1);
    }

    /**
     * Counts only item entities at exactly this position; the level is shared, so tests keep their
     * positions apart.
     */
    static java.util.List<ItemStack> dropsAt(BlockPos pos) {
        return HOST.overworld().getAllEntities().stream().filter(e -> e instanceof ItemEntity && e.m_20183_().equals(pos))
                .map(e -> ((ItemEntity) e).getItem()).toList();
    }

    /**
     * Returns the speed left after every handler, starting from original.
     */
    static float speed(Player player, BlockState state, float original) {
        PlayerEvent.BreakSpeed event = new PlayerEvent.BreakSpeed(player, state, original, null);
        MinecraftForge.EVENT_BUS.post(event);
        return event.getNewSpeed();
    }

    @Test
    void breakingGivesTheTableXpTimesTheDistanceMultiplier() {
        ServerPlayer miner = worker("miner", 1, COAL);
        assertEquals(5, mine(miner, COAL_ORE.m_49966_()));   // explicit id
        assertEquals(10, mine(miner, ZINC_ORE.m_49966_()));  // tag fallback
        assertEquals(0, mine(miner, wheat(7)));
        miner.m_7678_(1000, 64, 0, 0, 0);                    // 1000 blocks from spawn: x1.5
        // 5 × 1.5 = 7.5, asserted as 8.
        assertEquals(8, mine(miner, COAL_ORE.m_49966_()));
        ServerPlayer farmer = worker("farmer", 1, COAL);
        assertEquals(3, mine(farmer, wheat(7)));             // crop fallback
        // 15 × 6/7 = 12.86, asserted as 13.
        assertEquals(13, mine(farmer, PITCHER.m_49966_().m_61124_(CropBlock.f_52244_, 6)));  // explicit 15 x 6/7
        assertEquals(0, mine(farmer, wheat(3)));             // below the maturity threshold
    }

    @Test
    void placingGivesThePlaceTableXp() {
        ServerPlayer builder = worker("builder", 1, COAL);
        TestHost.place(builder, new BlockPos(5, 64, 5), STONE.m_49966_());
        assertEquals(2, xp(builder));                        // the builder's place default
        ServerPlayer farmer = worker("farmer", 1, COAL);
        TestHost.place(farmer, new BlockPos(6, 64, 5), wheat(0));
        assertEquals(1, xp(farmer));                         // seed fallback
    }

    @Test
    void creativeAndJustPlacedBlocksGiveNoBreakXp() {
        ServerPlayer miner = worker("miner", 1, COAL);
        miner.setCreative(true);
        assertEquals(0, mine(miner, COAL_ORE.m_49966_()));
        miner.setCreative(false);
        BlockPos pos = new BlockPos(7, 64, 7);
        TestHost.place(miner, pos, COAL_ORE.m_49966_());
        // XP is still 0 here because the creative break above gave nothing.
        TestHost.breakBlock(miner, pos);
        assertEquals(0, xp(miner));                          // worth at least the tracking minimum
        TestHost.place(miner, pos, STONE.m_49966_());
        TestHost.breakBlock(miner, pos);
        assertEquals(1, xp(miner));                          // under it: not tracked
    }

    @Test
    void harvestThresholdLoweredByTheSkillDropsOneTableItem() {
        ServerPlayer miner = worker("miner", 1, PICKAXE);
        BlockPos pos = new BlockPos(9, 64, 9);
        mine(miner, pos, STONE.m_49966_(), 39);              // wooden pickaxe: 50 - 10 (Harvest level 1)
        assertEquals(39, TestHost.data(miner).getHarvestBlockCount("miner"));
        assertEquals(0, dropsAt(pos).size());
        // The 40th break reaches the lowered threshold, so the counter goes back to 0 and one
        // table item spawns at pos.
        mine(miner, pos, STONE.m_49966_(), 1);
        assertEquals(0, TestHost.data(miner).getHarvestBlockCount("miner"));
        ItemStack drop = dropsAt(pos).get(0);
        assertTrue(dropsAt(pos).size() == 1 && drop.m_150930_(COAL) && drop.m_41613_() <= 5, drop.toString());
    }

    @Test
    void harvestCountsNothingForToolsOrJobsWithoutATable() {
        ServerPlayer miner = worker("miner", 1, COAL);
        // Coal is not a harvest tool, so stone breaks with it leave the count at 0.
        mine(miner, new BlockPos(11, 64, 11), STONE.m_49966_(), 3);
        assertEquals(0, TestHost.data(miner).getHarvestBlockCount("miner"));
        ServerPlayer farmer = worker("farmer", 1, PICKAXE);
        // The farmer still earns XP for mature wheat with a pickaxe, but with no harvest table the
        // count stays 0.
        assertTrue(mine(farmer, new BlockPos(12, 64, 11), wheat(7), 3) > 0);
        assertEquals(0, TestHost.data(farmer).getHarvestBlockCount("farmer"));
    }

    @Test
    void expertiseRefundsDurabilityAndAddsCappedSpeedOnServerAndClient() {
        BlockPos pos = new BlockPos(13, 64, 13);
        mine(EXPERT, pos, STONE.m_49966_(), 200);            // 10 %: a refund in about 1 break of 11
        int damage = EXPERT.m_21205_().m_41773_();
        assertTrue(damage < 50 && damage > 0, "damage " + damage);
        ServerPlayer novice = worker("miner", 1, PICKAXE);   // no Expertise below tier 2
        mine(novice, pos, STONE.m_49966_(), 200);
        // The novice stays at 50 after the same 200 breaks, so breaks here do not change the
        // damage and every drop in EXPERT's damage is a refund.
        assertEquals(50, novice.m_21205_().m_41773_());
        ServerPlayer expert = worker("miner", 2, PICKAXE);
        mine(expert, pos, GRASS.m_49966_(), 200);            // breaks at once: costs the tool nothing, so no refund
        assertEquals(50, expert.m_21205_().m_41773_());

        // 2 + 4 = 6.
        assertEquals(6f, speed(EXPERT, STONE.m_49966_(), 2f));   // wooden pickaxe level 1: +4
        // 54 + 4 = 58, cut to 55, the fallback cap taken because speed_cap is unreadable.
        assertEquals(55f, speed(EXPERT, STONE.m_49966_(), 54f)); // speed cap
        assertEquals(2f, speed(EXPERT, wheat(7), 2f));           // not a miner's block
        // EXPERT was the first login, so the local client's player is the same one, and its speed
        // comes from the client-side cache.
        Player local = Minecraft.m_91087_().f_91074_;
        assertEquals(EXPERT.m_20148_(), local.m_20148_());
        assertEquals(6f, speed(local, STONE.m_49966_(), 2f));    // from JobClientDataCache
    }

    @Test
    void expertiseBlockCheckFollowsAJobChangeOnTheSameState() {
        ServerPlayer player = worker("miner", 2, PICKAXE);
        assertEquals(6f, speed(player, STONE.m_49966_(), 2f));
        player.m_150109_().m_36054_(new ItemStack(TestHost.item("aylelrpgjobs:job_change_scroll")));
        TestHost.equip(player, "excavator", 2);
        player.m_150109_().items.set(player.m_150109_().selected, new ItemStack(SHOVEL));
        // Same stone state as before the change, yet the speed now stays 2, so the block check is
        // redone for the new job.
        assertEquals(2f, speed(player, STONE.m_49966_(), 2f));   // stone is not an excavator's block
    }

    @Test
    void blessingDropsTheBrokenBlocksDropsAgainByItsChance() {
        BlockPos pos = new BlockPos(20, 64, 20);
        mine(worker("farmer", 4, COAL), pos, wheat(7), 100);    // 30 %
        int drops = dropsAt(pos).size();
        // About 30 of 100 breaks are blessed, at two stacks each, so about 60 are expected.
        assertTrue(drops > 20 && drops < 120 && drops % 2 == 0, "drops " + drops);  // wheat and seeds each time
        // Wheat is not a miner's block, so the miner's blessing drops nothing.
        mine(worker("miner", 4, COAL), pos.m_7494_(), wheat(7), 20);
        assertEquals(0, dropsAt(pos.m_7494_()).size());
        BlockPos hard = new BlockPos(22, 64, 20);
        mine(worker("farmer", 4, COAL), hard, OBSIDIAN.m_49966_(), 30);  // no pickaxe: no drops to double
        assertEquals(0, dropsAt(hard).size());
    }

    @Test
    void replantTakesOneSeedAndPutsTheYoungCropBackAfterTheDelay() {
        ServerPlayer farmer = worker("farmer", 4, COAL);         // Replant level 3: always
        ItemStack seeds = new ItemStack(Items.f_42404_, 3);
        // Three seeds in slot 5; two replants should leave one.
        farmer.m_150109_().items.set(5, seeds);
        BlockPos pos = new BlockPos(30, 64, 30), taken = new BlockPos(32, 64, 30);
        // A block is set beneath each spot before the mature wheat there is broken.
        for (BlockPos p : new BlockPos[] {pos, taken}) {
            HOST.overworld().m_46597_(p.m_121945_(Direction.DOWN), Blocks.f_50093_.m_49966_());
            mine(farmer, p, wheat(7), 1);
        }
        assertEquals(1, seeds.m_41613_());
        // Occupied before the delay runs out, so the replant leaves it alone even though its seed
        // was already taken.
        HOST.overworld().m_46597_(taken, Blocks.f_50094_.m_49966_());  // no longer free
        // Nine ticks are one short of the delay, so pos is still empty; one more tick puts back
        // age-0 wheat.
        HOST.tick(9);
        assertTrue(HOST.overworld().m_46859_(pos));
        HOST.tick(1);                                            // replant_delay_ticks = 10
        assertEquals(wheat(0), HOST.overworld().m_8055_(pos));
        assertEquals(Blocks.f_50094_.m_49966_(), HOST.overworld().m_8055_(taken));
    }
}

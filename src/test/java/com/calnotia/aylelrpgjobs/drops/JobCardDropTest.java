/*
 * Boots the host without the companion. BASIQUE is set to 1 for mobs and LEGENDAIRE to 1 for
 * containers, with every other rarity at 0, so each drop path has a fixed outcome. One test kills
 * a zombie through LivingDeathEvent. The other runs three loot tables through
 * ForgeHooks.modifyLoot to show that only the chest table gets cards. Both read the card ids from
 * the resulting stacks through cards.
 */
package com.calnotia.aylelrpgjobs.drops;

import static org.junit.jupiter.api.Assertions.*;

import com.calnotia.aylelrpgjobs.TestHost;
import com.calnotia.aylelrpgjobs.item.JobCardItem;

import java.util.List;
import java.util.Map;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraftforge.common.ForgeHooks;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingDeathEvent;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Local job-card drops (companion absent): monster deaths and chest loot through the data-driven loot modifier. */
class JobCardDropTest {
    /**
     * The two placeholders fill the BASIQUE and LEGENDAIRE rates; formatted(1, 0) gives the mob
     * rules and formatted(0, 1) the container rules.
     */
    static final String RATES = "{\"BASIQUE\":%s,\"COMMUN\":0,\"COMMUN_RARE\":0,\"RARE\":0,\"LEGENDAIRE\":%s,\"MYTHIQUE\":0,\"DIVIN\":0}";
    /**
     * Shared by both tests; the loot test spawns no entities, so the zombie test's item scan is
     * not affected by it.
     */
    static ServerLevel level;

    @BeforeAll
    static void boot() throws Exception {
        // Monsters always drop BASIQUE cards, chests always hold LEGENDAIRE ones; nothing else drops.
        level = TestHost.boot(false, "job_drop_rates.json", "{\"rarity_drop_rules\":{\"mob\":" + RATES.formatted(1, 0)
                + ",\"container\":" + RATES.formatted(0, 1) + "}}").overworld();
    }

    /**
     * Drops non-card stacks and sorts the ids, so the assertions compare with List.of whatever
     * order the drops came in.
     */
    static List<String> cards(List<ItemStack> stacks) {
        return stacks.stream().filter(s -> s.m_41720_() instanceof JobCardItem).map(s -> ((JobCardItem) s.m_41720_()).getCardId()).sorted().toList();
    }

    @Test
    void monsterDeathDropsCardsByRarityRate() {
        LivingEntity zombie = (LivingEntity) BuiltInRegistries.f_256780_.get(new ResourceLocation("minecraft", "zombie")).m_20615_(level);
        level.m_7967_(zombie);
        MinecraftForge.EVENT_BUS.post(new LivingDeathEvent(zombie, new DamageSource(null)));
        List<ItemStack> dropped = level.getAllEntities().stream().filter(e -> e instanceof ItemEntity).map(e -> ((ItemEntity) e).getItem()).toList();
        // These are the cards that the mob rate of 1 for BASIQUE yields, in sorted order.
        assertEquals(List.of("excavator", "lumberjack", "miner"), cards(dropped));
    }

    @Test
    void chestLootGetsCardsThroughTheLootModifier() {
        ObjectArrayList<ItemStack> chest = ForgeHooks.modifyLoot(new ResourceLocation("minecraft", "chests/simple_dungeon"),
                new ObjectArrayList<>(), new LootContext(RandomSource.m_216327_(), Map.of()));
        // The container rate of 1 applies to LEGENDAIRE only, and builder is the single card that
        // comes out.
        assertEquals(List.of("builder"), cards(chest));
        // Block loot is no container: it gets none.
        ObjectArrayList<ItemStack> block = ForgeHooks.modifyLoot(new ResourceLocation("minecraft", "blocks/furnace"),
                new ObjectArrayList<>(), new LootContext(RandomSource.m_216327_(), Map.of(LootContextParams.f_81461_, Blocks.f_50094_.m_49966_())));
        assertTrue(block.isEmpty());
        // Nor is fishing loot, though its context holds neither a block nor a death.
        ObjectArrayList<ItemStack> fish = ForgeHooks.modifyLoot(new ResourceLocation("minecraft", "gameplay/fishing"),
                new ObjectArrayList<>(), new LootContext(RandomSource.m_216327_(), Map.of()));
        assertTrue(fish.isEmpty());
    }
}

/*
 * Boots the host with the companion flag set and every rarity at rate 1 for both mobs and
 * containers, so any local drop path would surely produce a card. The test then checks that the
 * cards sit in CalnotiaRPGAPI's droppable list while a non-card item of the mod does not. It also
 * checks that neither a zombie's death nor the dungeon chest loot modifier yields a JobCardItem.
 */
package com.calnotia.aylelrpgjobs.drops;

import org.junit.jupiter.api.Test;
import static org.junit.jupiter.api.Assertions.*;

import com.calnotia.aylelrpgjobs.TestHost;
import com.calnotia.aylelrpgjobs.item.JobCardItem;
import com.calnotia.aylelrpgleveling.api.CalnotiaRPGAPI;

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
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraftforge.common.ForgeHooks;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingDeathEvent;


/** With the companion loaded, the server start registers the cards in its drop pool and the local drops stay off. */
class JobCardDropPoolTest {

    @Test
    void cardsGoToTheCompanionsPoolAndLocalDropsStayOff() throws Exception {
        // Every rarity would always drop locally.
        String all = "{\"BASIQUE\":1,\"COMMUN\":1,\"COMMUN_RARE\":1,\"RARE\":1,\"LEGENDAIRE\":1,\"MYTHIQUE\":1,\"DIVIN\":1}";
        // This JSON is supplied as job_drop_rates.json before the server starts, and the pool
        // registration happens at that start.
        ServerLevel level = TestHost.boot(true, "job_drop_rates.json",
                "{\"rarity_drop_rules\":{\"mob\":" + all + ",\"container\":" + all + "}}").overworld();

        // containsAll rather than equality, because the pool may hold other items and only these
        // two cards are checked.
        assertTrue(CalnotiaRPGAPI.getDroppableItems().containsAll(List.of(TestHost.item("aylelrpgjobs:miner_card"),
                TestHost.item("aylelrpgjobs:hunter_card"))));
        // The zombie head is an item of the same mod but not a card, so it has to stay out of the
        // pool.
        assertFalse(CalnotiaRPGAPI.getDroppableItems().contains(TestHost.item("aylelrpgjobs:hunter_zombie_head")));

        LivingEntity zombie = (LivingEntity) BuiltInRegistries.f_256780_.get(new ResourceLocation("minecraft", "zombie")).m_20615_(level);
        level.m_7967_(zombie);
        MinecraftForge.EVENT_BUS.post(new LivingDeathEvent(zombie, new DamageSource(null)));
        // Only card item entities are ruled out; other drops the zombie leaves are ignored.
        assertTrue(level.getAllEntities().stream().noneMatch(e -> e instanceof ItemEntity i && i.getItem().m_41720_() instanceof JobCardItem));
        // The loot starts as an empty list, so an empty result means the modifier added nothing,
        // even with the container rate at 1.
        ObjectArrayList<ItemStack> chest = ForgeHooks.modifyLoot(new ResourceLocation("minecraft", "chests/simple_dungeon"),
                new ObjectArrayList<>(), new LootContext(RandomSource.m_216327_(), Map.of()));
        assertTrue(chest.isEmpty());
    }
}

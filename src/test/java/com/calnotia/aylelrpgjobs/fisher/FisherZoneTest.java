package com.calnotia.aylelrpgjobs.fisher;

import org.junit.jupiter.api.Test;
import static org.junit.jupiter.api.Assertions.*;

import com.calnotia.aylelrpgjobs.TestHost;
import com.calnotia.aylelrpgjobs.item.ValesteriaFishItem;

import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.projectile.FishingHook;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.ItemFishedEvent;
import net.minecraftforge.standin.Launcher;


/** With the companion loaded, its fishing zone's level (not the distance table) caps the catch's rarity. */
class FisherZoneTest {

    @Test
    void zoneLevelCapsTheRarity() throws Exception {
        ServerLevel level = TestHost.boot(true, "job_fisher_config.json", "{\"basic_valesteria_share\":1.0,\"rarity_weights\":"
                + "{\"BASIQUE\":0,\"COMMUN\":0,\"COMMUN_RARE\":100,\"RARE\":0,\"LEGENDAIRE\":0,\"MYTHIQUE\":0,\"DIVIN\":0}}").overworld();
        ServerPlayer fisher = TestHost.login(Launcher.boot(true, true));
        TestHost.equip(fisher, "fisher", 1);
        level.setRaining(true); // the shower herring (COMMUN_RARE) bites in the rain, anywhere

        // 2000 blocks out the zone (level 21) allows COMMUN_RARE, where the distance table would stop at COMMUN.
        for (int x : new int[]{0, 2000}) {
            FishingHook hook = new FishingHook(fisher, level, 0, 0);
            hook.m_7678_(x, 64, 0, 0F, 0F);
            level.m_7967_(hook);
            MinecraftForge.EVENT_BUS.post(new ItemFishedEvent(List.of(new ItemStack(Items.f_42526_)), 1, hook));
        }
        List<String> fish = level.getAllEntities().stream().filter(e -> e instanceof ItemEntity i && i.getItem().m_41720_() instanceof ValesteriaFishItem)
                .map(e -> ((ValesteriaFishItem) ((ItemEntity) e).getItem().m_41720_()).getFishId()).toList();
        assertEquals(List.of("perche", "hareng_des_averses"), fish);
    }
}

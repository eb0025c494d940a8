/*
 * Checks the fisher job by spawning FishingHook entities and posting ItemFishedEvent for them, on
 * a host booted without the companion. Every Valesteria roll is weighted to MYTHIQUE, and a plains
 * biome is set for the whole level. Caught fish appear as item entities, so fishOnGround lists
 * their ids and tests index from a count taken before casting, because the level and its entities
 * persist between tests. Time, weather and biome are level-wide; the habitat test changes them and
 * restores weather and biome at its end. The collection test reads FishCollectionClientCache for
 * collector's catches.
 */
package com.calnotia.aylelrpgjobs.fisher;

import net.minecraftforge.standin.Launcher;
import static org.junit.jupiter.api.Assertions.*;

import com.calnotia.aylelrpgjobs.TestHost;
import com.calnotia.aylelrpgjobs.client.FishCollectionClientCache;
import com.calnotia.aylelrpgjobs.item.ModJobItems;
import com.calnotia.aylelrpgjobs.item.ValesteriaFishItem;

import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.stats.Stats;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.FishingHook;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.biome.Biome;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.ItemFishedEvent;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Fisher lure, Valesteria catch and the fish collection, driven by hook casts and ItemFishedEvent. */
class FisherTest {
    /**
     * Static state shared by every test: one host, its overworld, and the collector logged in at
     * boot.
     */
    static Launcher launcher;
    static ServerLevel level;
    static ServerPlayer collector; // the local client's player

    @BeforeAll
    static void boot() throws Exception {
        // Every fish rolls MYTHIQUE; a capped or homeless roll always falls to a living BASIQUE fish.
        launcher = TestHost.boot(false, "job_fisher_config.json", "{\"basic_valesteria_share\":1.0,\"rarity_weights\":"
                + "{\"BASIQUE\":0,\"COMMUN\":0,\"COMMUN_RARE\":0,\"RARE\":0,\"LEGENDAIRE\":0,\"MYTHIQUE\":100,\"DIVIN\":0}}");
        level = launcher.overworld();
        // The biome is identified here only by its plains key, and the plains fish chosen later
        // depend on that key.
        level.setBiome(new Holder.Reference<>(ResourceKey.m_135785_(Registries.f_256952_, new ResourceLocation("minecraft", "plains")), new Biome()));
        collector = TestHost.login(launcher);
    }

    /**
     * The lure argument is the base; a fisher's Expertise is applied on top of it, as lureSpeed()
     * shows.
     */
    static FishingHook cast(ServerPlayer player, int lure) {
        FishingHook hook = new FishingHook(player, level, 0, lure);
        level.m_7967_(hook);
        return hook;
    }

    /**
     * Posts a one-stack catch with rod damage 1 and returns the event, so callers can read
     * cancellation and rod damage after the handlers ran.
     */
    static ItemFishedEvent fish(FishingHook hook, ItemStack caught) {
        ItemFishedEvent event = new ItemFishedEvent(List.of(caught), 1, hook);
        MinecraftForge.EVENT_BUS.post(event);
        return event;
    }

    /**
     * Tests index this list from a count taken before casting, so they rely on it following spawn
     * order.
     */
    static List<String> fishOnGround() {
        return level.getAllEntities().stream().filter(e -> e instanceof ItemEntity i && i.getItem().m_41720_() instanceof ValesteriaFishItem)
                .map(e -> ((ValesteriaFishItem) ((ItemEntity) e).getItem().m_41720_()).getFishId()).toList();
    }

    @Test
    void expertiseRaisesTheLureOfAFishersHook() {
        ServerPlayer fisher = TestHost.login(launcher);
        TestHost.equip(fisher, "fisher", 3); // 30% shorter wait: 1.05 lure levels
        // Compared with at least 1, so any rounding of the 1.05 levels passes. The second cast
        // comes from a player with no job equipped and keeps the 0 it was given.
        assertTrue(cast(fisher, 0).lureSpeed() >= 1);
        assertEquals(0, cast(TestHost.login(launcher), 0).lureSpeed());
    }

    @Test
    void catchBecomesAValesteriaFishWithinTheCapAndHabitat() {
        ServerPlayer fisher = TestHost.login(launcher);
        TestHost.equip(fisher, "fisher", 4);
        level.setDayTime(1000);
        // Fish from earlier tests stay on the ground, so this test's catches are read from this
        // index onward.
        int fish = fishOnGround().size();

        // Near spawn MYTHIQUE is above the distance cap: the catch falls to the plains' BASIQUE fish.
        ItemFishedEvent event = fish(cast(fisher, 0), new ItemStack(Items.f_42526_));
        // Cancelled because the vanilla catch is replaced; the fish entity, an experience orb and
        // the stat are then checked one by one.
        assertTrue(event.isCanceled());
        assertEquals("perche", fishOnGround().get(fish));
        assertTrue(level.getAllEntities().stream().anyMatch(e -> e instanceof ExperienceOrb));
        assertEquals(1, fisher.getAwardedStat(Stats.f_12939_));
        // The or also accepts a level above 1, in case the gain moved the fisher up a level.
        assertTrue(TestHost.data(fisher).getJobXP("fisher") > 0 || TestHost.data(fisher).getJobLevel("fisher") > 1, "job XP");

        // Far away at night the MYTHIQUE roll stands, and only the night fish lives in the plains.
        FishingHook far = cast(fisher, 0);
        // The hook gets the far coordinates, not the player, so the distance comes from where the
        // hook is.
        far.m_7678_(20000, 64, 0, 0F, 0F);
        level.setDayTime(18000);
        fish(far, new ItemStack(Items.f_42526_));
        assertEquals("lune_d_argent", fishOnGround().get(fish + 1));

        // Far out at sea by day the storm swordfish bites only in a thunderstorm; in clear weather the catch falls to the sardine.
        Holder<Biome> plains = level.m_204166_(far.m_20183_());
        Biome ocean = new Biome();
        // The new biome is added to the is_ocean tag so it counts as ocean, not just through its
        // key.
        TagKey.m_203882_(Registries.f_256952_, new ResourceLocation("minecraft", "is_ocean")).add(ocean);
        level.setBiome(new Holder.Reference<>(ResourceKey.m_135785_(Registries.f_256952_, new ResourceLocation("minecraft", "ocean")), ocean));
        level.setDayTime(1000);
        // Clear weather is cast first and the storm second, which matches the asserted order
        // sardine then espadon_des_tempetes.
        for (boolean storm : new boolean[]{false, true}) {
            level.setRaining(storm);
            level.setThundering(storm);
            FishingHook sea = cast(fisher, 0);
            sea.m_7678_(20000, 64, 0, 0F, 0F);
            fish(sea, new ItemStack(Items.f_42526_));
        }
        // Starting at fish + 2 skips the perche and lune_d_argent caught earlier in this test.
        assertEquals(List.of("sardine", "espadon_des_tempetes"), fishOnGround().subList(fish + 2, fish + 4));
        // Weather and biome go back to clear plains, since the collection test expects the plains
        // day fish.
        level.setRaining(false);
        level.setThundering(false);
        level.setBiome(plains);

        // Solid Line (T4: +30%) spares the rod about one time in 4.3; a non-fish catch stays vanilla.
        int spared = 0;
        // At one spare in 4.3, 200 casts give about 47; the bounds 15 and 90 leave a wide margin
        // for chance.
        for (int i = 0; i < 200; i++) {
            // The non-fish catch is never cancelled, yet its rod damage can still be set to 0.
            ItemFishedEvent treasure = fish(cast(fisher, 0), new ItemStack(Items.f_42523_));
            assertFalse(treasure.isCanceled());
            if (treasure.getRodDamage() == 0) spared++;
        }
        assertTrue(spared > 15 && spared < 90, "spared " + spared);
    }

    @Test
    void collectionCountsSyncsAndAwardsAdvancements() {
        TestHost.equip(collector, "fisher", 1);
        level.setDayTime(1000);
        // Saved progress from earlier play: every species but the perch caught once.
        CompoundTag saved = new CompoundTag();
        // Every species except perche starts at 1, so catching perche completes the collection.
        for (ValesteriaFishItem f : ModJobItems.getAllFishByRarity())
            if (!f.getFishId().equals("perche")) saved.m_128405_(f.getFishId(), 1);
        CompoundTag persisted = new CompoundTag();
        persisted.m_128365_("aylelrpgjobs_fish_collection", saved);
        // The collection is stored in persistent data under Player.PERSISTED_NBT_TAG, in the
        // aylelrpgjobs_fish_collection entry.
        collector.getPersistentData().m_128365_(Player.PERSISTED_NBT_TAG, persisted);
        // The saved counts alone have not granted anything before the first catch.
        assertFalse(done(collector, "root"));

        fish(cast(collector, 0), new ItemStack(Items.f_42526_));
        fish(cast(collector, 0), new ItemStack(Items.f_42527_));
        // Near spawn by day both catches fall to the plains fish, so perche goes from 0 to 2 while
        // gardon keeps its saved 1.
        assertEquals(2, FishCollectionClientCache.getCatchCount("perche"));
        assertEquals(1, FishCollectionClientCache.getCatchCount("gardon"));
        for (String adv : List.of("root", "basique", "divin", "collection_complete")) assertTrue(done(collector, adv), adv);

        launcher.logout(collector);
        // The version taken before relogging shows that login pushes a fresh copy to the cache.
        int version = FishCollectionClientCache.getVersion();
        collector = launcher.login(collector.getName().getString(), 4);
        assertTrue(FishCollectionClientCache.getVersion() > version);
        assertEquals(2, FishCollectionClientCache.getCatchCount("perche"));
        assertTrue(done(collector, "collection_complete"));
    }

    /**
     * Looks up the fishing/<name> advancement in the aylelrpgjobs namespace and reports whether
     * the player has completed it.
     */
    static boolean done(ServerPlayer player, String name) {
        var adv = launcher.server().getAdvancements().getAdvancement(new ResourceLocation("aylelrpgjobs", "fishing/" + name));
        return player.getAdvancements().getOrStartProgress(adv).isDone();
    }
}

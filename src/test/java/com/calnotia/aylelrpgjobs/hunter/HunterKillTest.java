/*
 * Drives the hunter's kill handling by posting LivingDropsEvent straight on the Forge event bus,
 * with a damage source naming the killer, and then reading back what the handler did: trophy
 * entities added to the drop list, kills and head bits in HunterCollectionClientCache, and the
 * hunter's hunting advancements. A single launcher, level and hunter are set up in boot and shared
 * by both tests. Mobs get their rank in persistent data before the event is posted. Trophies are
 * turned into species_kind_rank strings so that a whole drop list can be checked in one assertion.
 */
package com.calnotia.aylelrpgjobs.hunter;

import net.minecraftforge.standin.Launcher;
import static org.junit.jupiter.api.Assertions.*;

import com.calnotia.aylelrpgjobs.TestHost;
import com.calnotia.aylelrpgjobs.client.HunterCollectionClientCache;
import com.calnotia.aylelrpgjobs.item.HunterTrophyItem;
import com.calnotia.aylelrpgleveling.api.CalnotiaRPGAPI;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.OwnableEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingDropsEvent;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Hunter trophies, kill XP and the trophy collection, driven by LivingDropsEvent (companion loaded: mob ranks). */
class HunterKillTest {
    static Launcher launcher;
    static ServerLevel level;
    static ServerPlayer hunter; // the local client's player

    /** A tamed mob: its owner is found by UUID in its level. */
    static class Pet extends Monster implements OwnableEntity {
        /**
         * Returned by the m_21805_ override. The tests rely on it both to credit a pet's kill to
         * the hunter and to mark a tamed victim as owned.
         */
        final UUID owner;

        /**
         * The registry lookup isn't typed to Monster, so the zombie type is cast before it is
         * passed to the Monster constructor.
         */
        @SuppressWarnings("unchecked")
        Pet(Level level, UUID owner) {
            super((EntityType<? extends Monster>) BuiltInRegistries.f_256780_.get(new ResourceLocation("minecraft", "zombie")), level);
            this.owner = owner;
        }

        @Override public UUID m_21805_() { return owner; }
    }

    /**
     * Order matters: the level and the login need the booted launcher, and equip needs the
     * logged-in hunter. The JSON string is the content given for job_hunter_config.json.
     */
    @BeforeAll
    static void boot() throws Exception {
        // Heads always drop; hearts only through Heart Harvest at its top level (T4).
        launcher = TestHost.boot(true, "job_hunter_config.json", "{\"config_version\":2,\"heart_base_chance\":0,"
                + "\"heart_harvest_chance_level_3\":1.0,\"head_drop_chance\":{\"normal\":1,\"elite\":1,\"primal\":1,\"boss\":1}}");
        level = launcher.overworld();
        hunter = TestHost.login(launcher);
        TestHost.equip(hunter, "hunter", 4);
    }

    /**
     * The rank is written under CalnotiaRPGAPI.MOB_RANK_TAG before the event is posted, so the
     * kill handler can read it. It appears as the trailing number of each trophy string.
     */
    static LivingEntity spawn(String id, int rank) {
        LivingEntity mob = (LivingEntity) BuiltInRegistries.f_256780_.get(new ResourceLocation("minecraft", id)).m_20615_(level);
        mob.getPersistentData().m_128405_(CalnotiaRPGAPI.MOB_RANK_TAG, rank);
        level.m_7967_(mob);
        return mob;
    }

    /**
     * The list starts empty and mutable, and the handler adds trophy entities to it. The list
     * returned therefore holds only those trophies, and it is empty when the kill is refused.
     */
    static List<ItemEntity> kill(LivingEntity victim, Entity killer) {
        List<ItemEntity> drops = new ArrayList<>();
        MinecraftForge.EVENT_BUS.post(new LivingDropsEvent(victim, new DamageSource(killer), drops, 0, true));
        return drops;
    }

    /**
     * A rank-2 skeleton head reads skeleton_HEAD_2. The cast throws if anything other than a
     * trophy item was dropped.
     */
    static String trophy(ItemEntity drop) {
        HunterTrophyItem item = (HunterTrophyItem) drop.getItem().m_41720_();
        return item.getSpeciesId() + "_" + item.getKind() + "_" + HunterTrophyItem.getRank(drop.getItem());
    }

    @Test
    void huntersKillDropsTrophiesGivesXpAndCountsTheHunt() {
        List<ItemEntity> drops = kill(spawn("zombie", 0), hunter);
        // The head is expected before the heart, and both are expected at rank 0.
        assertEquals(List.of("zombie_HEAD_0", "zombie_HEART_0"), drops.stream().map(HunterKillTest::trophy).toList());
        // Either condition counts as an XP gain, because a level-up may leave the XP counter at 0.
        assertTrue(TestHost.data(hunter).getJobXP("hunter") > 0 || TestHost.data(hunter).getJobLevel("hunter") > 1, "job XP");
        var zombie = HunterCollectionClientCache.get("zombie");
        assertEquals(1, zombie.kills());
        // headMask holds one bit per rank. Rank 0 sets bit 0, giving 1, and the skeleton's rank 2
        // below gives 0b100.
        assertEquals(1, zombie.headMask());
        assertTrue(done("root"));

        // The pet's kill is credited to its owner, at the mob's rank from the companion.
        Pet pet = new Pet(level, hunter.m_20148_());
        level.m_7967_(pet);
        // The killer is the pet, yet the trophies drop, at the skeleton's rank 2, because its
        // owner is the hunter.
        assertEquals(List.of("skeleton_HEAD_2", "skeleton_HEART_2"), kill(spawn("skeleton", 2), pet).stream().map(HunterKillTest::trophy).toList());
        assertEquals(0b100, HunterCollectionClientCache.get("skeleton").headMask());

        // Every huntable species at every rank completes each rarity and the collection.
        assertFalse(done("basique"));
        // Covers every minecraft-namespace entity type in the MONSTER category, at ranks 0, 1 and
        // 2, each killed by the hunter. The advancements are checked only after the whole loop has
        // run.
        for (ResourceLocation id : BuiltInRegistries.f_256780_.keySet())
            if (id.getNamespace().equals("minecraft") && BuiltInRegistries.f_256780_.get(id).m_20674_() == MobCategory.MONSTER)
                for (int rank = 0; rank < 3; rank++) kill(spawn(id.getPath(), rank), hunter);
        for (String adv : List.of("basique", "commun", "rare", "mythique", "collection_complete")) assertTrue(done(adv), adv);
    }

    @Test
    void ownedMobsAndNonHuntersGetNoTrophies() {
        ServerPlayer other = TestHost.login(launcher);
        // This player has no hunter job, so the kill yields nothing.
        assertTrue(kill(spawn("zombie", 0), other).isEmpty());
        Pet tamed = new Pet(level, other.m_20148_());
        level.m_7967_(tamed);
        // Here the killer is the hunter, but the victim is owned by another player, which also
        // yields no trophies.
        assertTrue(kill(tamed, hunter).isEmpty());
    }

    /**
     * Looks up the advancement hunting/name in the aylelrpgjobs namespace and reports whether the
     * shared hunter has completed it.
     */
    static boolean done(String name) {
        var adv = launcher.server().getAdvancements().getAdvancement(new ResourceLocation("aylelrpgjobs", "hunting/" + name));
        return hunter.getAdvancements().getOrStartProgress(adv).isDone();
    }
}

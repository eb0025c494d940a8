/*
 * Gives apothecary job XP when a brewing stand finishes a brew on the server, and stamps brewed
 * potions with the brewer's potency. The Pre handler copies the three bottle slots and the server
 * tick into static fields. The Post handler uses that copy only if it fires in the same tick. It
 * finds the stand among those recorded on capability attach by matching stack instances, then
 * picks the player who earns. XP is summed over the bottles that changed and scaled by distance
 * before it is granted.
 */
package com.calnotia.aylelrpgjobs.handler;

import com.calnotia.aylelrpgjobs.capability.block.JobFurnaceOwnerData;
import com.calnotia.aylelrpgjobs.capability.player.PlayerJobData;
import com.calnotia.aylelrpgjobs.capability.player.PlayerJobDataProvider;
import com.calnotia.aylelrpgjobs.config.JobApothecaryConfigLoader;
import com.calnotia.aylelrpgjobs.leveling.PlayerJobLevelManager;
import com.calnotia.aylelrpgjobs.skill.apothecary.ApothecaryMasterExpertiseSkill;

import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.WeakHashMap;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.alchemy.Potion;
import net.minecraft.world.item.alchemy.PotionUtils;
import net.minecraft.world.item.alchemy.Potions;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BrewingStandBlockEntity;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.util.FakePlayer;
import net.minecraftforge.event.AttachCapabilitiesEvent;
import net.minecraftforge.event.brewing.PotionBrewEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.server.ServerLifecycleHooks;

@Mod.EventBusSubscriber
public class JobBrewingStandBrewXPHandler {

    /**
     * Bottle slots are indices 0 to 2 and the ingredient sits in slot 3; findStand and the
     * snapshot loops rely on this layout.
     */
    private static final int BOTTLE_SLOT_COUNT = 3;
    private static final int INGREDIENT_SLOT = 3;

    // Stands chargés (ensemble synchronisé, clés faibles pour laisser agir le GC)
    private static final Set<BrewingStandBlockEntity> LOADED_STANDS =
            Collections.synchronizedSet(Collections.newSetFromMap(new WeakHashMap<>()));

    // Snapshot pré-brassage, par slot de bouteille
    private static final ItemStack[] bottlesBeforeBrew = new ItemStack[BOTTLE_SLOT_COUNT];
    // Tick de capture de la snapshot — garde contre un Pre non résolu (ex. annulation)
    private static int snapshotTick = -1;

    @SubscribeEvent
    public static void onAttachCapabilities(AttachCapabilitiesEvent<BlockEntity> event) {
        // Every brewing stand is recorded here once its capabilities attach; the weak keys let
        // unloaded stands be collected without an explicit removal.
        if (event.getObject() instanceof BrewingStandBlockEntity stand) {
            LOADED_STANDS.add(stand);
        }
    }

    /**
     * Lowest priority makes this run after higher-priority listeners, so the snapshot reflects
     * slots as they are just before brewing.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onBrewStart(PotionBrewEvent.Pre event) {
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        if (server == null) { return; }

        for (int i = 0; i < BOTTLE_SLOT_COUNT; i++) {
            // A copy is stored so the slot's later in-place change cannot alter the snapshot; the
            // before/after comparison in onBrewEnd depends on it.
            bottlesBeforeBrew[i] = event.getItem(i).m_41777_();
        }
        snapshotTick = server.m_129921_();
    }

    @SubscribeEvent
    public static void onBrewEnd(PotionBrewEvent.Post event) {
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        if (server == null) { return; }

        // The tick is reset before any early return, so a snapshot is used at most once. Pre at
        // tick 100 followed by Post at tick 100 proceeds, while a Post at tick 101 is skipped.
        boolean hasSnapshot = snapshotTick == server.m_129921_();
        snapshotTick = -1;
        if (!hasSnapshot) { return; }

        BrewingStandBlockEntity stand = findStand(event);
        if (stand == null) { return; }

        if (!(stand.m_58904_() instanceof ServerLevel level)) { return; }

        // Alchimiste bénéficiaire : poseur du support s'il est éligible, sinon l'alchimiste éligible le plus proche
        ServerPlayer apothecary = findBeneficiary(server, level, stand);
        if (apothecary == null) { return; }

        PlayerJobData data = apothecary.getCapability(PlayerJobDataProvider.PLAYER_JOB_DATA).orElse(null);
        if (data == null) { return; }

        String jobId = data.getEquippedJobId();

        // Puissance du Maître Alchimiste équipé (0 hors emploi / sans l'expertise)
        double potency = isSkillOfJob(ApothecaryMasterExpertiseSkill.INSTANCE.getId(), jobId)
                ? ApothecaryMasterExpertiseSkill.INSTANCE.getPotencyForTier(data.getEquippedJobTier()) : 0.0D;

        long totalXP = 0;
        for (int i = 0; i < BOTTLE_SLOT_COUNT; i++) {
            ItemStack before = bottlesBeforeBrew[i];
            // Each slot is cleared as it is read, so no stale copy survives into a later brew.
            bottlesBeforeBrew[i] = null;

            ItemStack after = event.getItem(i);
            // An empty result or a missing snapshot gives nothing for that slot.
            if (after.m_41619_() || before == null) { continue; }
            // Slot inchangé = bouteille non brassée
            if (ItemStack.m_41728_(before, after)) { continue; }

            Potion potion = PotionUtils.m_43579_(after);
            // XP is looked up per job and potion id; an unregistered potion is looked up under the
            // empty string.
            totalXP += JobApothecaryConfigLoader.getBrewXp(jobId, potionId(potion));

            // Puissance capturée depuis le capability au BREW (pas au boire) : un Maître Alchimiste
            // qui change d'emploi ensuite ne peut pas « marquer » ses potions rétroactivement.
            // Les potions d'eau et les potions sans effet ne sont pas marquées.
            if (potency > 0.0D && potion != Potions.f_43598_
                    && !PotionUtils.m_43547_(after).isEmpty()) {
                after.m_41784_().m_128347_("aylelrpg_potency", potency);
            }
        }

        // No XP means no distance lookup and no grant.
        if (totalXP <= 0) { return; }

        double multiplier = JobBlockBreakXPHandler.getDistanceMultiplier(apothecary);
        // Rounding has a floor of 1. For example, 5 XP × 0.75 = 3.75 grants 4, and 1 × 0.3 = 0.3
        // still grants 1.
        PlayerJobLevelManager.addJobXP(apothecary, Math.max(1, Math.round(totalXP * multiplier)));
    }

    // === Résolution du support ===

    private static BrewingStandBlockEntity findStand(PotionBrewEvent.Post event) {
        // Le support est celui dont un slot contient la même instance d'ItemStack que l'événement
        synchronized (LOADED_STANDS) {
            for (BrewingStandBlockEntity stand : LOADED_STANDS) {
                if (stand.m_58901_()) { continue; }
                // The match is by reference (==), not by content, so only the stand that owns the
                // event's exact stack objects is returned. The ingredient slot is tried before the
                // bottles.
                if (sharesStack(stand, event, INGREDIENT_SLOT)) { return stand; }
                for (int i = 0; i < BOTTLE_SLOT_COUNT; i++) {
                    if (sharesStack(stand, event, i)) { return stand; }
                }
            }
            return null;
        }
    }

    private static boolean sharesStack(BrewingStandBlockEntity stand, PotionBrewEvent.Post event, int slot) {
        ItemStack stack = event.getItem(slot);
        // Empty stacks are excluded so that an empty slot cannot link the event to an unrelated
        // stand.
        return !stack.m_41619_() && stand.m_8020_(slot) == stack;
    }

    // === Résolution de l'alchimiste ===

    private static ServerPlayer findBeneficiary(MinecraftServer server, ServerLevel level,
                                                BrewingStandBlockEntity stand) {
        int radius = JobApothecaryConfigLoader.getApothecaryRadius();
        // The cast happens before multiplying, so a large configured radius cannot overflow int;
        // radius 16 gives 256.0.
        double maxDistanceSq = (double) radius * radius;
        Vec3 center = Vec3.m_82512_(stand.m_58899_());

        JobFurnaceOwnerData ownerData = stand.getCapability(JobFurnaceOwnerData.FURNACE_OWNER).orElse(null);
        UUID ownerId = ownerData == null ? null : ownerData.getOwnerId();

        // Le poseur gagne s'il est éligible (proche + travail réel) — sinon l'autre
        // alchimiste le plus proche dans le rayon prend le relais.
        if (ownerId != null) {
            // An offline owner yields null, which canEarnHere rejects, so control falls through to
            // the nearest-player search.
            ServerPlayer owner = server.m_6846_().m_11259_(ownerId);
            if (canEarnHere(owner, level, center, maxDistanceSq)) { return owner; }
        }
        // When the config requires the stand owner, no other player can take over.
        if (JobApothecaryConfigLoader.isStandOwnerRequired()) { return null; }

        ServerPlayer nearest = null;
        // The search starts at the radius limit, and <= lets a later player at equal distance
        // replace an earlier one.
        double nearestDistanceSq = maxDistanceSq;
        List<ServerPlayer> players = level.m_6907_();
        for (int i = 0; i < players.size(); i++) {
            ServerPlayer candidate = players.get(i);
            if (canEarnHere(candidate, level, center, maxDistanceSq)) {
                double distanceSq = candidate.m_20238_(center);
                if (distanceSq <= nearestDistanceSq) {
                    nearest = candidate;
                    nearestDistanceSq = distanceSq;
                }
            }
        }
        return nearest;
    }

    private static boolean canEarnHere(ServerPlayer player, ServerLevel level, Vec3 center, double maxDistanceSq) {
        if (player == null) { return false; }
        if (player instanceof FakePlayer) { return false; }
        // Le survol en spectateur / créatif ne donne rien
        if (player.m_7500_() || player.m_5833_()) { return false; }
        // A player in another dimension is rejected even if the coordinates are close.
        if (player.m_9236_() != level) { return false; }
        if (player.m_20238_(center) > maxDistanceSq) { return false; }

        PlayerJobData data = player.getCapability(PlayerJobDataProvider.PLAYER_JOB_DATA).orElse(null);
        // A player is only eligible when the equipped job has a brew XP table.
        return data != null && JobApothecaryConfigLoader.hasBrewXpTable(data.getEquippedJobId());
    }

    // === Utilitaires ===

    private static String potionId(Potion potion) {
        ResourceLocation id = ForgeRegistries.POTIONS.getKey(potion);
        // An unregistered potion maps to an empty id rather than null.
        return id == null ? "" : id.toString();
    }

    private static boolean isSkillOfJob(String skillId, String jobId) {
        // The skill belongs to the job when its id starts with the job id plus a dot. Job "foo"
        // matches "foo.bar" but not "foobar.baz"; a null or empty job matches nothing.
        return jobId != null && !jobId.isEmpty() && skillId.startsWith(jobId + ".");
    }
}

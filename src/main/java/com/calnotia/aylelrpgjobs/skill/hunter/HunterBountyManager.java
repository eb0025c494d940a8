/*
 * Gives each server-side hunter a timed "bounty" target and pays out when it dies. A staggered
 * player tick runs `check`, which either watches an active bounty until it ends, or waits for a
 * persisted next-slot game time and then draws a nearby mob with `pickTarget`. Two in-memory maps
 * hold the shared state and are always changed as a pair: `ACTIVE_BY_HUNTER` and its reverse
 * `HUNTER_BY_TARGET`. Kill code calls `onPossibleTargetDeath` to pay or report the bounty.
 * `toggle`, logout and server stop remove entries, while the disabled flag and next slot survive
 * in the player's persisted NBT.
 */
package com.calnotia.aylelrpgjobs.skill.hunter;

import com.calnotia.aylelrpgjobs.api.style.JobTooltipStyle;
import com.calnotia.aylelrpgjobs.capability.player.PlayerJobData;
import com.calnotia.aylelrpgjobs.capability.player.PlayerJobDataProvider;
import com.calnotia.aylelrpgjobs.compat.LevelingHunterCompat;
import com.calnotia.aylelrpgjobs.config.JobHunterConfigLoader;
import com.calnotia.aylelrpgjobs.handler.HunterKillHandler;
import com.calnotia.aylelrpgjobs.handler.HunterTrophyCollectionManager;
import com.calnotia.aylelrpgjobs.item.HunterTrophyItem;
import com.calnotia.aylelrpgjobs.item.ModJobItems;
import com.calnotia.aylelrpgjobs.network.JobNetworkChannel;
import com.calnotia.aylelrpgjobs.network.PacketServerToClientHunterBountyTarget;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.OwnableEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.common.util.FakePlayer;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.LogicalSide;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.PacketDistributor;

/**
 * Hunter Bounty.
 *
 * A cada intervalo configurado, o jogador recebe automaticamente uma "caça sinalizada": um mob
 * vivo próximo, enviado ao client como alvo. Matar o alvo (o próprio caçador ou um membro do
 * grupo) completa a bounty e entrega um Aviso de Caça.
 *
 * Compat Leveling-Hunter: o rank do mob (0-3) vem de LevelingHunterCompat.
 */
@Mod.EventBusSubscriber(modid = "aylelrpgjobs")
public final class HunterBountyManager {

    // Guardados em PersistentData.PlayerPersisted.
    private static final String NBT_DISABLED = "aylelrpgjobs_hunter_bounty_disabled";
    private static final String NBT_NEXT = "aylelrpgjobs_hunter_bounty_next";

    /**
     * One issued bounty, never changed after creation; `expireGameTime` is an absolute game time,
     * not a remaining duration.
     */
    private static final class ActiveBounty {
        final UUID targetId;
        final String species;
        final JobTooltipStyle.Rarity rarity;
        final int rank;
        final long expireGameTime;

        ActiveBounty(UUID targetId, String species, JobTooltipStyle.Rarity rarity, int rank, long expireGameTime) {
            this.targetId = targetId;
            this.species = species;
            this.rarity = rarity;
            this.rank = rank;
            this.expireGameTime = expireGameTime;
        }
    }

    /** hunter -> bounty ativa */
    private static final Map<UUID, ActiveBounty> ACTIVE_BY_HUNTER = new HashMap<>();
    /** mob-alvo -> dono da bounty */
    private static final Map<UUID, UUID> HUNTER_BY_TARGET = new HashMap<>();

    /**
     * Static-only holder; all state lives in the two static maps and player NBT.
     */
    private HunterBountyManager() {
    }

    /**
     * Runs only in the END phase on the logical server and skips fake players, so automated
     * players never get bounties.
     */
    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END || event.side != LogicalSide.SERVER)
            return;
        if (!(event.player instanceof ServerPlayer player) || event.player instanceof FakePlayer)
            return;
        int interval = JobHunterConfigLoader.getBountyCheckIntervalTicks();
        // Adds the low 8 bits of the entity's int id (0–255) to the tick counter so players are
        // checked on different ticks. Example: interval 20, counter 40, id 0x105 → 40 + 5 = 45, 45
        // % 20 = 5, so this tick is skipped. The interval must be positive, since it is the
        // divisor.
        if ((player.f_19797_ + (player.m_19879_() & 0xFF)) % interval != 0)
            return;
        check(player);
    }

    private static void check(ServerPlayer player) {
        UUID id = player.m_20148_();
        ActiveBounty active = ACTIVE_BY_HUNTER.get(id);
        int skillLevel = bountySkillLevel(player);

        // Losing the skill (job unequipped or tier too low) or disabling bounties cancels a
        // running bounty with a message before anything else.
        if (skillLevel <= 0 || isDisabled(player)) {
            if (active != null)
                end(player, active, "aylelrpgjobs.hunter.bounty.cancelled");
            return;
        }
        // This one time value is used both for expiry and for the stored next slot, so all saved
        // timestamps share the same clock.
        long now = player.f_8924_.m_129783_().m_46467_();

        // While a bounty is active no new one is drawn; `lost` is checked before `expired`, so a
        // missing target always reports as lost.
        if (active != null) {
            // Alvo sumiu (descarregado ou morto) -> encerra sem recompensa.
            Entity target = player.m_284548_().m_8791_(active.targetId);
            if (target == null || !target.m_6084_())
                end(player, active, "aylelrpgjobs.hunter.bounty.lost");
            else if (now >= active.expireGameTime)
                end(player, active, "aylelrpgjobs.hunter.bounty.expired");
            return;
        }
        // Seconds to ticks in long arithmetic, e.g. 300 s → 6000 ticks.
        long intervalTicks = 20L * JobHunterConfigLoader.getBountyIntervalSeconds(skillLevel);

        // Primeira caça: agenda a partir do slot persistido. Se o intervalo encolheu, encurta o
        // restante sem emitir uma segunda bounty retroativa de uma vez.
        CompoundTag persisted = persisted(player);
        // On the first check only the slot is stored and no bounty is issued, so a new hunter
        // waits one full interval.
        if (!persisted.m_128441_(NBT_NEXT)) {
            persisted.m_128356_(NBT_NEXT, now + intervalTicks);
            savePersisted(player, persisted);
            return;
        }
        // Clamps a stored slot that lies further off than one current interval. Example: stored
        // now+6000 from a 300 s level, new level at 120 s → next = now+2400.
        long next = Math.min(persisted.m_128454_(NBT_NEXT), now + intervalTicks);
        if (now < next)
            return;

        // When no target or no head is found, the slot is not advanced, so the draw retries on the
        // next staggered check.
        Mob target = pickTarget(player, skillLevel);
        if (target == null)
            return; // sem candidato: tenta de novo no próximo ciclo

        HunterTrophyItem head = ModJobItems.getHunterHead(speciesOf(target));
        if (head == null)
            return;
        int rank = HunterKillHandler.rankOf(target, head);
        int durationTicks = 20 * JobHunterConfigLoader.getBountyDurationSeconds();
        ActiveBounty bounty = new ActiveBounty(target.m_20148_(), head.getSpeciesId(), head.getRarity(),
                rank, now + durationTicks);
        // Both maps are filled together; `pickTarget` excludes mobs already in `HUNTER_BY_TARGET`,
        // so no two hunters share a target.
        ACTIVE_BY_HUNTER.put(id, bounty);
        HUNTER_BY_TARGET.put(target.m_20148_(), id);
        // The next slot counts from issue time, not from when the bounty ends.
        persisted.m_128356_(NBT_NEXT, now + intervalTicks);
        savePersisted(player, persisted);

        // The client gets the mob's network int id and the duration in ticks, while the chat line
        // states the duration in seconds.
        JobNetworkChannel.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player),
                new PacketServerToClientHunterBountyTarget(target.m_19879_(), durationTicks,
                        bounty.species, rank));
        player.m_5661_(Component.m_237110_("aylelrpgjobs.hunter.bounty.started",
                        targetName(bounty), String.valueOf(JobHunterConfigLoader.getBountyDurationSeconds()))
                .m_130940_(ChatFormatting.GOLD), false);
    }

    /** Mob vivo, sem dono, dentro do raio, sem bounty ativa; sorteio ponderado Rank 0 vs 1-2. */
    private static Mob pickTarget(ServerPlayer player, int skillLevel) {
        // The box is inflated by the radius as a coarse query, and the squared-distance test trims
        // it to a sphere.
        int radius = JobHunterConfigLoader.getBountyRadius();
        double radiusSq = (double) radius * radius;
        AABB box = player.m_20191_().m_82400_(radius);
        List<Mob> candidates = player.m_284548_().m_6443_(Mob.class, box,
                mob -> mob.m_6084_()
                        && !(mob instanceof OwnableEntity ownable && ownable.m_21805_() != null)
                        && !HUNTER_BY_TARGET.containsKey(mob.m_20148_())
                        && mob.m_20280_(player) <= radiusSq);
        if (candidates.isEmpty())
            return null;

        // Weighted free draw: commons (Rank 0) weight 1, elites (Rank 1-2) weighted by the
        // configured elite weight, Rank 3 and boss species never.
        double eliteWeight = JobHunterConfigLoader.getBountyEliteWeight(skillLevel);
        // `pool` and `weights` are parallel lists indexed together.
        List<Mob> pool = new ArrayList<>();
        List<Double> weights = new ArrayList<>();
        double total = 0.0;
        for (Mob mob : candidates) {
            HunterTrophyItem head = ModJobItems.getHunterHead(speciesOf(mob));
            if (head == null || head.isBossSpecies())
                continue;
            int rank = LevelingHunterCompat.getMobRank(mob);
            if (rank >= 3)
                continue;
            // Any rank 1–2 mob uses the configured elite weight; a weight of 0 or less removes
            // elites from the draw entirely.
            double weight = rank >= 1 ? eliteWeight : 1.0;
            if (weight <= 0.0)
                continue;
            pool.add(mob);
            weights.add(weight);
            total += weight;
        }
        if (pool.isEmpty())
            return null;
        // The roll is scaled to the weight total, then weights are subtracted in order. Example:
        // weights 1, 2.5, 1 (total 4.5), roll 2.0 → 1.0 after the first, −1.5 after the second →
        // picks the second mob.
        double roll = player.m_217043_().m_188500_() * total;
        for (int i = 0; i < pool.size(); i++) {
            roll -= weights.get(i);
            if (roll < 0.0)
                return pool.get(i);
        }
        // Fallback when rounding leaves the roll at or above zero after the last weight.
        return pool.get(pool.size() - 1);
    }

    /**
     * Maps the entity type's registry key to a configured species id; species with no head item
     * are dropped by callers.
     */
    private static String speciesOf(Entity entity) {
        return JobHunterConfigLoader.getSpeciesForEntity(
                BuiltInRegistries.f_256780_.m_7981_(entity.m_6095_()).toString());
    }

    /** Paga a bounty ligada ao mob morto, se houver. */
    public static void onPossibleTargetDeath(LivingEntity victim, ServerPlayer killer) {
        // Removing the reverse entry first makes repeat calls for the same victim return early, so
        // a bounty pays at most once.
        UUID hunterId = HUNTER_BY_TARGET.remove(victim.m_20148_());
        if (hunterId == null)
            return;
        ActiveBounty active = ACTIVE_BY_HUNTER.remove(hunterId);
        // Both entries are already removed here, so the bounty ends even when no payout follows.
        if (active == null || victim.m_20194_() == null)
            return;
        // The hunter is found by UUID; if they are offline, the bounty vanishes silently.
        ServerPlayer hunter = victim.m_20194_().m_6846_().m_11259_(hunterId);
        if (hunter == null)
            return;
        // The client marker is cleared whether or not the kill is credited.
        sendClear(hunter);
        // Crédito se foi o próprio hunter, ou se quem matou é membro do grupo do hunter.
        boolean credited = killer != null && !(killer instanceof FakePlayer)
                && (killer.m_20148_().equals(hunterId)
                        || LevelingHunterCompat.arePartyMembers(hunter, killer));
        // A kill by anyone outside the hunter and their party still consumes the bounty, with only
        // a notice to the hunter.
        if (!credited) {
            hunter.m_5661_(Component.m_237110_("aylelrpgjobs.hunter.bounty.stolen", targetName(active))
                    .m_130940_(ChatFormatting.GRAY), false);
            return;
        }
        ItemStack notice = ModJobItems.HUNTER_BOUNTY_NOTICE.get()
                .createBountyNotice(active.species, active.rarity, active.rank);
        // If the inventory call returns false, the notice goes through the second call instead of
        // being lost.
        if (!hunter.m_150109_().m_36054_(notice))
            hunter.m_36176_(notice, false);
        // Progresso da coleção: bounty concluída.
        HunterTrophyCollectionManager.recordBounty(hunter);
        hunter.m_5661_(Component.m_237110_("aylelrpgjobs.hunter.bounty.completed", targetName(active))
                .m_130940_(ChatFormatting.GREEN), false);
    }

    /**
     * A player without the skill is refused without the stored flag changing.
     */
    public static void toggle(ServerPlayer player) {
        if (bountySkillLevel(player) <= 0) {
            player.m_5661_(Component.m_237115_("aylelrpgjobs.hunter.bounty.not_hunter")
                    .m_130940_(ChatFormatting.GRAY), true);
            return;
        }
        CompoundTag persisted = persisted(player);
        // An absent flag reads as false, so the first toggle disables bounties.
        boolean nowDisabled = !persisted.m_128471_(NBT_DISABLED);
        persisted.m_128379_(NBT_DISABLED, nowDisabled);
        savePersisted(player, persisted);
        // Re-enabling does not issue a bounty at once; the persisted slot still governs timing.
        if (nowDisabled) {
            ActiveBounty active = ACTIVE_BY_HUNTER.get(player.m_20148_());
            if (active != null)
                end(player, active, null); // toggle desliga com silêncio (feedback do toggle basta)
        }
        player.m_5661_(Component.m_237115_(nowDisabled
                        ? "aylelrpgjobs.hunter.bounty.toggle_off"
                        : "aylelrpgjobs.hunter.bounty.toggle_on")
                .m_130940_(nowDisabled ? ChatFormatting.GRAY : ChatFormatting.GOLD), true);
    }

    @SubscribeEvent
    public static void onLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        // Drops the in-memory bounty quietly; the persisted next slot stays for the next session.
        ActiveBounty active = ACTIVE_BY_HUNTER.remove(event.getEntity().m_20148_());
        if (active != null)
            HUNTER_BY_TARGET.remove(active.targetId);
    }

    @SubscribeEvent
    public static void onServerStopped(ServerStoppedEvent event) {
        // Both maps are in memory only, so a stopped server leaves no entries for the next one.
        ACTIVE_BY_HUNTER.clear();
        HUNTER_BY_TARGET.clear();
    }

    /**
     * Passing a null key ends the bounty without a chat line.
     */
    private static void end(ServerPlayer player, ActiveBounty active, String messageKey) {
        ACTIVE_BY_HUNTER.remove(player.m_20148_());
        HUNTER_BY_TARGET.remove(active.targetId);
        sendClear(player);
        if (messageKey != null)
            player.m_5661_(Component.m_237110_(messageKey, targetName(active))
                    .m_130940_(ChatFormatting.GRAY), false);
    }

    /**
     * Sends the clear form of the target packet to this one player only.
     */
    private static void sendClear(ServerPlayer player) {
        JobNetworkChannel.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player),
                PacketServerToClientHunterBountyTarget.clear());
    }

    private static MutableComponent targetName(ActiveBounty bounty) {
        // Species translation key, plus a space and the rank name when the rank is above 0, e.g.
        // rank 2 → "<species> <rank 2 name>".
        MutableComponent name = Component.m_237115_("hunter.aylelrpgjobs.species." + bounty.species);
        if (bounty.rank > 0)
            name.m_130946_(" ").m_7220_(HunterTrophyItem.rankName(bounty.rank));
        return name;
    }

    private static int bountySkillLevel(ServerPlayer player) {
        PlayerJobData data = player.getCapability(PlayerJobDataProvider.PLAYER_JOB_DATA).orElse(null);
        // Level 0 unless the equipped job id is exactly "hunter"; otherwise the tier maps through
        // `HunterBountySkill`.
        if (data == null || !"hunter".equals(data.getEquippedJobId()))
            return 0;
        return HunterBountySkill.INSTANCE.getSkillLevel(data.getEquippedJobTier());
    }

    private static boolean isDisabled(ServerPlayer player) {
        return persisted(player).m_128471_(NBT_DISABLED);
    }

    /**
     * Each change to this compound is followed by `savePersisted`, which puts it back under the
     * same key.
     */
    private static CompoundTag persisted(ServerPlayer player) {
        return player.getPersistentData().m_128469_("PlayerPersisted");
    }

    private static void savePersisted(ServerPlayer player, CompoundTag persisted) {
        player.getPersistentData().m_128365_("PlayerPersisted", persisted);
    }
}

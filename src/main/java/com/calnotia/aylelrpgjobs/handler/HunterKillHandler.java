package com.calnotia.aylelrpgjobs.handler;

import com.calnotia.aylelrpgjobs.capability.player.PlayerJobData;
import com.calnotia.aylelrpgjobs.capability.player.PlayerJobDataProvider;
import com.calnotia.aylelrpgjobs.compat.LevelingHunterCompat;
import com.calnotia.aylelrpgjobs.config.JobHunterConfigLoader;
import com.calnotia.aylelrpgjobs.item.HunterTrophyItem;
import com.calnotia.aylelrpgjobs.item.ModJobItems;
import com.calnotia.aylelrpgjobs.leveling.PlayerJobLevelManager;
import com.calnotia.aylelrpgjobs.skill.hunter.HunterBountyManager;
import com.calnotia.aylelrpgjobs.skill.hunter.HunterHeartHarvestSkill;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.OwnableEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.util.FakePlayer;
import net.minecraftforge.event.entity.living.LivingDropsEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Drops de troféus do Caçador.
 *
 * Para mobs sem dono cuja espécie é reconhecida via JobHunterConfigLoader:
 *  - Cabeça: chance pela taxa do rank do mob.
 *  - Coração: chance-base somada ao bônus da HunterHeartHarvestSkill no tier
 *    equipado.
 *
 * O crédito vai para o jogador que causou o dano ou, se o atacante for um
 * pet/minion, para o seu dono. Os troféus exigem a carta de Caçador equipada.
 */
@Mod.EventBusSubscriber(modid = "aylelrpgjobs")
public final class HunterKillHandler {

    private HunterKillHandler() {}

    // LOW: roda depois dos handlers de prioridade normal.
    @SubscribeEvent(priority = EventPriority.LOW)
    public static void onLivingDrops(LivingDropsEvent event) {
        LivingEntity victim = event.getEntity();
        if (!(victim.level() instanceof ServerLevel level)) return;

        // Mobs com dono não dropam troféus.
        if (victim instanceof OwnableEntity owned
                && owned.getOwnerUUID() != null) return;

        // Species is looked up by registry key, e.g. "minecraft:zombie"; unlisted types get no
        // trophies.
        String species = JobHunterConfigLoader.getSpeciesForEntity(
                BuiltInRegistries.ENTITY_TYPE.getKey(victim.getType()).toString());
        if (species == null) return; // mob nao reconhecido

        HunterTrophyItem head = ModJobItems.getHunterHead(species);
        HunterTrophyItem heart = ModJobItems.getHunterHeart(species);
        if (head == null || heart == null) return; // sem item registrado

        // Killer and rank are resolved before the killer check because the bounty manager is
        // notified even when no player gets credit.
        ServerPlayer killer = creditedPlayer(event.getSource());
        int rank = rankOf(victim, head);

        // Avisa as encomendas do Caçador sobre a morte de um possível alvo.
        HunterBountyManager.onPossibleTargetDeath(victim, killer);

        // Fake players and kills with no credited player stop here, after the bounty notice.
        if (killer == null || killer instanceof FakePlayer) return;

        // Troféus exigem a carta de Caçador equipada.
        PlayerJobData data = killer.getCapability(PlayerJobDataProvider.PLAYER_JOB_DATA).orElse(null);
        if (data == null || !"hunter".equals(data.getEquippedJobId())) return;

        // ── Cabeça: rank do mob decide a chance ──────────────────────────────
        boolean headDropped = level.getRandom().nextDouble()
                < JobHunterConfigLoader.getHeadDropChance(rank);
        // Head and heart are rolled independently, so one kill can drop both.
        if (headDropped) {
            drop(event, level, victim, head.createTrophy(rank));
        }

        // ── Coração: chance-base + bônus da HunterHeartHarvestSkill no tier equipado ──
        double heartChance = JobHunterConfigLoader.getHeartBaseChance()
                + HunterHeartHarvestSkill.INSTANCE.getChanceForTier(data.getEquippedJobTier());
        // The chance is a 0..1 fraction, not a percent: base 0.05 plus skill 0.10 gives 0.15, and
        // a sum of 1 or more always drops.
        boolean heartDropped = level.getRandom().nextDouble() < heartChance;
        if (heartDropped) {
            drop(event, level, victim, heart.createTrophy(rank));
        }

        // ── Registro na coleção de troféus ───────────────────────────────────
        HunterTrophyCollectionManager.recordHunt(killer, species, rank, headDropped, heartDropped);

        // ── XP de abate por raridade/rank, escalado pela distância. Caçador
        // no criativo não ganha XP. ──────────────────────────────────────────
        if (!killer.isCreative()) {
            double xp = JobHunterConfigLoader.getKillXp(head.getRarity(), rank);
            if (xp > 0) {
                double mult = JobBlockBreakXPHandler.getDistanceMultiplier(killer);
                // Rounded, with a floor of 1. Example: 10 XP with a 1.5 multiplier gives 15; 3 XP
                // at 0.4 gives 1.2, which rounds to 1.
                PlayerJobLevelManager.addJobXP(killer, Math.max(1, Math.round(xp * mult)));
            }
        }
    }

    /** O atacante, se for jogador; senão o dono do pet/minion atacante. */
    public static ServerPlayer creditedPlayer(DamageSource source) {
        if (source == null) return null;
        Entity direct = source.getEntity();
        // getEntity is the causing entity, so an arrow kill is credited to its shooter.
        if (direct instanceof ServerPlayer player) return player;
        if (direct instanceof OwnableEntity owned
                && owned.getOwner() instanceof ServerPlayer player) return player;
        // Environmental or mob kills with no player owner give no credit.
        return null;
    }

    /**
     * Rank da presa: 3 para espécies de boss; senão o rank de
     * LevelingHunterCompat limitado a 0..2.
     */
    public static int rankOf(LivingEntity victim, HunterTrophyItem head) {
        if (head.isBossSpecies()) return JobHunterConfigLoader.RANK_BOSS;
        int rank = LevelingHunterCompat.getMobRank(victim);
        // Clamped into 0..2, e.g. 5 becomes 2 and -1 becomes 0; only boss species reach 3.
        return Math.max(JobHunterConfigLoader.RANK_NORMAL, Math.min(JobHunterConfigLoader.RANK_PRIMAL, rank));
    }

    private static void drop(LivingDropsEvent event, ServerLevel level, LivingEntity victim, ItemStack stack) {
        // Spawned half a block above the victim's feet.
        ItemEntity drop = new ItemEntity(level, victim.getX(), victim.getY() + 0.5D, victim.getZ(), stack);
        drop.setDefaultPickUpDelay();
        // Added to the event's drop list instead of being spawned here, so listeners running after
        // LOW still see it.
        event.getDrops().add(drop);
    }
}

package com.calnotia.aylelrpgjobs.handler;

import com.calnotia.aylelrpgjobs.api.card.IJobCard;
import com.calnotia.aylelrpgjobs.capability.player.PlayerJobData;
import com.calnotia.aylelrpgjobs.capability.player.PlayerJobDataProvider;
import com.calnotia.aylelrpgjobs.card.JobCardRegistry;
import com.calnotia.aylelrpgjobs.client.JobExpertiseClientBridge;
import com.calnotia.aylelrpgjobs.config.JobExpertiseConfigLoader;
import com.calnotia.aylelrpgjobs.config.JobLevelingConfigLoader;
import com.calnotia.aylelrpgjobs.skill.api.IJobSkill;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Injecte un bonus de vitesse fixe dans {@link PlayerEvent.BreakSpeed} pour les joueurs qui
 * détiennent la compétence "expertise" de leur métier équipé, tiennent en main un outil entretenu
 * par ce métier <strong>et</strong> cassent un bloc qui rapporte de l'XP à ce métier d'après la
 * config de leveling.
 *
 * <p>Le test d'appartenance du bloc est mis en cache par joueur : clé (UUID du joueur, métier, état
 * du bloc), recalculé quand le joueur change d'état de bloc cible ou de métier.
 *
 * <p>La vitesse finale est plafonnée par {@link JobExpertiseConfigLoader#getSpeedCap()}.
 */
@Mod.EventBusSubscriber(modid = "aylelrpgjobs")
public class JobExpertiseSpeedHandler {

    /** Suffixe de l'ID de compétence qui identifie la compétence "expertise" par métier. */
    private static final String EXPERTISE_SKILL_SUFFIX = ".expertise";

    /**
     * Cache par joueur du dernier état de bloc vérifié et du résultat associé.
     * {@link PlayerEvent.BreakSpeed} se déclenche à chaque tick de minage, pas une fois par casse.
     */
    private static final Map<UUID, BlockState> lastCheckedState  = new HashMap<>();
    /**
     * The three maps hold one entry per player UUID and are always written together. Entries are
     * overwritten, never removed here.
     */
    private static final Map<UUID, Boolean>    lastCheckedResult = new HashMap<>();
    private static final Map<UUID, String>     lastCheckedJob    = new HashMap<>();
    /**
     * Tag keys are built once per tag id string and then reused.
     */
    private static final Map<String, TagKey<Block>> tagCache     = new HashMap<>();

    @SubscribeEvent
    public static void onBreakSpeed(PlayerEvent.BreakSpeed event) {
        float original = event.getOriginalSpeed();
        // With a zero or negative base speed, the event is left completely untouched, including
        // the cap.
        if (original <= 0.0f) {
            return; // vitesse de base nulle — ne pas toucher
        }

        Player player = event.getEntity();
        if (player == null) {
            return;
        }

        // Starting from the new speed means the bonus stacks on changes made by earlier handlers.
        float speed = event.getNewSpeed();
        double bonus = computeExpertiseBonus(player, event.getState());
        if (bonus > 0) {
            speed += (float) bonus;
        }

        // The cap applies even when no bonus was added, so speeds raised by other handlers are
        // lowered too. For example, new speed 12, bonus 4 and cap 14 give 14.
        double cap = JobExpertiseConfigLoader.getSpeedCap();
        if (speed > cap) {
            speed = (float) cap;
        }

        // The setter is called only when the value actually changed.
        if (speed != event.getNewSpeed()) {
            event.setNewSpeed(speed);
        }
    }

    /**
     * Calcule le bonus de vitesse fixe pour ce joueur.
     * Retourne {@code 0.0} si le joueur ne remplit pas tous les prérequis
     * (métier actif, compétence d'expertise à un niveau positif, outil entretenu par le métier
     * en main, bloc qui rapporte de l'XP de métier).
     */
    private static double computeExpertiseBonus(Player player, BlockState state) {
        ItemStack tool = player.m_21205_();
        if (tool.m_41619_()) {
            return 0.0;
        }

        String jobId;
        int    tier;

        // On the client, job data comes through JobExpertiseClientBridge via DistExecutor, so that
        // client class is only referenced on the client dist.
        if (player.m_9236_().m_5776_()) {
            jobId = DistExecutor.unsafeCallWhenOn(Dist.CLIENT,
                    () -> JobExpertiseClientBridge::getEquippedJobId);
            tier  = DistExecutor.unsafeCallWhenOn(Dist.CLIENT,
                    () -> JobExpertiseClientBridge::getEquippedJobTier);
        } else {
            PlayerJobData data = player.getCapability(PlayerJobDataProvider.PLAYER_JOB_DATA).orElse(null);
            if (data == null) {
                return 0.0;
            }
            jobId = data.getEquippedJobId();
            tier  = data.getEquippedJobTier();
        }

        if (jobId == null || jobId.isEmpty()) {
            return 0.0;
        }

        IJobCard card = JobCardRegistry.get(jobId);
        if (card == null) {
            return 0.0;
        }

        IJobSkill expertise = findExpertiseSkill(card, tier);
        if (expertise == null) {
            return 0.0;
        }

        int level = expertise.getSkillLevel(tier);
        if (level <= 0) {
            return 0.0;
        }

        // Gate d'outil : l'outil tenu doit être entretenu par le métier.
        ResourceLocation key = ForgeRegistries.ITEMS.getKey(tool.m_41720_());
        if (key == null) {
            return 0.0;
        }

        String toolId = key.toString();
        if (!JobExpertiseConfigLoader.isToolMaintainedByJob(jobId, toolId)) {
            return 0.0;
        }

        // Gate de bloc : le bloc doit rapporter de l'XP de métier d'après la config de leveling.
        if (!isBlockOfJob(player, jobId, state)) {
            return 0.0;
        }

        return JobExpertiseConfigLoader.getSpeedBonus(toolId, level);
    }

    /**
     * {@code true} quand le bloc {@code state} rapporte de l'XP pour {@code jobId}.
     * Mis en cache par joueur sur le dernier métier et état de bloc vus pour éviter de rechercher les
     * données de config à chaque tick de minage. Synchronized: in single player the client thread and
     * the integrated server thread both mine through here, with the same player UUID, and the maps
     * (tagCache included) are plain HashMaps written together.
     */
    private static synchronized boolean isBlockOfJob(Player player, String jobId, BlockState state) {
        if (state == null) {
            return false;
        }
        UUID     playerId = player.m_20148_();
        BlockState previous = lastCheckedState.get(playerId);
        // Reference comparison works because block states are shared single instances per state. A
        // different state or job always recomputes.
        if (previous == state && jobId.equals(lastCheckedJob.get(playerId))) {
            Boolean cached = lastCheckedResult.get(playerId);
            if (cached != null) {
                return cached;
            }
        }
        boolean result = resolveBlockOfJob(jobId, state);
        // The job, state and result are stored together, so a cached result always belongs to the
        // stored job and state.
        lastCheckedJob.put(playerId, jobId);
        lastCheckedState.put(playerId, state);
        lastCheckedResult.put(playerId, result);
        return result;
    }

    /**
     * Chemin hors cache — résout le test depuis la config : une XP de bloc explicite l'emporte
     * (une valeur de 0 exclut le bloc), puis les replis de tag.
     */
    private static boolean resolveBlockOfJob(String jobId, BlockState state) {
        ResourceLocation id = ForgeRegistries.BLOCKS.getKey(state.m_60734_());
        if (id == null) {
            return false;
        }
        Long explicit = JobLevelingConfigLoader.getExplicitBlockXp(jobId, id.toString());
        // An explicit entry wins over tags even when it is 0 or negative; such a value excludes
        // the block without checking any tags.
        if (explicit != null) {
            return explicit > 0L;
        }
        List<JobLevelingConfigLoader.TagXpEntry> fallbacks = JobLevelingConfigLoader.getTagFallbacks(jobId);
        for (int i = 0; i < fallbacks.size(); i++) {
            // Any matching tag is enough here; the XP amount of the entry is not used.
            if (state.m_204336_(getTagKey(fallbacks.get(i).tagId))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Trouve la compétence "expertise" pour le métier à un tier donné, ou {@code null} si ce
     * métier ne fournit pas d'expertise à ce niveau.
     */
    private static IJobSkill findExpertiseSkill(IJobCard card, int tier) {
        List<IJobSkill> unlocked = card.getSkillsForTier(tier);
        for (int i = 0; i < unlocked.size(); i++) {
            IJobSkill candidate = unlocked.get(i);
            if (candidate.getId().endsWith(EXPERTISE_SKILL_SUFFIX)) {
                return candidate;
            }
        }
        return null;
    }

    private static TagKey<Block> getTagKey(String tagId) {
        return tagCache.computeIfAbsent(tagId,
                id -> TagKey.m_203882_(Registries.f_256747_, new ResourceLocation(id)));
    }
}

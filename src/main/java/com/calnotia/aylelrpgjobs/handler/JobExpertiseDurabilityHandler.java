package com.calnotia.aylelrpgjobs.handler;

import com.calnotia.aylelrpgjobs.api.card.IJobCard;
import com.calnotia.aylelrpgjobs.capability.player.PlayerJobData;
import com.calnotia.aylelrpgjobs.capability.player.PlayerJobDataProvider;
import com.calnotia.aylelrpgjobs.card.JobCardRegistry;
import com.calnotia.aylelrpgjobs.config.JobExpertiseConfigLoader;
import com.calnotia.aylelrpgjobs.skill.api.IJobSkill;

import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.util.FakePlayer;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Compétence « expertise » : l'outil en main, s'il est entretenu par le métier équipé,
 * a une chance de ne pas perdre d'endurance en cassant un bloc (à la manière d'Unbreaking).
 *
 * Aucune condition de correspondance bloc/outil : c'est l'outil en main qui est
 * préservé, quel que soit le bloc cassé, sauf un bloc cassé instantanément (qui n'use pas l'outil).
 */
@Mod.EventBusSubscriber(modid = "aylelrpgjobs")
public class JobExpertiseDurabilityHandler {

    private static final String EXPERTISE_SKILL_SUFFIX = ".expertise";

    /**
     * LOW priority lets cancellations from higher-priority listeners be seen before the tool is
     * touched.
     */
    @SubscribeEvent(priority = EventPriority.LOW)
    public static void onBlockBreak(BlockEvent.BreakEvent event) {
        if (event.isCanceled()) { return; }
        if (event.getLevel().m_5776_()) { return; }
        if (!(event.getPlayer() instanceof ServerPlayer player)) { return; }
        if (player instanceof FakePlayer) { return; }
        if (player.m_7500_()) { return; }

        ItemStack tool = player.m_21205_();
        if (tool.m_41619_()) { return; }
        if (!tool.m_41763_()) { return; }
        int damage = tool.m_41773_();
        // An undamaged tool has nothing to take back. This also keeps damage from going below
        // zero.
        if (damage <= 0) { return; }
        // A block that breaks at once costs a mining tool no durability, so there is nothing to spare.
        if (event.getState().m_60800_(event.getLevel(), event.getPos()) == 0.0F) { return; }

        PlayerJobData data = player.getCapability(PlayerJobDataProvider.PLAYER_JOB_DATA).orElse(null);
        if (data == null) { return; }
        String jobId = data.getEquippedJobId();
        if (jobId == null || jobId.isEmpty()) { return; }

        ResourceLocation toolId = ForgeRegistries.ITEMS.getKey(tool.m_41720_());
        if (toolId == null) { return; }
        String toolKey = toolId.toString();
        if (!JobExpertiseConfigLoader.isToolMaintainedByJob(jobId, toolKey)) { return; }

        IJobCard definition = JobCardRegistry.get(jobId);
        if (definition == null) { return; }

        int cardTier = data.getEquippedJobTier();
        IJobSkill expertise = findExpertiseSkill(definition, cardTier);
        if (expertise == null) { return; }

        int skillLevel = expertise.getSkillLevel(cardTier);
        if (skillLevel <= 0) { return; }

        double bonus = JobExpertiseConfigLoader.getDurabilityBonusPercent(skillLevel) / 100.0;
        if (bonus <= 0.0) { return; }
        // Comme Unbreaking : la perte n'a lieu qu'avec la proba 1/(1+bonus)
        double chance = bonus / (1.0 + bonus);
        if (player.m_217043_().m_188500_() < chance) {
            tool.m_41721_(damage - 1);
        }
    }

    /**
     * Returns the first skill of the tier whose id ends in ".expertise". List order decides when
     * there are several.
     */
    private static IJobSkill findExpertiseSkill(IJobCard definition, int cardTier) {
        List<IJobSkill> skills = definition.getSkillsForTier(cardTier);
        for (int i = 0; i < skills.size(); i++) {
            IJobSkill skill = skills.get(i);
            if (skill.getId().endsWith(EXPERTISE_SKILL_SUFFIX)) {
                return skill;
            }
        }
        return null;
    }
}

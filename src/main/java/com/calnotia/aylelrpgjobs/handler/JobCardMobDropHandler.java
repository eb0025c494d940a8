package com.calnotia.aylelrpgjobs.handler;

import com.calnotia.aylelrpgjobs.config.JobDropConfigLoader;
import com.calnotia.aylelrpgjobs.item.JobCardItem;
import com.calnotia.aylelrpgjobs.item.ModJobItems;

import java.util.Collections;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.TickTask;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.item.Item;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/**
 * Intercepte la mort des monstres (catégorie MONSTER ou Enemy) pour générer un drop
 * aléatoire de cartes de métier, au taux configuré pour la rareté de chaque carte.
 * Ignoré si le pool de drop d'CalnotiaRPGLeveling gère les tirages.
 */
@Mod.EventBusSubscriber(modid = "aylelrpgjobs")
public class JobCardMobDropHandler {

    /** Garde anti-double-drop : un seul tirage par mort de mob. */
    private static final Set<UUID> processedDeaths = Collections.newSetFromMap(new ConcurrentHashMap<>());

    @SubscribeEvent
    public static void onMobDeath(LivingDeathEvent event) {
        // Tirage délégué au pool de LEVELING s'il est actif
        if (JobCardDropPoolRegistrar.isHandledByPool()) { return; }

        if (!JobDropConfigLoader.isEnabled()) { return; }

        if (!(event.getEntity() instanceof Mob mob)) { return; }
        // Drops are only rolled on the server side.
        if (mob.m_9236_().m_5776_()) { return; }

        // On ne sert que les monstres
        MobCategory category = mob.m_6095_().m_20674_();
        boolean isMonster = category == MobCategory.MONSTER;
        boolean isEnemy = mob instanceof Enemy;
        if (!isMonster && !isEnemy) { return; }

        UUID mobId = mob.m_20148_();
        // The first death event for a mob claims its id and any repeat is dropped. The id is freed
        // by a task queued on the server (tell, as execute would run it at once on the server
        // thread). Without a server it is never freed.
        if (!processedDeaths.add(mobId)) { return; }
        if (mob.m_9236_().m_7654_() != null) {
            mob.m_9236_().m_7654_().m_6937_(new TickTask(mob.m_9236_().m_7654_().m_129921_(),
                    () -> processedDeaths.remove(mobId)));
        }

        // Each card rolls independently, so one death can drop several cards.
        for (RegistryObject<? extends Item> registryObject : ModJobItems.ITEMS.getEntries()) {
            tryDropCard(mob, registryObject);
        }
    }

    private static void tryDropCard(Mob mob, RegistryObject<? extends Item> registryObject) {
        if (!registryObject.isPresent()) { return; }
        Item item = registryObject.get();
        if (!(item instanceof JobCardItem cardItem)) { return; }

        ResourceLocation registryName = ForgeRegistries.ITEMS.getKey(item);
        if (registryName == null) { return; }
        if (JobDropConfigLoader.isBlacklisted(registryName.toString())) { return; }

        // Taux dérivé de la rareté de la carte
        double dropRate = JobDropConfigLoader.getMobDropRateForRarity(cardItem.getRarity().name());
        // A rate of zero or less takes the card out of mob drops entirely.
        if (dropRate <= 0.0) { return; }

        if (mob.m_217043_().m_188500_() <= dropRate) {
            mob.m_19983_(cardItem.createCard(1));
        }
    }
}

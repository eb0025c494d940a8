/*
 * ENTITY_TYPES collects the mod's deferred entity registrations. JOB_MASTER is built lazily by its
 * supplier when registration runs, so it can be read only after that.
 */
package com.calnotia.aylelrpgjobs.entity;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class ModJobEntities {

    public static final DeferredRegister<EntityType<?>> ENTITY_TYPES =
            DeferredRegister.create(ForgeRegistries.ENTITY_TYPES, "aylelrpgjobs");

    /**
     * The factory is JobMasterEntity::new with category MISC, and the final builder call takes the
     * full namespaced id string.
     */
    public static final RegistryObject<EntityType<JobMasterEntity>> JOB_MASTER =
            ENTITY_TYPES.register("job_master", () ->
                    EntityType.Builder.m_20704_(JobMasterEntity::new, MobCategory.MISC)
                            .m_20699_(0.6f, 1.95f)
                            .m_20702_(10)
                            .m_20712_("aylelrpgjobs:job_master")
            );
}

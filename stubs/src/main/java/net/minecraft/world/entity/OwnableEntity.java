// Stand-in for Minecraft 1.20.1: only the members this mod calls.
package net.minecraft.world.entity;

import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.world.level.Level;

/** An entity with an owner (tamed animals, minions); the owner is found by UUID in the entity's level. */
public interface OwnableEntity {
    @Nullable UUID m_21805_();

    default @Nullable UUID getOwnerUUID() { return m_21805_(); }

    Level m_9236_();

    @Nullable
    default LivingEntity m_269323_() {
        UUID id = m_21805_();
        if (id == null) return null;
        return m_9236_() instanceof net.minecraft.server.level.ServerLevel level && level.m_8791_(id) instanceof LivingEntity owner ? owner : null;
    }

    default @Nullable LivingEntity getOwner() { return m_269323_(); }
}

// Stand-in for Minecraft 1.20.1 (with Forge 47's effect events): only the members this mod calls.
package net.minecraft.world.entity;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.MobEffectEvent;

/** A living entity: active effects, items in hand (none unless a subclass holds some), attributes, body yaw. */
public abstract class LivingEntity extends Entity {
    private final Map<MobEffect, MobEffectInstance> activeEffects = new LinkedHashMap<>();
    private final Map<Attribute, AttributeInstance> attributes = new HashMap<>();
    public float f_20883_;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
    }

    // ── hands ──
    public ItemStack m_21120_(InteractionHand hand) { return ItemStack.f_41583_; }
    public ItemStack m_21205_() { return m_21120_(InteractionHand.MAIN_HAND); }
    public ItemStack m_21206_() { return m_21120_(InteractionHand.OFF_HAND); }

    // ── effects ──
    public boolean m_21023_(MobEffect effect) { return activeEffects.containsKey(effect); }

    /** addEffect: a new effect, or a longer one over the same effect (no ticking down here). */
    public boolean m_7292_(MobEffectInstance instance) {
        MobEffectInstance old = activeEffects.get(instance.m_19544_());
        if (old != null && old.m_19557_() >= instance.m_19557_()) return false;
        activeEffects.put(instance.m_19544_(), instance);
        return true;
    }

    /** forceAddEffect: puts the instance in place of any current one of that effect. */
    public void m_147215_(MobEffectInstance instance, @Nullable Entity source) {
        activeEffects.put(instance.m_19544_(), instance);
    }

    /** removeEffect: Forge's MobEffectEvent.Remove may cancel it. */
    public boolean m_21195_(MobEffect effect) {
        if (MinecraftForge.EVENT_BUS.post(new MobEffectEvent.Remove(this, effect))) return false;
        return activeEffects.remove(effect) != null;
    }

    // ── attributes ──
    /** getAttribute: made on first use at the attribute's default value. */
    public AttributeInstance m_21051_(Attribute attribute) {
        return attributes.computeIfAbsent(attribute, AttributeInstance::new);
    }

    // ── ticking ──
    @Override
    public void m_8119_() {
        super.m_8119_();
        m_8107_();
    }

    /** aiStep: no AI or movement here; subclasses add their own work. */
    public void m_8107_() {}

    @Override public boolean m_6094_() { return m_6084_() && !m_5833_(); }

    // ── sounds (kept as overridable calls) ──
    @Nullable protected SoundEvent m_7975_(DamageSource source) { return null; }
    @Nullable protected SoundEvent m_5592_() { return null; }
    protected float m_6121_() { return 1.0F; }

    // ── saving ──
    @Override public void m_7380_(CompoundTag tag) {}
    @Override public void m_7378_(CompoundTag tag) {}
}

// Stand-in for Minecraft 1.20.1: only the members this mod calls.
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.alchemy.Potion;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;

/** One registry per kind; REGISTRY finds each by its key's location (as DeferredRegister.create(ResourceKey) needs). */
public class BuiltInRegistries {
    public static final Registry<Registry<?>> REGISTRY = new Registry<>(ResourceKey.m_135788_(new ResourceLocation("root")));

    /**
     * Each registry here is a plain Registry that starts empty; in vanilla ITEM, BLOCK,
     * ENTITY_TYPE and POTION are defaulted, so an unknown id gives air, air, pig or empty rather
     * than null.
     */
    public static final Registry<Item> ITEM = make(Registries.ITEM);
    public static final Registry<Item> f_257033_ = ITEM;
    public static final Registry<Block> BLOCK = make(Registries.BLOCK);
    public static final Registry<EntityType<?>> ENTITY_TYPE = make(Registries.ENTITY_TYPE);
    public static final Registry<EntityType<?>> f_256780_ = ENTITY_TYPE;
    public static final Registry<MobEffect> MOB_EFFECT = make(Registries.MOB_EFFECT);
    public static final Registry<Potion> POTION = make(Registries.POTION);
    public static final Registry<MenuType<?>> MENU = make(Registries.MENU);
    public static final Registry<SoundEvent> SOUND_EVENT = make(Registries.SOUND_EVENT);
    public static final Registry<Attribute> ATTRIBUTE = make(Registries.ATTRIBUTE);
    public static final Registry<ParticleType<?>> PARTICLE_TYPE = make(Registries.PARTICLE_TYPE);
    public static final Registry<Enchantment> ENCHANTMENT = make(Registries.ENCHANTMENT);
    public static final Registry<BlockEntityType<?>> BLOCK_ENTITY_TYPE = make(Registries.BLOCK_ENTITY_TYPE);
    public static final Registry<CreativeModeTab> CREATIVE_MODE_TAB = make(Registries.CREATIVE_MODE_TAB);

    private static <T> Registry<T> make(ResourceKey<Registry<T>> key) {
        return REGISTRY.register(key.location(), new Registry<>(key));
    }
}

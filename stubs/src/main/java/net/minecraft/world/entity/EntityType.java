// Stand-in for Minecraft 1.20.1: only the members this mod calls.
package net.minecraft.world.entity;

import javax.annotation.Nullable;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.FishingHook;
import net.minecraft.world.level.Level;

/** A kind of entity: its factory, category and size; its id lives in BuiltInRegistries.ENTITY_TYPE. */
public class EntityType<T extends Entity> {
    // Vanilla types the stand-in's own entities use (stand-in names; the mod names none of them).
    public static final EntityType<ItemEntity> ITEM = register("item", Builder.<ItemEntity>m_20710_(MobCategory.MISC).m_20699_(0.25f, 0.25f));
    public static final EntityType<ExperienceOrb> EXPERIENCE_ORB = register("experience_orb", Builder.<ExperienceOrb>m_20710_(MobCategory.MISC).m_20699_(0.5f, 0.5f));
    public static final EntityType<FishingHook> FISHING_BOBBER = register("fishing_bobber", Builder.<FishingHook>m_20710_(MobCategory.MISC).m_20699_(0.25f, 0.25f));
    public static final EntityType<Player> PLAYER = register("player", Builder.<Player>m_20710_(MobCategory.MISC).m_20699_(0.6f, 1.8f));

    // The hostile mobs the mod's hunter config names by id, each made as a plain Monster.
    static {
        for (String id : new String[]{"blaze", "cave_spider", "creeper", "drowned", "elder_guardian", "ender_dragon",
                "enderman", "endermite", "evoker", "ghast", "guardian", "hoglin", "husk", "illusioner", "magma_cube",
                "phantom", "piglin", "piglin_brute", "pillager", "ravager", "shulker", "silverfish", "skeleton", "slime",
                "spider", "stray", "vex", "vindicator", "warden", "witch", "wither", "wither_skeleton", "zoglin",
                "zombie", "zombie_villager", "zombified_piglin"}) {
            register(id, Builder.m_20704_(Monster::new, MobCategory.MONSTER).m_20699_(0.6f, 1.95f));
        }
    }

    private final EntityFactory<T> factory;
    private final MobCategory category;
    final float width, height;

    public EntityType(EntityFactory<T> factory, MobCategory category, float width, float height) {
        this.factory = factory;
        this.category = category;
        this.width = width;
        this.height = height;
    }

    private static <T extends Entity> EntityType<T> register(String id, Builder<T> builder) {
        EntityType<T> type = builder.m_20712_(id);
        BuiltInRegistries.f_256780_.register(new ResourceLocation("minecraft", id), type);
        return type;
    }

    /** create: a new entity of this type in the level (not yet added to it); null when it cannot be made here. */
    @Nullable
    public T m_20615_(Level level) {
        return factory == null ? null : factory.m_20721_(this, level);
    }

    public MobCategory m_20674_() { return category; }

    @FunctionalInterface
    public interface EntityFactory<T extends Entity> {
        T m_20721_(EntityType<T> type, Level level);
    }

    public static class Builder<T extends Entity> {
        private final EntityFactory<T> factory;
        private final MobCategory category;
        private float width = 0.6f, height = 1.8f;

        private Builder(EntityFactory<T> factory, MobCategory category) {
            this.factory = factory;
            this.category = category;
        }

        public static <T extends Entity> Builder<T> m_20704_(EntityFactory<T> factory, MobCategory category) {
            return new Builder<>(factory, category);
        }

        /** createNothing: a type whose entities are made by their own constructors. */
        public static <T extends Entity> Builder<T> m_20710_(MobCategory category) {
            return new Builder<>(null, category);
        }

        public Builder<T> m_20699_(float width, float height) {
            this.width = width;
            this.height = height;
            return this;
        }

        public Builder<T> m_20702_(int range) { return this; }

        /** build: the id string is only a data-fixer name in Minecraft; the registry gives the id. */
        public EntityType<T> m_20712_(String id) {
            return new EntityType<>(factory, category, width, height);
        }
    }
}

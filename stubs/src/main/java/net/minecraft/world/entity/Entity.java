// Stand-in for Minecraft 1.20.1 (with Forge 47's entity extensions): only the members this mod calls.
package net.minecraft.world.entity;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.DoubleTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NumericTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.capabilities.CapabilityProvider;

/**
 * Id, UUID, level, position and box, alive/removed, tick count, Forge persistent data and capabilities
 * (gathered when made), custom name, glowing. No physics: the box follows the position.
 */
public abstract class Entity extends CapabilityProvider<Entity> {
    private static final AtomicInteger ENTITY_COUNTER = new AtomicInteger();

    private final EntityType<?> type;
    private final int id = ENTITY_COUNTER.incrementAndGet();
    protected UUID uuid = UUID.randomUUID();
    private final Level level;
    private double x, y, z;
    private float yRot, xRot;
    private AABB bb;
    private boolean removed;
    public int f_19797_;
    protected final RandomSource f_19796_ = RandomSource.m_216327_();
    @Nullable private CompoundTag persistentData;
    @Nullable private Component customName;
    private boolean customNameVisible;
    private boolean glowing;

    public Entity(EntityType<?> type, Level level) {
        super(Entity.class);
        this.type = type;
        this.level = level;
        this.bb = makeBox();
        gatherCapabilities();
    }

    private AABB makeBox() {
        double w = type == null ? 0.6 : type.width / 2.0, h = type == null ? 1.8 : type.height;
        return new AABB(x - w, y, z - w, x + w, y + h, z + w);
    }

    // ── identity, level, server ──
    public int m_19879_() { return id; }
    public UUID m_20148_() { return uuid; }
    public UUID getUUID() { return m_20148_(); }
    public EntityType<?> m_6095_() { return type; }
    public EntityType<?> getType() { return m_6095_(); }
    public Level m_9236_() { return level; }
    public Level level() { return m_9236_(); }
    @Nullable public MinecraftServer m_20194_() { return level == null ? null : level.m_7654_(); }
    @Nullable public MinecraftServer getServer() { return m_20194_(); }
    public RandomSource m_217043_() { return f_19796_; }
    public RandomSource getRandom() { return m_217043_(); }

    // ── position ──
    public double m_20185_() { return x; }
    public double m_20186_() { return y; }
    public double m_20189_() { return z; }
    public double getX() { return m_20185_(); }
    public double getY() { return m_20186_(); }
    public double getZ() { return m_20189_(); }
    public BlockPos m_20183_() { return new BlockPos((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z)); }

    /** moveTo: position (the box follows) and rotation. */
    public void m_7678_(double x, double y, double z, float yRot, float xRot) {
        this.x = x; this.y = y; this.z = z;
        this.bb = makeBox();
        this.yRot = yRot;
        this.xRot = xRot;
    }

    public AABB m_20191_() { return bb; }

    public double m_20280_(Entity other) { return distSq(other.x, other.y, other.z); }
    public double m_20238_(Vec3 v) { return distSq(v.f_82479_, v.f_82480_, v.f_82481_); }
    private double distSq(double ox, double oy, double oz) {
        double dx = x - ox, dy = y - oy, dz = z - oz;
        return dx * dx + dy * dy + dz * dz;
    }

    /** setDeltaMovement: no physics here, so the motion is not kept. */
    public void m_20334_(double dx, double dy, double dz) {}

    // ── life ──
    public boolean m_6084_() { return !removed; }
    public boolean isRemoved() { return removed; }

    /** discard: removed from its level; capabilities invalidated as Forge does on removal. */
    public void m_146870_() {
        removed = true;
        invalidateCaps();
    }

    /** tick: counts ticks (the server ticks every entity of a level). */
    public void m_8119_() { f_19797_++; }

    // ── overridable flags ──
    public boolean m_6673_(DamageSource source) { return removed; }
    public boolean m_6094_() { return false; }
    public boolean m_6063_() { return true; }
    public boolean m_5829_() { return false; }
    public boolean m_6144_() { return false; }
    public boolean m_5833_() { return false; }

    // ── names, glowing ──
    public Component m_7755_() {
        if (customName != null) return customName;
        ResourceLocation id = type == null ? null : BuiltInRegistries.f_256780_.m_7981_(type);
        return Component.m_237115_(id == null ? "entity.unknown" : "entity." + id.toString().replace(':', '.'));
    }
    public Component getName() { return m_7755_(); }
    public void m_6593_(@Nullable Component name) { this.customName = name; }
    public void m_20340_(boolean visible) { this.customNameVisible = visible; }
    public void m_146915_(boolean glowing) { this.glowing = glowing; }
    public boolean m_142038_() { return glowing; }

    // ── drops ──
    /** spawnAtLocation: an ItemEntity at the feet, added to the level (null when empty or client side). */
    @Nullable
    public ItemEntity m_19983_(ItemStack stack) {
        // Always added to the level here, whereas Forge collects the drop instead while drop
        // capture is active.
        if (stack.m_41619_() || level == null || level.f_46443_) return null;
        ItemEntity item = new ItemEntity(level, x, y, z, stack);
        item.m_32060_();
        level.m_7967_(item);
        return item;
    }

    // ── Forge data and saving ──
    public CompoundTag getPersistentData() {
        if (persistentData == null) persistentData = new CompoundTag();
        return persistentData;
    }

    protected abstract void m_7380_(CompoundTag tag);
    protected abstract void m_7378_(CompoundTag tag);

    /** Stand-in save: UUID, position ("Pos"), persistent data ("ForgeData"), capabilities ("ForgeCaps"), then the subclass data. */
    public CompoundTag saveWithoutId(CompoundTag tag) {
        // Minecraft also writes motion, rotation, fall distance, fire and other vanilla fields;
        // this stub writes only these keys.
        tag.m_128362_("UUID", uuid);
        ListTag pos = new ListTag();
        for (double d : new double[]{x, y, z}) pos.add(DoubleTag.valueOf(d));
        tag.m_128365_("Pos", pos);
        if (persistentData != null) tag.m_128365_("ForgeData", persistentData.copy());
        tag.m_128365_("ForgeCaps", serializeCaps());
        m_7380_(tag);
        return tag;
    }

    public void load(CompoundTag tag) {
        if (tag.m_128403_("UUID")) uuid = tag.m_128342_("UUID");
        // Rotation is not read back here, unlike Minecraft, which also loads motion, rotation and
        // flags; the current rotation is kept.
        ListTag pos = tag.m_128437_("Pos", 6);
        if (pos.size() == 3) {
            m_7678_(((NumericTag) pos.get(0)).getAsDouble(), ((NumericTag) pos.get(1)).getAsDouble(),
                    ((NumericTag) pos.get(2)).getAsDouble(), yRot, xRot);
        }
        if (tag.m_128441_("ForgeData")) persistentData = tag.m_128469_("ForgeData");
        if (tag.m_128441_("ForgeCaps")) deserializeCaps(tag.m_128469_("ForgeCaps"));
        m_7378_(tag);
    }
}

// Stand-in for Minecraft 1.20.1: only the members this mod calls.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.level.ChunkEvent;

/**
 * One world (dimension) kept in memory: block states by position (air where unset), block entities
 * (held by their chunk), entities, chunks made on first use, game and day time, weather, biome, random.
 * ServerLevel and the client's ClientLevel extend it.
 */
public abstract class Level implements LevelAccessor {
    public static final ResourceKey<Level> OVERWORLD = key("overworld");
    public static final ResourceKey<Level> NETHER = key("the_nether");
    public static final ResourceKey<Level> END = key("the_end");
    private static final Holder<Biome> PLAINS =
            new Holder.Reference<>(ResourceKey.m_135785_(Registries.f_256952_, new ResourceLocation("minecraft", "plains")), new Biome());

    public final boolean f_46443_;
    private final ResourceKey<Level> dimension;
    private final RandomSource random;
    private final Map<Long, BlockState> blocks = new HashMap<>();
    private final Map<ChunkPos, LevelChunk> chunks = new HashMap<>();
    private final Map<UUID, Entity> entities = new LinkedHashMap<>();
    private final Map<Integer, Entity> entitiesById = new HashMap<>();
    private long gameTime;
    private long dayTime;
    private boolean raining;
    private boolean thundering;
    private Holder<Biome> biome = PLAINS;
    /** Sounds played, in order (stand-in record of the calls). */
    public final List<SoundPlayed> sounds = new ArrayList<>();

    public record SoundPlayed(@Nullable Player player, double x, double y, double z, SoundEvent sound,
                              SoundSource source, float volume, float pitch) {}

    protected Level(ResourceKey<Level> dimension, boolean clientSide, long seed) {
        this.dimension = dimension;
        this.f_46443_ = clientSide;
        this.random = RandomSource.m_216335_(seed);
    }

    private static ResourceKey<Level> key(String path) {
        return ResourceKey.m_135785_(Registries.DIMENSION, new ResourceLocation("minecraft", path));
    }

    // ── side, server, dimension ──
    @Override public boolean m_5776_() { return f_46443_; }

    @Nullable public MinecraftServer m_7654_() { return null; }

    @Nullable public MinecraftServer getServer() { return m_7654_(); }

    public ResourceKey<Level> m_46472_() { return dimension; }

    public RandomSource m_213780_() { return random; }

    public RandomSource getRandom() { return m_213780_(); }

    public DifficultyInstance m_6436_(BlockPos pos) { return new DifficultyInstance(); }

    public int m_141937_() { return OVERWORLD.equals(dimension) ? -64 : 0; }

    public int m_151558_() { return OVERWORLD.equals(dimension) ? 320 : 256; }

    private boolean hasSky() { return !NETHER.equals(dimension) && !END.equals(dimension); }

    // ── blocks and block entities ──
    @Override public BlockState m_8055_(BlockPos pos) {
        BlockState s = blocks.get(pos.m_121878_());
        return s != null ? s : Blocks.f_50016_.m_49966_();
    }

    public boolean m_46859_(BlockPos pos) { return m_8055_(pos).isAir(); }

    /** Sets the state; a block whose newBlockEntity gives one gets its block entity, the old one goes when the block changes. */
    public boolean m_7731_(BlockPos pos, BlockState state, int flags) {
        if (pos.m_123342_() < m_141937_() || pos.m_123342_() >= m_151558_()) return false;
        BlockPos at = new BlockPos(pos.m_123341_(), pos.m_123342_(), pos.m_123343_());
        BlockState old = m_8055_(at);
        if (state.isAir()) blocks.remove(at.m_121878_()); else blocks.put(at.m_121878_(), state);
        Map<BlockPos, BlockEntity> bes = m_46745_(at).m_62954_();
        BlockEntity be = bes.get(at);
        if (be != null && old.m_60734_() != state.m_60734_()) {
            bes.remove(at);
            be.m_7651_();
            be = null;
        }
        if (be == null) {
            BlockEntity made = state.m_60734_().newBlockEntity(at, state);
            if (made != null) {
                made.setLevel(this);
                bes.put(at, made);
            }
        }
        return true;
    }

    public boolean m_46597_(BlockPos pos, BlockState state) { return m_7731_(pos, state, 3); }

    public boolean setBlockAndUpdate(BlockPos pos, BlockState state) { return m_46597_(pos, state); }

    @Override @Nullable public BlockEntity m_7702_(BlockPos pos) {
        LevelChunk chunk = getLoadedChunk(pos.m_123341_() >> 4, pos.m_123343_() >> 4);
        return chunk == null ? null : chunk.m_62954_().get(pos);
    }

    // ── chunks ──
    public LevelChunk m_46745_(BlockPos pos) { return m_6325_(pos.m_123341_() >> 4, pos.m_123343_() >> 4); }

    /** The chunk, made on first use: its capabilities are gathered, then ChunkEvent.Load is posted. */
    public LevelChunk m_6325_(int x, int z) {
        LevelChunk chunk = chunks.get(new ChunkPos(x, z));
        if (chunk == null) {
            chunk = new LevelChunk(this, new ChunkPos(x, z));
            chunks.put(chunk.m_7697_(), chunk);
            MinecraftForge.EVENT_BUS.post(new ChunkEvent.Load(chunk));
        }
        return chunk;
    }

    /** Stand-in: the chunk if it was made, else null. */
    @Nullable public LevelChunk getLoadedChunk(int x, int z) { return chunks.get(new ChunkPos(x, z)); }

    /**
     * Stand-in: unloads the chunk and loads it again as from disk: a new LevelChunk (capabilities gathered) gets the
     * old one's saved ForgeCaps and block entities, then ChunkEvent.Load is posted.
     */
    public LevelChunk reloadChunk(ChunkPos pos) {
        LevelChunk old = chunks.remove(pos);
        if (old == null) return m_6325_(pos.f_45578_, pos.f_45579_);
        CompoundTag saved = old.save();
        old.invalidateCaps();
        LevelChunk chunk = new LevelChunk(this, pos);
        chunk.load(saved);
        chunk.m_62954_().putAll(old.m_62954_());
        chunks.put(pos, chunk);
        MinecraftForge.EVENT_BUS.post(new ChunkEvent.Load(chunk));
        return chunk;
    }

    // ── entities ──
    /** Posts EntityJoinLevelEvent; a cancelled event or a UUID already present keeps the entity out. */
    public boolean m_7967_(Entity entity) {
        if (entities.containsKey(entity.m_20148_())) return false;
        if (MinecraftForge.EVENT_BUS.post(new EntityJoinLevelEvent(entity, this))) return false;
        entities.put(entity.m_20148_(), entity);
        entitiesById.put(entity.m_19879_(), entity);
        return true;
    }

    /** Stand-in: takes the entity out of this level. */
    public void removeEntity(Entity entity) {
        entities.remove(entity.m_20148_());
        entitiesById.remove(entity.m_19879_());
    }

    /** Stand-in: every entity in the level, in the order they were added; removed ones are dropped first. */
    public List<Entity> getAllEntities() {
        for (Entity e : new ArrayList<>(entities.values())) if (e.isRemoved()) removeEntity(e);
        return new ArrayList<>(entities.values());
    }

    @Nullable protected Entity entityByUuid(UUID id) {
        Entity e = entities.get(id);
        return e == null || e.isRemoved() ? null : e;
    }

    @Nullable public Entity m_6815_(int id) {
        Entity e = entitiesById.get(id);
        return e == null || e.isRemoved() ? null : e;
    }

    public <T extends Entity> List<T> m_6443_(Class<T> type, AABB box, Predicate<? super T> filter) {
        List<T> out = new ArrayList<>();
        for (Entity e : getAllEntities()) {
            if (type.isInstance(e) && e.m_20191_().m_82381_(box) && filter.test(type.cast(e))) out.add(type.cast(e));
        }
        return out;
    }

    // ── time ──
    public long m_46467_() { return gameTime; }

    public long getGameTime() { return m_46467_(); }

    public long m_46468_() { return dayTime; }

    /** Stand-in setter for the host. */
    public void setDayTime(long time) { this.dayTime = time; }

    /** Stand-in: one tick of game and day time (the server's tick calls it). */
    public void tickTime() {
        gameTime++;
        dayTime++;
    }

    /** Sky darkness 0..11 as vanilla computes it from the time of day, rain and thunder. */
    private int skyDarken() {
        double d0 = frac(dayTime / 24000.0 - 0.25);
        double timeOfDay = (d0 * 2.0 + (0.5 - Math.cos(d0 * Math.PI) / 2.0)) / 3.0;
        double rain = raining ? 1.0 : 0.0;
        double thunder = thundering ? rain : 0.0;
        double sun = 0.5 + 2.0 * Math.max(-0.25, Math.min(0.25, Math.cos(timeOfDay * Math.PI * 2)));
        return (int) ((1.0 - sun * (1.0 - rain * 5.0 / 16.0) * (1.0 - thunder * 5.0 / 16.0)) * 11.0);
    }

    private static double frac(double v) { return v - Math.floor(v); }

    public boolean m_46461_() { return hasSky() && skyDarken() < 4; }

    public boolean m_46462_() { return hasSky() && !m_46461_(); }

    // ── weather and sky ──
    public void setRaining(boolean raining) { this.raining = raining; }

    public void setThundering(boolean thundering) { this.thundering = thundering; }

    public boolean m_46471_() { return raining; }

    /** Thunder needs rain and an open sky, as in vanilla. */
    public boolean m_46470_() { return hasSky() && raining && thundering; }

    /** No block (other than air) at or above the position, up to the build height. */
    public boolean m_45527_(BlockPos pos) {
        if (!hasSky()) return false;
        for (int y = Math.max(pos.m_123342_(), m_141937_()); y < m_151558_(); y++) {
            if (blocks.containsKey(new BlockPos(pos.m_123341_(), y, pos.m_123343_()).m_121878_())) return false;
        }
        return true;
    }

    public boolean m_46758_(BlockPos pos) { return m_46471_() && m_45527_(pos); }

    // ── biome ──
    public Holder<Biome> m_204166_(BlockPos pos) { return biome; }

    /** Stand-in: the biome everywhere in this level. */
    public void setBiome(Holder<Biome> biome) { this.biome = biome; }

    // ── sound ──
    public void m_6263_(@Nullable Player player, double x, double y, double z, SoundEvent sound, SoundSource source,
                        float volume, float pitch) {
        sounds.add(new SoundPlayed(player, x, y, z, sound, source, volume, pitch));
    }

    public void m_5594_(@Nullable Player player, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
        m_6263_(player, pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5, sound, source, volume, pitch);
    }
}

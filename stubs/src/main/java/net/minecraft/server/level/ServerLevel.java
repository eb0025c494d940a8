// Stand-in for Minecraft 1.20.1 with Forge 47: only the members this mod calls.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.storage.DimensionDataStorage;

/** A server world: the Level store plus its server, chunk source, saved data, players and spawn point. */
public class ServerLevel extends Level implements ServerLevelAccessor {
    private final MinecraftServer server;
    private final ServerChunkCache chunkSource = new ServerChunkCache(this);
    private final DimensionDataStorage dataStorage = new DimensionDataStorage();
    /**
     * A fixed point in this stub, where Minecraft reads the shared spawn from the level's saved
     * data.
     */
    private final BlockPos sharedSpawn = new BlockPos(0, 64, 0);
    /** Particles sent, in order (stand-in record of the calls). */
    public final List<ParticlesSent> particles = new ArrayList<>();

    public record ParticlesSent(ParticleOptions type, double x, double y, double z, int count,
                                double dx, double dy, double dz, double speed) {}

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension, long seed) {
        super(dimension, false, seed);
        this.server = server;
    }

    @Override public MinecraftServer m_7654_() { return server; }

    public ServerChunkCache m_7726_() { return chunkSource; }

    public DimensionDataStorage m_8895_() { return dataStorage; }

    @Nullable public Entity m_8791_(UUID id) { return entityByUuid(id); }

    /** The players in this level. */
    public List<ServerPlayer> m_6907_() {
        List<ServerPlayer> out = new ArrayList<>();
        for (Entity e : getAllEntities()) if (e instanceof ServerPlayer p) out.add(p);
        return out;
    }

    public BlockPos m_220360_() { return sharedSpawn; }

    public <T extends ParticleOptions> int m_8767_(T type, double x, double y, double z, int count,
                                                   double dx, double dy, double dz, double speed) {
        particles.add(new ParticlesSent(type, x, y, z, count, dx, dy, dz, speed));
        // Minecraft sends the particles only to players within range and counts those sends; this
        // stub records the call and counts every player in the level, however far away.
        return m_6907_().size();
    }
}

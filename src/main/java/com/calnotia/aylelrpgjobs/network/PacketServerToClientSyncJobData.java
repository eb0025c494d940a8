package com.calnotia.aylelrpgjobs.network;

import com.calnotia.aylelrpgjobs.client.JobClientDataCache;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/**
 * Envoie au client l'état de job du joueur : job équipé, palier, horodatage, progression de
 * chaque job connu, salaire quotidien, avancement de la paie et blocs protégés.
 * Le client remplace {@link JobClientDataCache} en entier.
 */
public class PacketServerToClientSyncJobData {

    /** Decode-side cap so a corrupt packet can't allocate an absurd map. */
    private static final int MAX_JOBS = 256;

    /** Progression d'un job : niveau, XP dans le niveau, compteur de récolte. */
    public record JobProgress(int level, long xp, int harvestCount) {}

    private final String jobId;
    private final int tier;
    private final long equippedAt;
    private final Map<String, JobProgress> progress;
    private final int wage;
    private final int ticksElapsed;
    private final int protectedBlockCount;

    public PacketServerToClientSyncJobData(String jobId, int tier, long equippedAt, Map<String, JobProgress> progress,
                                           int wage, int ticksElapsed, int protectedBlockCount) {
        this.jobId = jobId == null ? "" : jobId;
        this.tier = tier;
        this.equippedAt = equippedAt;
        this.progress = progress;
        this.wage = wage;
        this.ticksElapsed = ticksElapsed;
        this.protectedBlockCount = protectedBlockCount;
    }

    public PacketServerToClientSyncJobData(FriendlyByteBuf buf) {
        this.jobId = buf.m_130136_(128);
        this.tier = buf.m_130242_();
        this.equippedAt = buf.readLong();
        int size = Math.min(MAX_JOBS, Math.max(0, buf.m_130242_()));
        Map<String, JobProgress> read = new LinkedHashMap<>();
        for (int i = 0; i < size; i++) {
            read.put(buf.m_130136_(128), new JobProgress(buf.m_130242_(), buf.readLong(), buf.m_130242_()));
        }
        this.progress = read;
        this.wage = buf.m_130242_();
        this.ticksElapsed = buf.m_130242_();
        this.protectedBlockCount = buf.m_130242_();
    }

    /** The string limit of 128 must match the one the decoding constructor reads with. */
    public void encode(FriendlyByteBuf buf) {
        buf.m_130072_(jobId, 128);
        buf.m_130130_(tier);
        buf.writeLong(equippedAt);
        buf.m_130130_(progress.size());
        for (Map.Entry<String, JobProgress> e : progress.entrySet()) {
            buf.m_130072_(e.getKey(), 128);
            buf.m_130130_(e.getValue().level());
            buf.writeLong(e.getValue().xp());
            buf.m_130130_(e.getValue().harvestCount());
        }
        buf.m_130130_(wage);
        buf.m_130130_(ticksElapsed);
        buf.m_130130_(protectedBlockCount);
    }

    public void handle(Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> JobClientDataCache.update(jobId, tier, equippedAt, progress, wage, ticksElapsed,
                        protectedBlockCount)));
        ctx.get().setPacketHandled(true);
    }
}

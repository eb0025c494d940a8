/*
 * Wraps a JobServerSyncedDisplayValues so it can travel from server to client. Encoding and
 * decoding are delegated to that class, and handle calls its applyOnCurrentThread from the
 * enqueued work, so the values are applied on the thread that runs the queued task.
 */
package com.calnotia.aylelrpgjobs.network;

import com.calnotia.aylelrpgjobs.config.JobServerSyncedDisplayValues;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

/**
 * Server → client carrier for {@link JobServerSyncedDisplayValues}.
 */
public class PacketServerToClientSyncJobDisplayValues {

    private final JobServerSyncedDisplayValues values;

    public PacketServerToClientSyncJobDisplayValues(JobServerSyncedDisplayValues values) {
        this.values = values;
    }

    public PacketServerToClientSyncJobDisplayValues(FriendlyByteBuf buf) {
        this.values = JobServerSyncedDisplayValues.decode(buf);
    }

    public void encode(FriendlyByteBuf buf) {
        values.encode(buf);
    }

    public void handle(Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> JobServerSyncedDisplayValues.applyOnCurrentThread(values));
        ctx.get().setPacketHandled(true);
    }
}

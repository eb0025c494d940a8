/*
 * Carries one hunter bounty target from server to client. The server builds it with the four-field
 * constructor or with clear(), and encode writes the fields. The buffer constructor reads them
 * back in the same order, and handle hands them to HunterBountyClientDisplay on the client's work
 * queue.
 */
package com.calnotia.aylelrpgjobs.network;

import com.calnotia.aylelrpgjobs.client.HunterBountyClientDisplay;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public class PacketServerToClientHunterBountyTarget {
    private final int entityId;
    private final int durationTicks;
    private final String species;
    private final int rank;

    public PacketServerToClientHunterBountyTarget(int entityId, int durationTicks, String species, int rank) {
        this.entityId = entityId;
        this.durationTicks = durationTicks;
        this.species = species;
        this.rank = rank;
    }

    /** Clear payload: no entity (-1), zero duration. */
    public static PacketServerToClientHunterBountyTarget clear() {
        return new PacketServerToClientHunterBountyTarget(-1, 0, "", 0);
    }

    /**
     * Reads in exactly the order encode writes: entityId, durationTicks, species, rank. Reordering
     * one side without the other misreads every later field.
     */
    public PacketServerToClientHunterBountyTarget(FriendlyByteBuf buf) {
        this.entityId = buf.m_130242_();
        this.durationTicks = buf.m_130242_();
        this.species = buf.m_130136_(64);
        this.rank = buf.m_130242_();
    }

    public void encode(FriendlyByteBuf buf) {
        buf.m_130130_(entityId);
        buf.m_130130_(durationTicks);
        buf.m_130072_(species, 64);
        buf.m_130130_(rank);
    }

    public void handle(Supplier<NetworkEvent.Context> ctx) {
        // The display call runs only on the client dist, and enqueueWork runs it on the main
        // thread instead of the network thread.
        ctx.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(
                Dist.CLIENT,
                () -> () -> HunterBountyClientDisplay.applyFromServer(
                        entityId, durationTicks, species, rank)));
        ctx.get().setPacketHandled(true);
    }
}

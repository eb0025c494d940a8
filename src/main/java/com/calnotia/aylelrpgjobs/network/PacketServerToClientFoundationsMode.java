/*
 * Server reply carrying a single boolean: the player's Foundations mode after a toggle. On the
 * client, handle stores it in JobClientDataCache on the main thread.
 */
package com.calnotia.aylelrpgjobs.network;

import com.calnotia.aylelrpgjobs.client.JobClientDataCache;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/**
 * État du mode Fondations envoyé au client.
 */
public class PacketServerToClientFoundationsMode {

    private final boolean active;

    public PacketServerToClientFoundationsMode(boolean active) {
        this.active = active;
    }

    public PacketServerToClientFoundationsMode(FriendlyByteBuf buf) {
        this.active = buf.readBoolean();
    }

    public void encode(FriendlyByteBuf buf) {
        buf.writeBoolean(active);
    }

    public void handle(Supplier<NetworkEvent.Context> ctx) {
        // DistExecutor runs the cache update only on the client side, so a dedicated server that
        // handles this class never calls client code.
        ctx.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> JobClientDataCache.setFoundationsModeActive(active)));
        ctx.get().setPacketHandled(true);
    }
}

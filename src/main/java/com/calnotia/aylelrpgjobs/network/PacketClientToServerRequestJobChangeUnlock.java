/*
 * Carries no payload: the decoding constructor and encode read and write nothing. handle runs
 * PlayerJobChangeHandler's unlock purchase for the sending player on the main thread.
 */
package com.calnotia.aylelrpgjobs.network;

import com.calnotia.aylelrpgjobs.handler.PlayerJobChangeHandler;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/**
 * Demande d'achat du déblocage de changement de job, envoyée depuis l'écran du Maître des métiers.
 */
public class PacketClientToServerRequestJobChangeUnlock {

    public PacketClientToServerRequestJobChangeUnlock() {
    }

    public PacketClientToServerRequestJobChangeUnlock(FriendlyByteBuf buf) {
    }

    public void encode(FriendlyByteBuf buf) {
    }

    public void handle(Supplier<NetworkEvent.Context> ctx) {
        // enqueueWork moves the purchase off the network thread, and a null sender is ignored.
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            if (player == null) return;
            PlayerJobChangeHandler.purchaseJobChangeUnlock(player);
        });
        ctx.get().setPacketHandled(true);
    }
}

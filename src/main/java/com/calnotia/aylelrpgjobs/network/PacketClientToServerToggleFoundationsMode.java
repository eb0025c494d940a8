/*
 * Empty client request that flips the sender's Foundations mode on the server and replies with the
 * resulting state. BuilderFoundationsModeManager.toggle decides that state, which stays off for a
 * player who is not eligible.
 */
package com.calnotia.aylelrpgjobs.network;

import com.calnotia.aylelrpgjobs.skill.builder.BuilderFoundationsModeManager;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

/**
 * Bascule du mode Fondations du Constructeur ; le serveur répond avec le nouvel état.
 */
public class PacketClientToServerToggleFoundationsMode {

    public PacketClientToServerToggleFoundationsMode() {
    }

    public PacketClientToServerToggleFoundationsMode(FriendlyByteBuf buf) {
    }

    public void encode(FriendlyByteBuf buf) {
    }

    public void handle(Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            if (player == null) return;
            // A reply is sent even when toggle returns false for an ineligible player, so the
            // client always shows the server's state.
            boolean active = BuilderFoundationsModeManager.toggle(player);
            JobNetworkChannel.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player),
                    new PacketServerToClientFoundationsMode(active));
        });
        ctx.get().setPacketHandled(true);
    }
}

/*
 * Empty client request that flips the sender's hunter bounty state through
 * HunterBountyManager.toggle on the main thread. Unlike the Foundations toggle, the server sends
 * no reply from here.
 */
package com.calnotia.aylelrpgjobs.network;

import com.calnotia.aylelrpgjobs.skill.hunter.HunterBountyManager;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/**
 * Active ou coupe les primes du Chasseur (touche B côté client).
 */
public class PacketClientToServerToggleHunterBounty {

    public PacketClientToServerToggleHunterBounty() {
    }

    public PacketClientToServerToggleHunterBounty(FriendlyByteBuf buf) {
    }

    public void encode(FriendlyByteBuf buf) {
    }

    public void handle(Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            // A packet with no sender is dropped without effect.
            if (player == null) return;
            HunterBountyManager.toggle(player);
        });
        ctx.get().setPacketHandled(true);
    }
}

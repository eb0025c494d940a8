/*
 * Carries one slot index from the client. On the main thread the handler either unequips the job
 * or equips the card in that main-inventory slot.
 */
package com.calnotia.aylelrpgjobs.network;

import com.calnotia.aylelrpgjobs.handler.PlayerJobChangeHandler;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.network.NetworkEvent;

public class PacketClientToServerRequestJobChange {

    /**
     * Sentinel value for unequipping; it is checked before the range test, which would otherwise
     * reject it.
     */
    public static final int UNEQUIP_SLOT = -1;

    private final int inventorySlot;

    public PacketClientToServerRequestJobChange(int inventorySlot) {
        this.inventorySlot = inventorySlot;
    }

    public PacketClientToServerRequestJobChange(FriendlyByteBuf buf) {
        this.inventorySlot = buf.readInt();
    }

    public void encode(FriendlyByteBuf buf) {
        buf.writeInt(inventorySlot);
    }

    public void handle(Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            if (player == null) return;

            if (inventorySlot == UNEQUIP_SLOT) {
                PlayerJobChangeHandler.unequipJob(player);
                return;
            }

            Inventory inventory = player.m_150109_();
            // Any other negative or out-of-range index is dropped silently.
            if (inventorySlot < 0 || inventorySlot >= inventory.f_35974_.size()) return;

            ItemStack stack = inventory.f_35974_.get(inventorySlot);
            // An empty slot is ignored, so equipJob never receives an empty stack.
            if (stack.m_41619_()) return;

            PlayerJobChangeHandler.equipJob(player, stack);
        });
        ctx.get().setPacketHandled(true);
    }
}

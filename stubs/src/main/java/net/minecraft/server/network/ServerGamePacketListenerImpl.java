// Stand-in for Minecraft 1.20.1: only the members this mod calls.
package net.minecraft.server.network;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.protocol.Packet;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

/** A player's server connection: no socket; the packets sent are kept in order. */
public class ServerGamePacketListenerImpl {
    /** Stand-in: every packet sent to this player. */
    public final List<Packet<?>> sentPackets = new ArrayList<>();

    public ServerGamePacketListenerImpl(MinecraftServer server, ServerPlayer player) {}

    public void m_9829_(Packet<?> packet) { sentPackets.add(packet); }
}

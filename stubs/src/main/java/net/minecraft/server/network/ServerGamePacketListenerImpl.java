// Stand-in for Minecraft 1.20.1: only the members this mod calls.
package net.minecraft.server.network;

import net.minecraft.network.protocol.Packet;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

/** A player's server connection: no socket; the integrated client reads the server's objects, so packets go nowhere. */
public class ServerGamePacketListenerImpl {
    public ServerGamePacketListenerImpl(MinecraftServer server, ServerPlayer player) {}

    public void m_9829_(Packet<?> packet) {}
}

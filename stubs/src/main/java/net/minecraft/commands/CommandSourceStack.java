// Stand-in for Minecraft 1.20.1: only the members this mod calls.
package net.minecraft.commands;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

import javax.annotation.Nullable;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

/** Who runs a command: server, optional player, permission level; keeps every message it is sent. */
public class CommandSourceStack {
    private final MinecraftServer server;
    @Nullable private final ServerPlayer player;
    private final int permissionLevel;
    private final List<Component> messages = new ArrayList<>();

    /** Stand-in host constructor. */
    public CommandSourceStack(MinecraftServer server, @Nullable ServerPlayer player, int permissionLevel) {
        this.server = server;
        this.player = player;
        this.permissionLevel = permissionLevel;
    }

    /** hasPermission */
    public boolean m_6761_(int level) { return permissionLevel >= level; }

    /** getPlayer: null when the source is not a player */
    @Nullable
    public ServerPlayer m_230896_() { return player; }

    /** getLevel: the player's level, else the overworld */
    public ServerLevel m_81372_() { return player != null ? player.m_284548_() : server.m_129783_(); }

    /** sendSuccess */
    public void m_288197_(Supplier<Component> message, boolean broadcastToOps) { send(message.get()); }

    /** sendFailure: the message in red */
    public void m_81352_(Component message) { send(Component.m_237119_().m_7220_(message).m_130940_(ChatFormatting.RED)); }

    private void send(Component message) {
        messages.add(message);
        if (player != null) player.m_213846_(message);
    }

    /** Stand-in: every success and failure message, in order. */
    public List<Component> getMessages() { return messages; }
}

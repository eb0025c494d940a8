// Stand-in for Minecraft 1.20.1: only the members this mod calls.
package net.minecraft.server.players;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

/** The players online. */
public class PlayerList {
    private final List<ServerPlayer> players = new ArrayList<>();

    public PlayerList(MinecraftServer server) {}

    @Nullable public ServerPlayer m_11259_(UUID id) {
        for (ServerPlayer p : players) if (p.m_20148_().equals(id)) return p;
        return null;
    }

    public List<ServerPlayer> m_11314_() { return players; }

    /** Stand-in: the player joins the list and its level (EntityJoinLevelEvent is posted there). */
    public void addPlayer(ServerPlayer player) {
        players.add(player);
        player.m_284548_().m_7967_(player);
    }

    /** Stand-in: the player leaves the list and its level. */
    public void removePlayer(ServerPlayer player) {
        players.remove(player);
        player.m_284548_().removeEntity(player);
    }
}

// Stand-in for Minecraft 1.20.1: only the members this mod calls.
package net.minecraft.client.multiplayer;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

/**
 * The client's world, in one process with the server: it shows the server level's entities (same
 * objects, same ids, as if every one were tracked) and its game time.
 */
public class ClientLevel extends Level {
    private final ServerLevel server;

    /** Stand-in constructor: the client view of a server level. */
    public ClientLevel(ServerLevel server) {
        super(server.m_46472_(), true, 0L);
        this.server = server;
    }

    @Override public List<Entity> getAllEntities() { return server.getAllEntities(); }

    @Override @Nullable public Entity m_6815_(int id) { return server.m_6815_(id); }

    @Override public long m_46467_() { return server.m_46467_(); }
}

// Stand-in for Forge 47 (Minecraft 1.20.1): only the members this mod calls.
package net.minecraftforge.common.util;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

/** A server player no person plays (machines, automation); not in the player list. */
public class FakePlayer extends ServerPlayer {
    /** Stand-in constructor (no GameProfile): the id is derived from the name. */
    public FakePlayer(ServerLevel level, String name) {
        super(level.m_7654_(), level, name, UUID.nameUUIDFromBytes(("FakePlayer:" + name).getBytes(StandardCharsets.UTF_8)));
    }
}

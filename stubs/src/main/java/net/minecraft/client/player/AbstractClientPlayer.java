// Stand-in for Minecraft 1.20.1: only the members this mod calls.
package net.minecraft.client.player;

import java.util.UUID;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.entity.player.Player;

public abstract class AbstractClientPlayer extends Player {
    /** Stand-in constructor (no GameProfile). */
    protected AbstractClientPlayer(ClientLevel level, String name, UUID id) { super(level, name, id); }
}

// Stand-in for Minecraft 1.20.1: only the members this mod calls.
package net.minecraft.client.player;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;

/**
 * The client's player, beside its server player in one process. The inventory the server syncs to
 * the client is the server player's own, so it is shared; closing a container closes it on the
 * server too, as the close packet does.
 */
public class LocalPlayer extends AbstractClientPlayer {
    private final ServerPlayer server;

    /** Stand-in constructor: the client side of a logged-in server player (same name and UUID). */
    public LocalPlayer(ClientLevel level, ServerPlayer server) {
        super(level, server.m_7755_().getString(), server.m_20148_());
        this.server = server;
    }

    @Override public Inventory m_150109_() { return server.m_150109_(); }

    @Override
    public void m_6915_() {
        server.m_6915_();
        super.m_6915_();
    }
}

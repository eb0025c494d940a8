// Stand-in for Minecraft 1.20.1 (with Forge 47's respawn copy): only the members this mod calls.
package net.minecraft.server.level;

import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.PlayerAdvancements;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;

/** A player on the server: its server, level, connection (packets kept), advancements and permission level. */
public class ServerPlayer extends Player {
    public final MinecraftServer f_8924_;
    public ServerGamePacketListenerImpl f_8906_;
    private final PlayerAdvancements advancements;
    private int permissionLevel;

    /** Stand-in constructor (no GameProfile); capabilities are gathered as the entity is made. */
    public ServerPlayer(MinecraftServer server, ServerLevel level, String name, UUID id) {
        super(level, name, id);
        this.f_8924_ = server;
        this.advancements = new PlayerAdvancements(this);
        this.f_8906_ = new ServerGamePacketListenerImpl(server, this);
    }

    public ServerLevel m_284548_() { return (ServerLevel) m_9236_(); }

    public PlayerAdvancements m_8960_() { return advancements; }
    public PlayerAdvancements getAdvancements() { return m_8960_(); }

    /** Stand-in: the operator level (0-4) the host grants. */
    public void setPermissionLevel(int level) { this.permissionLevel = level; }

    public boolean m_20310_(int level) { return permissionLevel >= level; }

    /** closeContainer: back to the inventory menu; the client is told (container-close packet) and closes its menu and screen. */
    @Override
    public void m_6915_() {
        super.m_6915_();
        if (!net.minecraftforge.network.NetworkHooks.isLocalClient(this)) return;
        net.minecraft.client.Minecraft mc = net.minecraft.client.Minecraft.m_91087_();
        mc.f_91074_.f_36096_ = mc.f_91074_.f_36095_;
        mc.f_91074_.containerMenu = mc.f_91074_.f_36095_;
        mc.m_91152_(null);
    }

    /**
     * Stand-in for respawn (Forge's restoreFrom): copies the PERSISTED_NBT_TAG data (and the inventory
     * when keepEverything), then posts PlayerEvent.Clone.
     */
    public void restoreFrom(ServerPlayer old, boolean keepEverything) {
        CompoundTag oldData = old.getPersistentData();
        if (oldData.m_128441_(PERSISTED_NBT_TAG)) getPersistentData().m_128365_(PERSISTED_NBT_TAG, oldData.m_128469_(PERSISTED_NBT_TAG));
        if (keepEverything) {
            for (int i = 0; i < old.m_150109_().m_6643_(); i++) m_150109_().m_6836_(i, old.m_150109_().m_8020_(i));
        }
        setPermissionLevel(old.permissionLevel);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.Clone(this, old, !keepEverything));
    }
}

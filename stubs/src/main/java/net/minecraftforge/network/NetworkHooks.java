// Stand-in for Forge 47 (Minecraft 1.20.1): only the members this mod calls.
package net.minecraftforge.network;

import java.util.function.Consumer;

import org.jetbrains.annotations.Nullable;

import io.netty.buffer.Unpooled;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerContainerEvent;
import net.minecraftforge.fml.loading.FMLEnvironment;
import net.minecraftforge.server.ServerLifecycleHooks;

public class NetworkHooks {
    private static int containerCounter;

    /**
     * Opens the menu on the server; when the player is the local client's, builds the client menu
     * from its MenuType factory and the extra data, and opens the screen registered for the type.
     */
    public static void openScreen(ServerPlayer player, MenuProvider containerSupplier, Consumer<FriendlyByteBuf> extraDataWriter) {
        containerCounter = containerCounter % 100 + 1;
        int windowId = containerCounter;
        FriendlyByteBuf extraData = new FriendlyByteBuf(Unpooled.buffer());
        extraDataWriter.accept(extraData);
        AbstractContainerMenu menu = containerSupplier.m_7208_(windowId, player.m_150109_(), player);
        if (menu == null) return;
        player.f_36096_ = menu;
        player.containerMenu = menu;
        MinecraftForge.EVENT_BUS.post(new PlayerContainerEvent.Open(player, menu));
        if (!isLocalClient(player)) return;
        Minecraft mc = Minecraft.m_91087_();
        MenuType<?> type = menu.m_6772_();
        AbstractContainerMenu clientMenu = type.create(windowId, mc.f_91074_.m_150109_(), extraData);
        mc.f_91074_.f_36096_ = clientMenu;
        mc.f_91074_.containerMenu = clientMenu;
        MenuScreens.create(type, mc, windowId, containerSupplier.m_5446_());
    }

    /** Stand-in only: whether the player is the one the in-process client plays. */
    public static boolean isLocalClient(ServerPlayer player) {
        Minecraft mc = FMLEnvironment.dist == Dist.CLIENT ? Minecraft.m_91087_() : null;
        return mc != null && mc.f_91074_ != null && mc.f_91074_.m_20148_().equals(player.m_20148_());
    }

    /** Stand-in only: the server player of the in-process client, or null. */
    @Nullable
    public static ServerPlayer localServerPlayer() {
        Minecraft mc = FMLEnvironment.dist == Dist.CLIENT ? Minecraft.m_91087_() : null;
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        return mc == null || mc.f_91074_ == null || server == null ? null : server.m_6846_().m_11259_(mc.f_91074_.m_20148_());
    }
}

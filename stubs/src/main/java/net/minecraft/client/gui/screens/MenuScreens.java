// Stand-in for Minecraft 1.20.1: only the members this mod calls.
package net.minecraft.client.gui.screens;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;

public class MenuScreens {
    private static final Map<MenuType<?>, ScreenConstructor<?, ?>> SCREENS = new HashMap<>();

    /** The real U is bounded by Screen & MenuAccess<T>; javac cannot infer that bound for the mod's implicit lambda. */
    public interface ScreenConstructor<T extends AbstractContainerMenu, U extends Screen> {
        U create(T menu, Inventory inventory, Component title);
    }

    /** register */
    public static <M extends AbstractContainerMenu, U extends Screen> void m_96206_(MenuType<? extends M> type, ScreenConstructor<M, U> factory) {
        SCREENS.put(type, factory);
    }

    /**
     * Stand-in for the real create: opens the screen registered for the type over the client
     * player's open menu of that type (NetworkHooks.openScreen builds it from the extra data), or
     * over a menu made by the type; sets it as the player's menu and as Minecraft's screen.
     * Nothing opens when no screen is registered for the type.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static void create(MenuType<?> type, Minecraft mc, int windowId, Component title) {
        ScreenConstructor factory = SCREENS.get(type);
        LocalPlayer player = mc.f_91074_;
        if (factory == null || player == null) return;
        AbstractContainerMenu menu = player.f_36096_;
        if (menu == player.f_36095_ || menu.m_6772_() != type) menu = type.m_39985_(windowId, player.m_150109_());
        Screen screen = factory.create(menu, player.m_150109_(), title);
        player.f_36096_ = menu;
        player.containerMenu = menu;
        mc.m_91152_(screen);
    }
}

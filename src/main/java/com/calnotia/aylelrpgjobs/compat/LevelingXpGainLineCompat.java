package com.calnotia.aylelrpgjobs.compat;

import java.lang.reflect.Method;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.fml.ModList;

/**
 * Job XP passthrough: shows job XP gains in leveling's gain feed under the
 * {@code "job"} owner id instead of the action bar. Reflective + presence-guarded:
 * with leveling missing or an older API it falls back to the action bar.
 */
public final class LevelingXpGainLineCompat {

    private static boolean resolved;
    private static Method showLine;

    private LevelingXpGainLineCompat() {}

    private static void resolve() {
        // Set first so resolution runs only once, even when it fails.
        resolved = true;
        if (!ModList.get().isLoaded("aylelrpgleveling")) return;
        try {
            Class<?> api = Class.forName("com.calnotia.aylelrpgleveling.api.CalnotiaRPGAPI");
            showLine = api.getMethod("showXpGainLine",
                    ServerPlayer.class, String.class, Component.class);
        } catch (Throwable ignored) {
            showLine = null;
        }
    }

    public static void showJobXpGain(ServerPlayer player, Component text) {
        if (!resolved) resolve();
        if (showLine != null) {
            // Returns only after a successful call. A failed invoke falls through to the action
            // bar, so the gain is still shown.
            try { showLine.invoke(null, player, "job", text); return; } catch (Throwable ignored) {}
        }
        player.m_5661_(text, true); // leveling absent/older: action-bar line
    }
}

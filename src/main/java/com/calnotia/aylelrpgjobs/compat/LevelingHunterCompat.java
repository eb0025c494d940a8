package com.calnotia.aylelrpgjobs.compat;

import java.lang.reflect.Method;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.fml.ModList;

/**
 * Optional integration with CalnotiaRPGLeveling: mob rank for the hunter job and
 * party membership.
 */
public final class LevelingHunterCompat {

    private static boolean resolved;
    private static Method mobRank;
    private static Method partyMembers;

    private LevelingHunterCompat() {}

    private static void resolve() {
        resolved = true;
        if (!ModList.get().isLoaded("aylelrpgleveling")) return;
        try {
            Class<?> api = Class.forName("com.calnotia.aylelrpgleveling.api.CalnotiaRPGAPI");
            // Each method is looked up separately, so an API with only one of them still enables
            // that one.
            try {
                mobRank = api.getMethod("getMobRank", LivingEntity.class);
            } catch (Throwable ignored) {
                mobRank = null; // older leveling — rank lookups return 0
            }
            try {
                partyMembers = api.getMethod("arePartyMembers", Player.class, Player.class);
            } catch (Throwable ignored) {
                partyMembers = null; // older leveling — party credit unavailable
            }
        } catch (Throwable ignored) {
            // Reached when the API class itself cannot be loaded.
            mobRank = null;
            partyMembers = null;
        }
    }

    /** Leveling mob rank, or 0 when not loaded / unresolvable. */
    public static int getMobRank(LivingEntity entity) {
        if (!resolved) resolve();
        if (mobRank == null) return 0;
        try {
            // Any invocation failure, including a non-int result, falls back to rank 0.
            return (int) mobRank.invoke(null, entity);
        } catch (Throwable ignored) {
            return 0;
        }
    }

    /** True if two players are in the same party. Safe no-op if leveling absent. */
    public static boolean arePartyMembers(Player a, Player b) {
        if (!resolved) resolve();
        if (partyMembers == null) return false;
        try {
            // Any failure counts as not in the same party.
            return (boolean) partyMembers.invoke(null, a, b);
        } catch (Throwable ignored) {
            return false;
        }
    }
}

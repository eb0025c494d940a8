package com.calnotia.aylelrpgjobs.compat;

import java.lang.reflect.Method;

import net.minecraft.world.level.Level;
import net.minecraftforge.fml.ModList;

/**
 * Reflective bridge to leveling's public {@code CalnotiaRPGAPI} fishing-zone helpers.
 * Resolves the methods only if present, so it stays a clean no-op against a
 * leveling jar that lacks them.
 */
public final class LevelingFishingZoneCompat {

    private static boolean resolved;
    private static Method zoneLevel;
    private static Method maxRarity;

    private LevelingFishingZoneCompat() {}

    private static void resolve() {
        // Marked before the lookup, so a missing mod or method is resolved once and not retried on
        // every call.
        resolved = true;
        if (!ModList.get().isLoaded("aylelrpgleveling")) return;
        try {
            Class<?> api = Class.forName("com.calnotia.aylelrpgleveling.api.CalnotiaRPGAPI");
            zoneLevel = api.getMethod("getZoneLevelAt", Level.class, double.class, double.class);
            maxRarity = api.getMethod("getMaxRarityNameForMobLevel", int.class);
        } catch (Throwable ignored) {
            // Any reflection failure leaves both null, which turns every query into a null result.
            zoneLevel = null;
            maxRarity = null;
        }
    }

    /**
     * Name of the highest rarity the zone permits at (x,z), or null when
     * leveling is absent, the API is missing or the call fails.
     */
    public static String getMaxRarityNameAt(Level level, double x, double z) {
        if (!resolved) resolve();
        if (zoneLevel == null || maxRarity == null) return null;
        try {
            // Both are static, so the receiver is null. A non-int result throws and is caught,
            // returning null.
            int lvl = (int) zoneLevel.invoke(null, level, x, z);
            return (String) maxRarity.invoke(null, lvl);
        } catch (Throwable ignored) {
            return null;
        }
    }
}

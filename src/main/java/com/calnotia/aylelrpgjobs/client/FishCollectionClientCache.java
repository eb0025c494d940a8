package com.calnotia.aylelrpgjobs.client;

import java.util.Map;

/** Client-side cache of the player's fish-collection catch counts. An immutable snapshot is swapped in whole, so readers always see a consistent map; {@link #getVersion()} changes on every replacement. */
public final class FishCollectionClientCache
{
    private static volatile Map<String, Integer> counts = Map.of(); // snapshot immuable, remplacé en bloc
    private static volatile int version = 0;

    private FishCollectionClientCache() {}

    /** replaces the whole catch-map & bumps the version. */
    public static void replaceAll(Map<String, Integer> newCounts)
    {
        // A copy, so later changes to the caller's map are not seen. Map.copyOf throws on null
        // keys or values.
        counts = Map.copyOf(newCounts);
        // The map is written before the version, so a reader that sees the new version also sees
        // the new map.
        version++;
    }

    public static int getCatchCount(String fishId)
    {
        // A fish with no entry reads as 0 catches.
        Integer n = counts.get(fishId);
        return n != null ? n : 0;
    }

    public static int getVersion()
    {
        return version;
    }
}

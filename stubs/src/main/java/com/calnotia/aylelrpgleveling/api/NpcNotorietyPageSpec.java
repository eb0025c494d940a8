// Stand-in for the companion leveling API: only the members this mod calls.
package com.calnotia.aylelrpgleveling.api;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** What an NPC's notoriety page shows: how points are earned, points per rarity, greeting milestones. */
public record NpcNotorietyPageSpec(List<Line> earnLines, RarityPoints rarityPoints, int[] greetingMilestones) {

    /** One "how to earn" line (a lang key). */
    public record Line(String langKey) {
    }

    /** Base notoriety points per rarity name; a fusion earns base * attempted tier, half (at least 1) on failure. */
    public record RarityPoints(Map<String, Long> base) {
        public long forFusion(String rarityName, int attemptedTier, boolean success) {
            long points = base.getOrDefault(rarityName, 1L) * Math.max(1, attemptedTier);
            return success ? points : Math.max(1L, points / 2);
        }
    }

    private static final RarityPoints COMMON;

    static {
        Map<String, Long> m = new LinkedHashMap<>();
        String[] names = {"BASIQUE", "COMMUN", "COMMUN_RARE", "RARE", "LEGENDAIRE", "MYTHIQUE", "DIVIN"};
        long[] points = {1, 2, 3, 5, 8, 12, 20};
        for (int i = 0; i < names.length; i++) m.put(names[i], points[i]);
        COMMON = new RarityPoints(java.util.Collections.unmodifiableMap(m));
    }

    public static Line fusionEarnLine(String langKey) {
        return new Line(langKey);
    }

    public static RarityPoints commonRarityPoints() {
        return COMMON;
    }

    public static NpcNotorietyPageSpec withGreetingMilestones(List<Line> earn, RarityPoints points, int[] milestones) {
        return new NpcNotorietyPageSpec(List.copyOf(earn), points, milestones.clone());
    }
}

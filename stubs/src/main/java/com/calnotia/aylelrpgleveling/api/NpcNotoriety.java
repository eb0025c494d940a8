// Stand-in for the companion leveling API: only the members this mod calls.
package com.calnotia.aylelrpgleveling.api;

/** One player's notoriety with one NPC type: total points and the level they give. */
public record NpcNotoriety(String npcType, long points, int level) {

    static NpcNotoriety of(String npcType, long points) {
        return new NpcNotoriety(npcType, points, levelFor(points));
    }

    /** Total points needed to reach {@code level}: 100, 300, 600, 1000... (50 * L * (L + 1)). */
    static long pointsToReach(int level) {
        return level <= 0 ? 0L : 50L * level * (level + 1L);
    }

    static int levelFor(long points) {
        int level = (int) Math.max(0, Math.floor((Math.sqrt(1.0 + points / 12.5) - 1.0) / 2.0));
        while (level > 0 && pointsToReach(level) > points) level--;
        while (pointsToReach(level + 1) <= points) level++;
        return level;
    }
}

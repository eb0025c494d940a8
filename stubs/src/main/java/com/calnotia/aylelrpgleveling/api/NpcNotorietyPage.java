// Stand-in for the companion leveling API: only the members this mod calls.
package com.calnotia.aylelrpgleveling.api;

import java.util.function.Function;

import net.minecraft.world.entity.player.Player;

/** A registered notoriety page: its spec is built for the viewing player. */
public record NpcNotorietyPage(String npcType, Function<Player, NpcNotorietyPageSpec> spec) {
    public NpcNotorietyPageSpec specFor(Player viewer) {
        return spec.apply(viewer);
    }
}

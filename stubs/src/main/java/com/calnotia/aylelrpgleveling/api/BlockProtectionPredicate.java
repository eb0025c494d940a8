// Stand-in for the companion leveling API: only the members this mod calls.
package com.calnotia.aylelrpgleveling.api;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;

/** True means the companion must leave the block alone. */
@FunctionalInterface
public interface BlockProtectionPredicate {
    boolean isProtected(ServerLevel level, BlockPos pos);
}

/*
 * Reports whether the mod with id econmc is loaded, checking the mod list once and caching the
 * answer.
 */
package com.calnotia.aylelrpgjobs.compat.econ;

import net.minecraftforge.fml.ModList;

public class EConJobsCompat {
    
    private static final boolean LOADED = ModList.get().isLoaded("econmc");
    
    public static boolean isLoaded() {
        return LOADED;
    }
    
}

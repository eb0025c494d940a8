/*
 * Registers the jobs grimoire page as a tab through the leveling mod's API. The class is
 * client-only, so register must be called on the client.
 */
package com.calnotia.aylelrpgjobs.compat;

import com.calnotia.aylelrpgjobs.client.gui.JobsGrimoirePage;
import com.calnotia.aylelrpgleveling.api.CalnotiaRPGAPI;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

@OnlyIn(Dist.CLIENT)
public class LevelingGrimoireCompat {

    public static void register() {
        CalnotiaRPGAPI.registerGrimoireTab(JobsGrimoirePage.INSTANCE);
    }
}

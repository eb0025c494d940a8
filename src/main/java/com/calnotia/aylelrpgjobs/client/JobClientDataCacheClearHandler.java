package com.calnotia.aylelrpgjobs.client;

import com.calnotia.aylelrpgjobs.config.JobServerSyncedDisplayValues;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/** Clears the client-side job data cache and the server-synced display values when the client logs out. */
@Mod.EventBusSubscriber(modid = "aylelrpgjobs", value = Dist.CLIENT)
public class JobClientDataCacheClearHandler
{
    private JobClientDataCacheClearHandler() {}

    /**
     * Both caches are emptied at logout so values from one server are not shown after joining
     * another. Bounty state is reset separately by HunterBountyClientDisplay on the same event.
     */
    @SubscribeEvent
    public static void onLoggedOut(ClientPlayerNetworkEvent.LoggingOut event)
    {
        JobClientDataCache.clear();
        JobServerSyncedDisplayValues.clear();
    }
}

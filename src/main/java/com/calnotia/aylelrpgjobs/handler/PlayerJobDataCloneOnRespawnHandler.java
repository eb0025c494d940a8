/*
 * Carries job data from the old player entity to the new one on clone (such as a respawn), by
 * serializing the old capability to NBT and loading it into the new one. reviveCaps must come
 * first so the old entity's capability can still be read; invalidateCaps releases it after the
 * copy.
 */
package com.calnotia.aylelrpgjobs.handler;

import com.calnotia.aylelrpgjobs.capability.player.PlayerJobData;
import com.calnotia.aylelrpgjobs.capability.player.PlayerJobDataImpl;
import com.calnotia.aylelrpgjobs.capability.player.PlayerJobDataProvider;
import com.calnotia.aylelrpgjobs.capability.player.PlayerJobDataSerializer;

import net.minecraft.nbt.CompoundTag;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "aylelrpgjobs")
public class PlayerJobDataCloneOnRespawnHandler {

    @SubscribeEvent
    public static void onPlayerClone(PlayerEvent.Clone event) {
        event.getOriginal().reviveCaps();

        event.getOriginal().getCapability(PlayerJobDataProvider.PLAYER_JOB_DATA).ifPresent((PlayerJobData oldData) -> {
            // The copy happens only when both sides are PlayerJobDataImpl; otherwise the new
            // entity keeps its default data.
            if (oldData instanceof PlayerJobDataImpl oldImpl) {
                CompoundTag serialized = PlayerJobDataSerializer.serialize(oldImpl);

                event.getEntity().getCapability(PlayerJobDataProvider.PLAYER_JOB_DATA).ifPresent(newData -> {
                    if (newData instanceof PlayerJobDataImpl newImpl) {
                        PlayerJobDataSerializer.deserialize(newImpl, serialized);
                    }
                });
            }
        });

        event.getOriginal().invalidateCaps();
    }
}

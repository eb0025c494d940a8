/*
 * Attaches a ChunkProtectedBlocksDataProvider to each LevelChunk under the id
 * aylelrpgjobs:chunk_protected_blocks. This gives every chunk the protected-block store that the
 * expiry sweep reads.
 */
package com.calnotia.aylelrpgjobs.handler;

import com.calnotia.aylelrpgjobs.capability.chunk.ChunkProtectedBlocksDataProvider;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraftforge.event.AttachCapabilitiesEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "aylelrpgjobs")
public class ChunkProtectedBlocksAttachHandler {

    private static final ResourceLocation CAPABILITY_ID = new ResourceLocation("aylelrpgjobs", "chunk_protected_blocks");

    @SubscribeEvent
    public static void onAttachCapabilities(AttachCapabilitiesEvent<LevelChunk> event) {
        // If the key is already present, the existing provider is kept and no second one is added.
        if (event.getCapabilities().containsKey(CAPABILITY_ID)) return;
        // The provider is given the chunk it is being attached to.
        event.addCapability(CAPABILITY_ID, new ChunkProtectedBlocksDataProvider(event.getObject()));
    }
}

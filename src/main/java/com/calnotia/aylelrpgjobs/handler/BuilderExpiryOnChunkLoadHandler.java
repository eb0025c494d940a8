/*
 * On chunk load, when builder expiry is enabled in config, releases the protected blocks in that
 * chunk whose owners are offline and past the expiry window in JobPlayerLedgerData. The data comes
 * from the chunk's ChunkProtectedBlocksData capability, which ChunkProtectedBlocksAttachHandler
 * adds. Each freed count is added to the owner's quota debt, and the owner is then marked expired.
 * Only the chunk being loaded is swept, so an owner's blocks in other chunks wait until those
 * chunks load.
 */
package com.calnotia.aylelrpgjobs.handler;

import com.calnotia.aylelrpgjobs.capability.chunk.ChunkProtectedBlocksData;
import com.calnotia.aylelrpgjobs.capability.chunk.ChunkProtectedBlocksDataProvider;
import com.calnotia.aylelrpgjobs.config.JobLevelingConfigLoader;
import com.calnotia.aylelrpgjobs.data.JobPlayerLedgerData;

import java.util.List;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraftforge.event.level.ChunkEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Sweeps anchors of offline (not currently online) owners exceeding the expiry
 * window.
 */
@Mod.EventBusSubscriber(modid = "aylelrpgjobs")
public class BuilderExpiryOnChunkLoadHandler {

    @SubscribeEvent
    public static void onChunkLoad(ChunkEvent.Load event) {
        Level level = (Level) event.getLevel();
        if (level == null || level.m_5776_()) return;
        if (!JobLevelingConfigLoader.isBuilderExpiryEnabled()) return;
        // Only LevelChunk instances are handled here, since that is the type the capability is
        // attached to.
        if (!(event.getChunk() instanceof LevelChunk chunk)) return;

        ChunkProtectedBlocksData protectedBlocks =
                chunk.getCapability(ChunkProtectedBlocksDataProvider.CHUNK_PROTECTED_BLOCKS).orElse(null);
        // Chunks without the capability or with no protected blocks end the handler before any
        // ledger lookup.
        if (protectedBlocks == null) return;
        if (protectedBlocks.isEmpty()) return;

        MinecraftServer server = level.m_7654_();
        if (server == null) return;

        long expiryMillis = JobLevelingConfigLoader.getBuilderExpiryMillis();
        JobPlayerLedgerData ledger = JobPlayerLedgerData.get(server);

        List<UUID> owners = protectedBlocks.getOwners();
        for (UUID owner : owners) {
            if (owner == null) continue;
            // Owners found by the server player-list lookup are skipped, which keeps them from
            // being swept while online.
            if (server.m_6846_().m_11259_(owner) != null) continue;

            if (!ledger.isExpired(owner, expiryMillis)) continue;

            int freed = protectedBlocks.unprotectAllOwnedBy(owner);
            // If nothing was freed, no debt is added and the owner is not marked, so later chunks
            // can still sweep them. Freeing 5 blocks adds 5 to the debt.
            if (freed <= 0) continue;

            ledger.addQuotaDebt(owner, freed);
            ledger.markExpired(owner);
        }
    }
}

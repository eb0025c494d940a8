/*
 * Attaches job data to players as a saved Forge capability and registers both capability
 * interfaces the mod uses. Each provider owns one PlayerJobDataImpl for its whole life, and saving
 * and loading go through PlayerJobDataSerializer. The LazyOptional handed to callers can be
 * invalidated and is rebuilt around the same data on the next request. Registration listens on the
 * mod bus, while attachment runs on the Forge bus for every entity but adds the provider only to
 * players.
 */
package com.calnotia.aylelrpgjobs.capability.player;

import com.calnotia.aylelrpgjobs.capability.chunk.ChunkProtectedBlocksData;

import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.CapabilityManager;
import net.minecraftforge.common.capabilities.CapabilityToken;
import net.minecraftforge.common.capabilities.ICapabilitySerializable;
import net.minecraftforge.common.capabilities.RegisterCapabilitiesEvent;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.event.AttachCapabilitiesEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PlayerJobDataProvider implements ICapabilitySerializable<CompoundTag> {

    public static final Capability<PlayerJobData> PLAYER_JOB_DATA =
            CapabilityManager.get(new CapabilityToken<>() {});

    /**
     * Final and never replaced, so a rebuilt optional still sees whatever was loaded into it.
     */
    private final PlayerJobDataImpl data = new PlayerJobDataImpl();
    /**
     * Not final because getCapability swaps in a new optional after invalidation.
     */
    private LazyOptional<PlayerJobData> lazyOptional = LazyOptional.of(() -> data);

    @NotNull
    @Override
    public <T> LazyOptional<T> getCapability(@NotNull Capability<T> cap, @Nullable Direction side) {
        // Capabilities are compared by identity; the side argument plays no part.
        if (cap == PLAYER_JOB_DATA) {
            // Recreate the optional if it was invalidated earlier.
            if (!lazyOptional.isPresent()) {
                // Callers still holding the old optional keep the invalidated one; only later
                // requests get this replacement.
                lazyOptional = LazyOptional.of(() -> data);
            }
            return lazyOptional.cast();
        }
        return LazyOptional.empty();
    }

    @Override
    public CompoundTag serializeNBT() {
        return PlayerJobDataSerializer.serialize(data);
    }

    @Override
    public void deserializeNBT(CompoundTag nbt) {
        PlayerJobDataSerializer.deserialize(data, nbt);
    }

    /**
     * Invalidation is not permanent, since the next PLAYER_JOB_DATA request rebuilds the optional.
     */
    public void invalidate() {
        lazyOptional.invalidate();
    }

    /** Capability registration listens on the mod bus, attachment to players on the Forge bus. */
    @Mod.EventBusSubscriber(modid = "aylelrpgjobs", bus = Mod.EventBusSubscriber.Bus.MOD)
    public static class Registration {
        @SubscribeEvent
        public static void onRegisterCapabilities(RegisterCapabilitiesEvent event) {
            // The chunk capability is registered here as well, next to the player one.
            event.register(PlayerJobData.class);
            event.register(ChunkProtectedBlocksData.class);
        }
    }

    @Mod.EventBusSubscriber(modid = "aylelrpgjobs")
    public static class Attachment {
        /**
         * The provider is stored on the entity under this id, which the duplicate check below also
         * uses.
         */
        private static final ResourceLocation CAPABILITY_ID = new ResourceLocation("aylelrpgjobs", "player_job_data");

        @SubscribeEvent
        public static void onAttachCapabilities(AttachCapabilitiesEvent<Entity> event) {
            // Non-player entities get nothing, and a player that already has a provider under this
            // id does not get a second one.
            if (event.getObject() instanceof Player && !event.getCapabilities().containsKey(CAPABILITY_ID)) {
                event.addCapability(CAPABILITY_ID, new PlayerJobDataProvider());
            }
        }
    }
}

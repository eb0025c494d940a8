/*
 * Records which player placed a furnace-type block entity or a brewing stand, using a Forge
 * capability that is saved with the block entity. Registration declares the capability type on the
 * mod bus. Attachment adds a Provider to every matching block entity when it is created, and
 * stamps the placing player's UUID on server-side placement. The Provider keeps one data instance
 * and writes the owner to NBT under "owner", so `isOwnedBy` still answers after a reload.
 */
package com.calnotia.aylelrpgjobs.capability.block;

import java.util.UUID;

import javax.annotation.Nullable;

import com.calnotia.aylelrpgjobs.CalnotiaRPGJobsMod;

import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.entity.AbstractFurnaceBlockEntity;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BrewingStandBlockEntity;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.CapabilityManager;
import net.minecraftforge.common.capabilities.CapabilityToken;
import net.minecraftforge.common.capabilities.ICapabilitySerializable;
import net.minecraftforge.common.capabilities.RegisterCapabilitiesEvent;
import net.minecraftforge.common.util.FakePlayer;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.event.AttachCapabilitiesEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

public class JobFurnaceOwnerData {

    /**
     * This key identifies the attached provider on each block entity; the provider's saved tag is
     * stored under it.
     */
    private static final ResourceLocation CAPABILITY_ID = new ResourceLocation("aylelrpgjobs", "furnace_owner");

    /**
     * Forge fills this handle once `Registration` has registered the type; before that it cannot
     * resolve.
     */
    public static final Capability<JobFurnaceOwnerData> FURNACE_OWNER =
            CapabilityManager.get(new CapabilityToken<JobFurnaceOwnerData>() {});

    private static final String NBT_OWNER = "owner";

    /**
     * Stays null for blocks that were not placed by a real player on the server, and for saved
     * tags without an owner.
     */
    private UUID ownerId;

    /**
     * A missing owner, or a null argument, gives false, so an unowned block matches no player.
     */
    public boolean isOwnedBy(UUID playerId) {
        return ownerId != null && ownerId.equals(playerId);
    }

    public void setOwnerId(UUID playerId) {
        this.ownerId = playerId;
    }

    @Nullable
    public UUID getOwnerId() {
        return ownerId;
    }

    /**
     * Uses `instanceof`, so a null block entity gives false. `AbstractFurnaceBlockEntity` covers
     * the furnace, blast furnace and smoker.
     */
    public static boolean tracksOwner(BlockEntity blockEntity) {
        return blockEntity instanceof AbstractFurnaceBlockEntity
                || blockEntity instanceof BrewingStandBlockEntity;
    }

    public static class Provider implements ICapabilitySerializable<CompoundTag> {

        private final JobFurnaceOwnerData data = new JobFurnaceOwnerData();
        /**
         * The field is not final so the getter can build a new optional around the same data.
         */
        private LazyOptional<JobFurnaceOwnerData> optional = LazyOptional.of(() -> data);

        @Override
        public <T> LazyOptional<T> getCapability(Capability<T> capability, @Nullable Direction side) {
            if (capability != FURNACE_OWNER) {
                return LazyOptional.empty();
            }
            // An invalidated optional reports itself as absent; wrapping the same `data` again
            // keeps the stored owner.
            if (!optional.isPresent()) {
                optional = LazyOptional.of(() -> data);
            }
            return optional.cast();
        }

        @Override
        public CompoundTag serializeNBT() {
            CompoundTag tag = new CompoundTag();
            // With no owner the tag stays empty, and reading it back gives a null owner.
            if (data.ownerId != null) {
                tag.m_128362_(NBT_OWNER, data.ownerId);
            }
            return tag;
        }

        @Override
        public void deserializeNBT(CompoundTag tag) {
            // A tag without the owner entry sets the owner back to null.
            data.ownerId = tag.m_128403_(NBT_OWNER) ? tag.m_128342_(NBT_OWNER) : null;
        }
    }

    @Mod.EventBusSubscriber(modid = CalnotiaRPGJobsMod.MOD_ID, bus = Mod.EventBusSubscriber.Bus.MOD)
    public static class Registration {

        @SubscribeEvent
        public static void onRegisterCapabilities(RegisterCapabilitiesEvent event) {
            event.register(JobFurnaceOwnerData.class);
        }
    }

    @Mod.EventBusSubscriber(modid = CalnotiaRPGJobsMod.MOD_ID)
    public static class Attachment {

        @SubscribeEvent
        public static void onAttachCapabilities(AttachCapabilitiesEvent<BlockEntity> event) {
            // Without this gate, every block entity would carry an unused provider.
            if (!tracksOwner(event.getObject())) {
                return;
            }
            event.addCapability(CAPABILITY_ID, new Provider());
        }

        @SubscribeEvent
        public static void onFurnacePlaced(BlockEvent.EntityPlaceEvent event) {
            // Only the server copy of the level records owners.
            if (event.getLevel().m_5776_()) {
                return;
            }
            // Automation that uses fake players, and placements by non-player entities, leave the
            // block without an owner.
            if (!(event.getEntity() instanceof Player player) || player instanceof FakePlayer) {
                return;
            }
            BlockEntity blockEntity = event.getLevel().m_7702_(event.getPos());
            if (!tracksOwner(blockEntity)) {
                return;
            }
            blockEntity.getCapability(FURNACE_OWNER).ifPresent(data -> {
                data.setOwnerId(player.m_20148_());
                // Marks the block entity as changed so the new owner is saved with its chunk.
                blockEntity.m_6596_();
            });
        }
    }
}

/*
 * Exposes one chunk's protected-block store as a Forge capability and sends NBT saving and loading
 * through ChunkProtectedBlocksDataSerializer. The store is built once per provider with the chunk,
 * so later mutations can flag that chunk dirty. Every request for CHUNK_PROTECTED_BLOCKS gets the
 * same LazyOptional around that single store.
 */
package com.calnotia.aylelrpgjobs.capability.chunk;

import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.CapabilityManager;
import net.minecraftforge.common.capabilities.CapabilityToken;
import net.minecraftforge.common.capabilities.ICapabilitySerializable;
import net.minecraftforge.common.util.LazyOptional;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ChunkProtectedBlocksDataProvider implements ICapabilitySerializable<CompoundTag> {

    public static final Capability<ChunkProtectedBlocksData> CHUNK_PROTECTED_BLOCKS =
            CapabilityManager.get(new CapabilityToken<>() {});

    private final ChunkProtectedBlocksDataImpl data;
    private final LazyOptional<ChunkProtectedBlocksData> lazyOptional;

    public ChunkProtectedBlocksDataProvider(LevelChunk chunk) {
        this.data = new ChunkProtectedBlocksDataImpl(chunk);
        this.lazyOptional = LazyOptional.of(() -> data);
    }

    @NotNull
    @Override
    public <T> LazyOptional<T> getCapability(@NotNull Capability<T> cap, @Nullable Direction side) {
        // Capabilities are compared by identity, and the side argument is ignored, so every face
        // of the chunk sees the same store; any other capability gets an empty optional.
        return cap == CHUNK_PROTECTED_BLOCKS ? lazyOptional.cast() : LazyOptional.empty();
    }

    @Override
    public CompoundTag serializeNBT() {
        return ChunkProtectedBlocksDataSerializer.serialize(data);
    }

    @Override
    public void deserializeNBT(CompoundTag nbt) {
        // Loading refills the existing store in place, so the LazyOptional created in the
        // constructor keeps pointing at the loaded data.
        ChunkProtectedBlocksDataSerializer.deserialize(data, nbt);
    }
}

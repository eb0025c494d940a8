// Stand-in for Forge 47 (Minecraft 1.20.1): only the members this mod calls.
package net.minecraftforge.common.capabilities;

import java.util.LinkedHashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.util.INBTSerializable;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.event.AttachCapabilitiesEvent;

/** Base of Entity, BlockEntity and LevelChunk: the capabilities attached through AttachCapabilitiesEvent. */
public abstract class CapabilityProvider<B> implements ICapabilityProvider {
    private final Class<B> baseClass;
    private final Map<ResourceLocation, ICapabilityProvider> providers = new LinkedHashMap<>();
    private boolean valid = true;

    protected CapabilityProvider(Class<B> baseClass) { this.baseClass = baseClass; }

    @SuppressWarnings("unchecked")
    protected final void gatherCapabilities() {
        AttachCapabilitiesEvent<B> event = new AttachCapabilitiesEvent<>(baseClass, (B) this);
        MinecraftForge.EVENT_BUS.post(event);
        providers.putAll(event.getCapabilities());
    }

    @Override
    public @NotNull <T> LazyOptional<T> getCapability(@NotNull Capability<T> cap, @Nullable Direction side) {
        if (!valid) return LazyOptional.empty();
        for (ICapabilityProvider p : providers.values()) {
            LazyOptional<T> ret = p.getCapability(cap, side);
            if (ret.isPresent()) return ret;
        }
        return LazyOptional.empty();
    }

    @Override
    public @NotNull <T> LazyOptional<T> getCapability(@NotNull Capability<T> cap) {
        return getCapability(cap, null);
    }

    /** Each serializable provider under its id. */
    public CompoundTag serializeCaps() {
        CompoundTag tag = new CompoundTag();
        providers.forEach((id, p) -> {
            if (p instanceof INBTSerializable<?> s) tag.m_128365_(id.toString(), s.serializeNBT());
        });
        return tag;
    }

    // The mod's providers all hold a CompoundTag, so each is read back with getCompound.
    @SuppressWarnings("unchecked")
    public void deserializeCaps(CompoundTag tag) {
        providers.forEach((id, p) -> {
            // Forge hands deserializeNBT each stored tag as it is, whatever its type, while this
            // stub reads each back as a compound.
            if (p instanceof INBTSerializable<?> s && tag.m_128441_(id.toString()))
                ((INBTSerializable<Tag>) s).deserializeNBT(tag.m_128469_(id.toString()));
        });
    }

    public void invalidateCaps() { valid = false; }

    public void reviveCaps() { valid = true; }
}

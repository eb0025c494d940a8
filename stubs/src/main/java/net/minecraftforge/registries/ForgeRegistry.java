// Stand-in for Forge 47 (Minecraft 1.20.1): only the members this mod calls.
package net.minecraftforge.registries;

import java.util.Iterator;
import java.util.Set;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

/** A view over one of the vanilla registries (the same maps, never a copy). */
public class ForgeRegistry<V> implements IForgeRegistry<V> {
    private final Registry<V> registry;

    ForgeRegistry(Registry<V> registry) { this.registry = registry; }

    @Override
    @SuppressWarnings("unchecked")
    public ResourceKey<Registry<V>> getRegistryKey() { return (ResourceKey<Registry<V>>) registry.key(); }

    @Override public ResourceLocation getKey(V value) { return registry.m_7981_(value); }

    @Override public V getValue(ResourceLocation key) { return registry.get(key); }

    @Override public boolean containsKey(ResourceLocation key) { return registry.get(key) != null; }

    @Override public Set<ResourceLocation> getKeys() { return registry.keySet(); }


    @Override public Iterator<V> iterator() { return registry.iterator(); }
}

// Stand-in for Minecraft 1.20.1: only the members this mod calls.
package net.minecraft.world.level.storage.loot;

import java.util.Map;
import javax.annotation.Nullable;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.storage.loot.parameters.LootContextParam;

public class LootContext {
    private final RandomSource random;
    private final Map<LootContextParam<?>, Object> params;
    @Nullable private ResourceLocation queriedLootTableId;

    /** Stand-in host constructor (vanilla builds it from LootParams): the roll source and the parameters present. */
    public LootContext(RandomSource random, Map<LootContextParam<?>, Object> params) {
        this.random = random;
        this.params = Map.copyOf(params);
    }

    /** getParamOrNull */
    @Nullable
    @SuppressWarnings("unchecked")
    public <T> T m_78953_(LootContextParam<T> param) { return (T) params.get(param); }

    /** Forge: set once, by the first loot table rolled with this context. */
    public void setQueriedLootTableId(ResourceLocation id) {
        if (queriedLootTableId == null) queriedLootTableId = id;
    }

    /** Forge: the loot table being rolled, or forge:unknown_loot_table. */
    public ResourceLocation getQueriedLootTableId() {
        return queriedLootTableId == null ? new ResourceLocation("forge", "unknown_loot_table") : queriedLootTableId;
    }

    /** getRandom */
    public RandomSource m_230907_() { return random; }
}

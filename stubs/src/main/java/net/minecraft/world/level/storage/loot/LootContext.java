// Stand-in for Minecraft 1.20.1: only the members this mod calls.
package net.minecraft.world.level.storage.loot;

import java.util.Map;
import javax.annotation.Nullable;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.storage.loot.parameters.LootContextParam;

public class LootContext {
    private final RandomSource random;
    private final Map<LootContextParam<?>, Object> params;

    /** Stand-in host constructor (vanilla builds it from LootParams): the roll source and the parameters present. */
    public LootContext(RandomSource random, Map<LootContextParam<?>, Object> params) {
        this.random = random;
        this.params = Map.copyOf(params);
    }

    /** getParamOrNull */
    @Nullable
    @SuppressWarnings("unchecked")
    public <T> T m_78953_(LootContextParam<T> param) { return (T) params.get(param); }

    /** getRandom */
    public RandomSource m_230907_() { return random; }
}

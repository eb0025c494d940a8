// Stand-in for Minecraft 1.20.1: only the members this mod calls.
package net.minecraft.world.level.block.state.properties;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public class IntegerProperty extends Property<Integer> {
    private final Set<Integer> values;

    /**
     * Unlike vanilla, accepts a negative min or a max not above min.
     */
    protected IntegerProperty(String name, int min, int max) {
        super(name);
        Set<Integer> set = new LinkedHashSet<>();
        for (int i = min; i <= max; i++) set.add(i);
        this.values = Collections.unmodifiableSet(set);
    }

    /** create */
    public static IntegerProperty m_61631_(String name, int min, int max) {
        return new IntegerProperty(name, min, max);
    }

    @Override
    public Collection<Integer> m_6908_() { return values; }
}

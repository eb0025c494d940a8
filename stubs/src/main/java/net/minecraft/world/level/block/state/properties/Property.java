// Stand-in for Minecraft 1.20.1: only the members this mod calls.
package net.minecraft.world.level.block.state.properties;

import java.util.Collection;

/**
 * Equal only to itself; vanilla compares class and name.
 */
public abstract class Property<T extends Comparable<T>> {
    private final String name;

    protected Property(String name) {
        this.name = name;
    }

    /** getName */
    public String m_61708_() { return name; }
    public String getName() { return m_61708_(); }

    /** getPossibleValues */
    public abstract Collection<T> m_6908_();
    public Collection<T> getPossibleValues() { return m_6908_(); }

    @Override
    public String toString() { return name; }
}

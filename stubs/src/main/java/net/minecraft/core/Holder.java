// Stand-in for Minecraft 1.20.1: only the members this mod calls.
package net.minecraft.core;

import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;

public interface Holder<T> {
    /** value */
    T m_203334_();

    /** is(TagKey): the value is in the tag's stand-in store. */
    default boolean m_203656_(TagKey<T> tag) { return tag.contains(m_203334_()); }

    /** is(ResourceKey) */
    boolean m_203565_(ResourceKey<T> key);

    /** A value with its key (stand-in constructor). */
    class Reference<T> implements Holder<T> {
        private final ResourceKey<T> key;
        private final T value;

        public Reference(ResourceKey<T> key, T value) { this.key = key; this.value = value; }

        @Override public T m_203334_() { return value; }
        @Override public boolean m_203565_(ResourceKey<T> k) { return key.equals(k); }
    }
}

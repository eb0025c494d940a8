// Stand-in for DataFixerUpper: only the members this mod calls.
package com.mojang.serialization;

import com.google.gson.JsonElement;

@FunctionalInterface
public interface Codec<A> {
    /** A codec that ignores its input and always gives value. */
    static <A> Codec<A> unit(A value) { return input -> value; }

    /** Stand-in: decodes a JSON element (for the host's loot-modifier loading). */
    A parse(JsonElement input);
}

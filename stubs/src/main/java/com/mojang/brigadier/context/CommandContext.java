// Stand-in for brigadier: only the members this mod calls.
package com.mojang.brigadier.context;

import java.util.Map;

public class CommandContext<S> {
    private final S source;
    private final Map<String, Object> arguments;

    public CommandContext(S source, Map<String, Object> arguments) {
        this.source = source;
        this.arguments = arguments;
    }

    public S getSource() { return source; }

    @SuppressWarnings("unchecked")
    public <V> V getArgument(String name, Class<V> clazz) {
        if (!arguments.containsKey(name)) throw new IllegalArgumentException("No such argument '" + name + "' exists on this command");
        Object result = arguments.get(name);
        // A primitive class such as int.class skips this check, so a value of the wrong type fails
        // only later, when it is unboxed. Brigadier maps the primitive to its wrapper and throws
        // this IllegalArgumentException instead.
        if (!clazz.isPrimitive() && !clazz.isInstance(result))
            throw new IllegalArgumentException("Argument '" + name + "' is defined as " + result.getClass().getSimpleName() + ", not " + clazz);
        return (V) result;
    }
}

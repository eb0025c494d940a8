// Stand-in for Forge 47 (Minecraft 1.20.1): only the members this mod calls.
package net.minecraftforge.common.capabilities;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/** Subclassed anonymously; its type argument names the capability. */
public abstract class CapabilityToken<T> {
    protected final String getType() {
        Type arg = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
        return (arg instanceof ParameterizedType p ? p.getRawType() : arg).getTypeName();
    }
}

// Stand-in for Minecraft 1.20.1: only the members this mod calls.
package net.minecraft.world;

public class InteractionResultHolder<T> {
    /** Nothing in the stand-in host reads a use() result back, so none is kept. */
    public InteractionResultHolder(InteractionResult result, T object) {}

    /** pass */
    public static <T> InteractionResultHolder<T> m_19098_(T object) {
        return new InteractionResultHolder<>(InteractionResult.PASS, object);
    }

    /** sidedSuccess */
    public static <T> InteractionResultHolder<T> m_19092_(T object, boolean clientSide) {
        return new InteractionResultHolder<>(clientSide ? InteractionResult.SUCCESS : InteractionResult.CONSUME, object);
    }
}

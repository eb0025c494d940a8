// Stand-in for Minecraft 1.20.1: only the members this mod calls.
package net.minecraft.world.item;

import java.util.function.Supplier;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.ItemLike;

/** The creative inventory is the game's screen, not rebuilt here: a tab keeps nothing of what it is built with. */
public class CreativeModeTab {
    CreativeModeTab() {}

    /** Forge's no-arg builder */
    public static Builder builder() { return new Builder(); }

    public static class Builder {
        /** title */
        public Builder m_257941_(Component title) { return this; }
        /** icon */
        public Builder m_257737_(Supplier<ItemStack> icon) { return this; }
        /** displayItems */
        public Builder m_257501_(DisplayItemsGenerator generator) { return this; }
        /** build */
        public CreativeModeTab m_257652_() { return new CreativeModeTab(); }
    }

    @FunctionalInterface
    public interface DisplayItemsGenerator {
        /** accept */
        void m_257865_(ItemDisplayParameters parameters, Output output);
    }

    public record ItemDisplayParameters() {}

    @FunctionalInterface
    public interface Output {
        /** accept(ItemStack) */
        void m_246342_(ItemStack stack);

        /** accept(ItemLike) */
        default void m_246326_(ItemLike item) { m_246342_(new ItemStack(item)); }
    }
}

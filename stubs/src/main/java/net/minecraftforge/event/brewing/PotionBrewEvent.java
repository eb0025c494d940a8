// Stand-in for Forge 47 (Minecraft 1.20.1): only the members this mod calls.
package net.minecraftforge.event.brewing;

import java.util.List;

import net.minecraft.world.item.ItemStack;
import net.minecraftforge.eventbus.api.Cancelable;
import net.minecraftforge.eventbus.api.Event;

/** Over the brewing stand's own slot list (bottles 0-2, ingredient 3). */
public class PotionBrewEvent extends Event {
    private final List<ItemStack> stacks;

    protected PotionBrewEvent(List<ItemStack> stacks) { this.stacks = stacks; }

    public ItemStack getItem(int index) {
        return index < 0 || index >= stacks.size() ? ItemStack.f_41583_ : stacks.get(index);
    }

    /** Cancelled: the brew does not happen. */
    @Cancelable
    public static class Pre extends PotionBrewEvent {
        public Pre(List<ItemStack> stacks) { super(stacks); }
    }

    public static class Post extends PotionBrewEvent {
        public Post(List<ItemStack> stacks) { super(stacks); }
    }
}

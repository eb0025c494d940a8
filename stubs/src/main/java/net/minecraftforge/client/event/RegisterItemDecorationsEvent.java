// Stand-in for Forge 47 (Minecraft 1.20.1): only the members this mod calls.
package net.minecraftforge.client.event;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.world.item.Item;
import net.minecraft.world.level.ItemLike;
import net.minecraftforge.client.IItemDecorator;
import net.minecraftforge.eventbus.api.Event;

public class RegisterItemDecorationsEvent extends Event {
    private final Map<Item, List<IItemDecorator>> decorators;

    /** The host passes the map it keeps the decorators in. */
    public RegisterItemDecorationsEvent(Map<Item, List<IItemDecorator>> decorators) { this.decorators = decorators; }

    public void register(ItemLike itemLike, IItemDecorator decorator) {
        decorators.computeIfAbsent(itemLike.m_5456_(), k -> new ArrayList<>()).add(decorator);
    }
}

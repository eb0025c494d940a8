// Stand-in for Minecraft 1.20.1: only the members this mod calls.
package net.minecraft.world.item.enchantment;

/** Registered in BuiltInRegistries.ENCHANTMENT by the host; stacks name it by id. */
public class Enchantment {
    /** Stand-in host constructor (vanilla takes rarity, category and slots). */
    public Enchantment() {}
}

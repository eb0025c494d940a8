// Stand-in for Minecraft 1.20.1: only the members this mod calls.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import javax.annotation.Nullable;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;

public class Item implements ItemLike {
    /** Block to its item, filled by BlockItem (vanilla: Item.BY_BLOCK). */
    static final Map<Block, Item> BY_BLOCK = new HashMap<>();

    final int maxStackSize;
    final int maxDamage;
    @Nullable final FoodProperties foodProperties;
    @Nullable private String descriptionId;

    public Item(Item.Properties properties) {
        this.maxStackSize = properties.maxStackSize;
        this.maxDamage = properties.maxDamage;
        this.foodProperties = properties.foodProperties;
    }

    /** byBlock: the item placing this block, or AIR. */
    public static Item m_41439_(Block block) {
        return BY_BLOCK.getOrDefault(block, Items.f_41852_);
    }

    @Override
    public Item m_5456_() { return this; }

    /** getDescriptionId: "item.<namespace>.<path>" from the registry id. */
    public String m_5524_() {
        if (descriptionId == null) {
            ResourceLocation id = BuiltInRegistries.ITEM.m_7981_(this);
            // An unregistered item gets "item.unregistered" here, where Minecraft builds
            // "item.unregistered_sadface".
            descriptionId = "item." + (id == null ? "unregistered" : id.toString().replace(':', '.'));
        }
        return descriptionId;
    }

    /** getName */
    public Component m_7626_(ItemStack stack) {
        return Component.m_237115_(m_5524_());
    }

    /** appendHoverText */
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
    }

    /** use */
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        // Always passes, even for food, which in Minecraft starts being eaten when the player can
        // eat.
        return InteractionResultHolder.m_19098_(player.m_21120_(hand));
    }

    /** useOn */
    public InteractionResult m_6225_(UseOnContext context) {
        return InteractionResult.PASS;
    }

    @Override
    public String toString() {
        // Gives the full "namespace:path" id, where Minecraft's Item.toString gives only the path.
        ResourceLocation id = BuiltInRegistries.ITEM.m_7981_(this);
        return id == null ? super.toString() : id.toString();
    }

    public static class Properties {
        int maxStackSize = 64;
        int maxDamage;
        @Nullable FoodProperties foodProperties;

        /** stacksTo */
        public Properties m_41487_(int max) {
            // Sets the size without Minecraft's check, which throws once durability has been set.
            this.maxStackSize = max;
            return this;
        }

        /** durability: a damageable item stacks to 1 */
        public Properties m_41503_(int maxDamage) {
            this.maxDamage = maxDamage;
            this.maxStackSize = 1;
            return this;
        }

        /** food */
        public Properties m_41489_(FoodProperties food) {
            this.foodProperties = food;
            return this;
        }
    }
}

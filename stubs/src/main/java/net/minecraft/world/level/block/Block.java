// Stand-in for Minecraft 1.20.1: only the members this mod calls.
package net.minecraft.world.level.block;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Predicate;
import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;

public class Block implements ItemLike {
    private final List<BlockState> states;
    private final BlockState defaultState;
    /** Stand-in drop table (vanilla: the block's loot table); by default the block's own item. */
    private Function<BlockState, List<ItemStack>> drops = state -> {
        Item item = state.m_60734_().m_5456_();
        return item == Items.f_41852_ ? List.of() : List.of(new ItemStack(item));
    };
    /** Stand-in (vanilla: requiresCorrectToolForDrops and the tools' tags and tiers): the held stacks it drops for; null = any. */
    @Nullable private Predicate<ItemStack> harvestTool;
    /** Stand-in (vanilla: the block's strength): 0 breaks at once. */
    private float destroyTime = 1.0F;

    /** Stand-in host constructor: one state per combination of the properties' values; the default takes each first value. */
    public Block(Property<?>... properties) {
        List<Map<Property<?>, Comparable<?>>> combos = new ArrayList<>();
        combos.add(new LinkedHashMap<>());
        for (Property<?> p : properties) {
            List<Map<Property<?>, Comparable<?>>> next = new ArrayList<>();
            for (Map<Property<?>, Comparable<?>> c : combos) {
                for (Comparable<?> v : p.m_6908_()) {
                    Map<Property<?>, Comparable<?>> m = new LinkedHashMap<>(c);
                    m.put(p, v);
                    next.add(m);
                }
            }
            combos = next;
        }
        List<BlockState> all = new ArrayList<>();
        List<BlockState> view = Collections.unmodifiableList(all);
        for (Map<Property<?>, Comparable<?>> c : combos) all.add(new BlockState(this, Collections.unmodifiableMap(c), view));
        this.states = view;
        this.defaultState = all.get(0);
    }

    /** defaultBlockState */
    public final BlockState m_49966_() { return defaultState; }

    /** asItem: the item that places this block, or AIR */
    @Override
    public Item m_5456_() { return Item.m_41439_(this); }

    /** Stand-in: sets what getDrops gives for a state of this block. */
    public Block setDrops(Function<BlockState, List<ItemStack>> drops) {
        this.drops = drops;
        return this;
    }

    /** Stand-in: only a held stack that passes makes it drop. */
    public Block setHarvestTool(Predicate<ItemStack> tool) {
        this.harvestTool = tool;
        return this;
    }

    /** Stand-in: its destroy time; 0 for a block that breaks at once. */
    public Block setDestroyTime(float destroyTime) {
        this.destroyTime = destroyTime;
        return this;
    }

    /** canHarvestBlock (Forge): whether the player's held stack makes it drop. */
    public boolean canHarvestBlock(BlockState state, BlockGetter level, BlockPos pos, Player player) {
        return harvestTool == null || harvestTool.test(player.m_21205_());
    }

    /** defaultDestroyTime */
    public float m_155943_() { return destroyTime; }

    /** getDrops */
    public static List<ItemStack> m_49874_(BlockState state, ServerLevel level, BlockPos pos, @Nullable BlockEntity blockEntity,
                                           @Nullable Entity entity, ItemStack tool) {
        List<ItemStack> out = new ArrayList<>();
        for (ItemStack s : state.m_60734_().drops.apply(state)) out.add(s.m_41777_());
        return out;
    }

    /** popResource: an ItemEntity at the block's centre */
    public static void m_49840_(Level level, BlockPos pos, ItemStack stack) {
        if (level.f_46443_ || stack.m_41619_()) return;
        ItemEntity entity = new ItemEntity(level, pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5, stack);
        entity.setDefaultPickUpDelay();
        level.m_7967_(entity);
    }

    /** canSurvive (vanilla BlockBehaviour) */
    public boolean m_7898_(BlockState state, LevelReader level, BlockPos pos) { return true; }

    /** Stand-in (vanilla EntityBlock.newBlockEntity): the block entity placed with this block, or null. */
    @Nullable
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) { return null; }

    @Override
    public String toString() {
        ResourceLocation id = BuiltInRegistries.BLOCK.m_7981_(this);
        return "Block{" + (id == null ? "unregistered" : id) + "}";
    }
}

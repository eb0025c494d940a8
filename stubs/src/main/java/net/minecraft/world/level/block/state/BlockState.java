// Stand-in for Minecraft 1.20.1: only the members this mod calls.
package net.minecraft.world.level.block.state;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.AirBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.properties.Property;

/** One canonical object per (block, property values), as vanilla's state table. */
public class BlockState {
    private final Block owner;
    private final Map<Property<?>, Comparable<?>> values;
    private final List<BlockState> siblings;

    /** Stand-in: made by Block for each combination of values; siblings holds all of the block's states. */
    public BlockState(Block owner, Map<Property<?>, Comparable<?>> values, List<BlockState> siblings) {
        this.owner = owner;
        this.values = values;
        this.siblings = siblings;
    }

    /** getBlock */
    public Block m_60734_() { return owner; }
    public Block getBlock() { return m_60734_(); }

    /** getProperties */
    public Collection<Property<?>> m_61147_() { return values.keySet(); }
    /**
     * Both getters return the live key set of the values map, which vanilla wraps as unmodifiable.
     */
    public Collection<Property<?>> getProperties() { return m_61147_(); }

    /** getValue */
    public <T extends Comparable<T>> T m_61143_(Property<T> property) {
        Comparable<?> value = values.get(property);
        if (value == null) throw new IllegalArgumentException("Cannot get property " + property + " as it does not exist in " + owner);
        return castValue(value);
    }
    public <T extends Comparable<T>> T getValue(Property<T> property) { return m_61143_(property); }

    @SuppressWarnings("unchecked")
    private static <T> T castValue(Object value) { return (T) value; }

    /** setValue */
    public <T extends Comparable<T>, V extends T> BlockState m_61124_(Property<T> property, V value) {
        if (!values.containsKey(property)) throw new IllegalArgumentException("Cannot set property " + property + " as it does not exist in " + owner);
        if (!property.m_6908_().contains(value)) throw new IllegalArgumentException("Cannot set property " + property + " to " + value + " on " + owner);
        Map<Property<?>, Comparable<?>> wanted = new HashMap<>(values);
        wanted.put(property, value);
        for (BlockState s : siblings) if (s.values.equals(wanted)) return s;
        throw new IllegalStateException("No state for " + wanted);
    }
    public <T extends Comparable<T>, V extends T> BlockState setValue(Property<T> property, V value) { return m_61124_(property, value); }

    /** isAir */
    public boolean m_60795_() { return owner instanceof AirBlock; }
    public boolean isAir() { return m_60795_(); }

    /** is(TagKey) */
    public boolean m_204336_(TagKey<Block> tag) { return tag.contains(owner); }

    /** canHarvestBlock (Forge): whether the player's held stack makes it drop. */
    public boolean canHarvestBlock(BlockGetter level, BlockPos pos, Player player) {
        return owner.canHarvestBlock(this, level, pos, player);
    }

    /** getDestroySpeed: its destroy time, 0 for a block that breaks at once. */
    public float m_60800_(BlockGetter level, BlockPos pos) { return owner.m_155943_(); }

    /** canSurvive */
    public boolean m_60710_(LevelReader level, BlockPos pos) { return owner.m_7898_(this, level, pos); }
    public boolean canSurvive(LevelReader level, BlockPos pos) { return m_60710_(level, pos); }

    /**
     * Prints the values as a braced map such as {age=3}, where vanilla writes them in square
     * brackets as name=value pairs.
     */
    @Override
    public String toString() { return owner + (values.isEmpty() ? "" : values.toString()); }
}

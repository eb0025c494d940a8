// Stand-in for Minecraft 1.20.1 with Forge 47: only the members this mod calls.
package net.minecraft.world.level.chunk;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraftforge.common.capabilities.CapabilityProvider;

/** A chunk of a level: its position, its block entities and its Forge capabilities (gathered when made). */
public class LevelChunk extends CapabilityProvider<LevelChunk> implements ChunkAccess {
    private final Level level;
    private final ChunkPos pos;
    private final Map<BlockPos, BlockEntity> blockEntities = new LinkedHashMap<>();

    public LevelChunk(Level level, ChunkPos pos) {
        super(LevelChunk.class);
        this.level = level;
        this.pos = pos;
        gatherCapabilities();
    }

    public Map<BlockPos, BlockEntity> m_62954_() { return blockEntities; }

    @Override public ChunkPos m_7697_() { return pos; }

    public Level m_62953_() { return level; }

    /** setUnsaved: nothing here saves chunks on a dirty flag (reloadChunk saves them all), so none is kept. */
    public void m_8092_(boolean unsaved) {}

    /** Stand-in: the chunk's capabilities under "ForgeCaps", as a chunk save holds them. */
    public CompoundTag save() {
        CompoundTag tag = new CompoundTag();
        tag.m_128365_("ForgeCaps", serializeCaps());
        return tag;
    }

    /** Stand-in: reads back what save() wrote. */
    public void load(CompoundTag tag) {
        if (tag.m_128441_("ForgeCaps")) deserializeCaps(tag.m_128469_("ForgeCaps"));
    }
}

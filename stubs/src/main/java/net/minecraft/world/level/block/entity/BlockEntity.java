// Stand-in for Minecraft 1.20.1: only the members this mod calls.
package net.minecraft.world.level.block.entity;

import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.capabilities.CapabilityProvider;

public abstract class BlockEntity extends CapabilityProvider<BlockEntity> {
    private final BlockEntityType<?> type;
    private final BlockPos worldPosition;
    private final BlockState blockState;
    @Nullable private Level level;
    private boolean remove;

    public BlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(BlockEntity.class);
        this.type = type;
        this.worldPosition = pos;
        this.blockState = state;
        gatherCapabilities();
    }

    /** getLevel */
    @Nullable
    public Level m_58904_() { return level; }

    /** Stand-in (vanilla setLevel): the level sets itself when it places the block entity. */
    public void setLevel(Level level) { this.level = level; }

    /** getBlockPos */
    public BlockPos m_58899_() { return worldPosition; }

    /** isRemoved */
    public boolean m_58901_() { return remove; }

    /** setRemoved: also invalidates the capabilities, as Forge does */
    public void m_7651_() {
        remove = true;
        invalidateCaps();
    }

    /** setChanged */
    public void m_6596_() {}

    /** load: Forge reads the capabilities from "ForgeCaps" */
    public void m_142466_(CompoundTag tag) {
        if (tag.m_128441_("ForgeCaps")) deserializeCaps(tag.m_128469_("ForgeCaps"));
    }

    /** saveAdditional: Forge writes the capabilities under "ForgeCaps" */
    protected void m_183515_(CompoundTag tag) {
        CompoundTag caps = serializeCaps();
        if (caps != null && !caps.m_128456_()) tag.m_128365_("ForgeCaps", caps);
    }

    /** saveWithoutMetadata */
    public CompoundTag m_187482_() {
        CompoundTag tag = new CompoundTag();
        m_183515_(tag);
        return tag;
    }
}

// Stand-in for Minecraft 1.20.1: only the members this mod calls.
package net.minecraft.world.item.context;

import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * Holds no hit result, so unlike vanilla it cannot give the click location or whether the click
 * was inside the block.
 */
public class UseOnContext {
    private final Level level;
    @Nullable private final Player player;
    private final InteractionHand hand;
    private final ItemStack itemStack;
    private final BlockPos clickedPos;
    private final Direction clickedFace;

    /** Stand-in host constructor (vanilla takes a BlockHitResult). */
    public UseOnContext(Level level, @Nullable Player player, InteractionHand hand, ItemStack itemStack,
                        BlockPos clickedPos, Direction clickedFace) {
        this.level = level;
        this.player = player;
        this.hand = hand;
        this.itemStack = itemStack;
        this.clickedPos = clickedPos;
        this.clickedFace = clickedFace;
    }

    /** getLevel */
    public Level m_43725_() { return level; }
    /** getClickedPos */
    public BlockPos m_8083_() { return clickedPos; }
    /** getClickedFace */
    public Direction m_43719_() { return clickedFace; }
    /** getPlayer */
    @Nullable
    public Player m_43723_() { return player; }
    /** getItemInHand */
    public ItemStack m_43722_() { return itemStack; }
}

// Stand-in for Minecraft 1.20.1: only the members this mod calls.
package net.minecraft.commands.arguments.coordinates;

import com.mojang.brigadier.LiteralMessage;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;

/** Reads three integers "x y z" (no ~ or ^ forms). */
public class BlockPosArgument implements ArgumentType<BlockPos> {
    /** blockPos */
    public static BlockPosArgument m_118239_() { return new BlockPosArgument(); }

    /** getLoadedBlockPos: the parsed position; out of the level's build height or world border throws. */
    public static BlockPos m_118242_(CommandContext<CommandSourceStack> ctx, String name) throws CommandSyntaxException {
        BlockPos pos = ctx.getArgument(name, BlockPos.class);
        ServerLevel level = ctx.getSource().m_81372_();
        // Vanilla also throws when the chunk at pos is not loaded, which this stub never checks;
        // vanilla also rejects an x or z of exactly 30000000, which this abs test lets through.
        if (pos.m_123342_() < level.m_141937_() || pos.m_123342_() >= level.m_151558_()
                || Math.abs(pos.m_123341_()) > 30000000 || Math.abs(pos.m_123343_()) > 30000000)
            throw new CommandSyntaxException(new LiteralMessage("That position is out of this world!"));
        return pos;
    }

    @Override public BlockPos parse(StringReader reader) throws CommandSyntaxException {
        int x = reader.readInt();
        expectSpace(reader);
        int y = reader.readInt();
        expectSpace(reader);
        int z = reader.readInt();
        return new BlockPos(x, y, z);
    }

    private static void expectSpace(StringReader reader) throws CommandSyntaxException {
        if (!reader.canRead() || reader.peek() != ' ')
            throw new CommandSyntaxException(new LiteralMessage("Incomplete (expected 3 coordinates)"));
        reader.skip();
    }
}

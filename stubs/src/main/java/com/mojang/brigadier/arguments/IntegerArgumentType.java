// Stand-in for brigadier: only the members this mod calls.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.LiteralMessage;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class IntegerArgumentType implements ArgumentType<Integer> {
    private final int minimum, maximum;

    private IntegerArgumentType(int minimum, int maximum) { this.minimum = minimum; this.maximum = maximum; }

    public static IntegerArgumentType integer(int min, int max) { return new IntegerArgumentType(min, max); }

    public static int getInteger(CommandContext<?> context, String name) { return context.getArgument(name, int.class); }

    /** Bounds are enforced while parsing. */
    @Override public Integer parse(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        int result = reader.readInt();
        // Brigadier attaches the input and cursor to these range errors as well; here only the
        // message is kept.
        if (result < minimum) {
            reader.setCursor(start);
            throw new CommandSyntaxException(new LiteralMessage("Integer must not be less than " + minimum + ", found " + result));
        }
        if (result > maximum) {
            reader.setCursor(start);
            throw new CommandSyntaxException(new LiteralMessage("Integer must not be more than " + maximum + ", found " + result));
        }
        return result;
    }
}

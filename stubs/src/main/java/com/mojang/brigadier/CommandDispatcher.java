// Stand-in for brigadier: only the members this mod calls.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;
import com.mojang.brigadier.tree.RootCommandNode;

import java.util.LinkedHashMap;
import java.util.Map;

/** Parses a line word by word down the tree; nodes whose requires() fails for the source are not visible. */
public class CommandDispatcher<S> {
    private final RootCommandNode<S> root = new RootCommandNode<>();

    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        LiteralCommandNode<S> build = command.build();
        root.addChild(build);
        return build;
    }

    /** Parses input for source and runs the command reached; a parse failure throws. */
    public int execute(String input, S source) throws CommandSyntaxException {
        Map<String, Object> args = new LinkedHashMap<>();
        StringReader reader = new StringReader(input);
        if (!reader.canRead()) throw new CommandSyntaxException(new LiteralMessage("Unknown command"));
        Command<S> command = parse(root, reader, source, args);
        return command.run(new CommandContext<>(source, args));
    }

    private Command<S> parse(CommandNode<S> node, StringReader reader, S source, Map<String, Object> args) throws CommandSyntaxException {
        CommandSyntaxException error = null;
        int start = reader.getCursor();
        // Children are tried in insertion order, and the first one that parses the whole line
        // wins, so an argument node added before a literal can take that literal's word. Brigadier
        // instead tries only the matching literal when one matches, and otherwise keeps the best
        // argument parse.
        for (CommandNode<S> child : node.getChildren()) {
            if (!child.canUse(source)) continue;
            StringReader r = new StringReader(reader);
            Map<String, Object> a = new LinkedHashMap<>(args);
            try {
                child.parse(r, a);
            } catch (CommandSyntaxException e) {
                if (!(child instanceof LiteralCommandNode)) error = e; // a literal that does not match is no error
                continue;
            }
            try {
                if (r.canRead() && r.peek() != ' ')
                    throw new CommandSyntaxException(new LiteralMessage("Expected whitespace to end one argument, but found trailing data"));
                if (!r.canRead()) {
                    if (child.getCommand() == null) throw new CommandSyntaxException(new LiteralMessage("Unknown or incomplete command"));
                    args.putAll(a);
                    return child.getCommand();
                }
                r.skip();
                Command<S> found = parse(child, r, source, a);
                args.putAll(a);
                return found;
            } catch (CommandSyntaxException e) {
                error = e;
            }
        }
        if (error != null) throw error;
        throw new CommandSyntaxException(new LiteralMessage(start == 0 ? "Unknown command" : "Incorrect argument for command"));
    }
}

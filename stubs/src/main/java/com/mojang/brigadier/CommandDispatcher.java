// Stand-in for Brigadier's CommandDispatcher, for running the mod without the game.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;
import com.mojang.brigadier.tree.RootCommandNode;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/** Holds the command tree and runs typed lines against it, word by word. */
public class CommandDispatcher<S> {
    private final RootCommandNode<S> root = new RootCommandNode<>();

    /** Adds the command (merged into a root command of the same name) and returns the node now in the tree. */
    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        LiteralCommandNode<S> built = command.build();
        root.addChild(built);
        return (LiteralCommandNode<S>) root.getChild(built.getName());
    }

    /**
     * Parses {@code input} over the tree (literals tried before arguments, children the source may not use are
     * skipped) and runs the command of the last node reached; returns its result.
     */
    public int execute(String input, S source) throws CommandSyntaxException {
        StringReader reader = new StringReader(input);
        CommandNode<S> node = root;
        Map<String, Object> arguments = new LinkedHashMap<>();
        while (true) {
            reader.skipWhitespace();
            if (!reader.canRead()) break;
            int start = reader.getCursor();
            List<CommandNode<S>> candidates = new ArrayList<>(node.getChildren());
            candidates.sort(Comparator.comparingInt(child -> child instanceof LiteralCommandNode ? 0 : 1));
            CommandNode<S> next = null;
            CommandSyntaxException failure = null;
            for (CommandNode<S> child : candidates) {
                if (!child.canUse(source)) continue;
                reader.setCursor(start);
                Map<String, Object> parsed = new HashMap<>();
                try {
                    if (!child.parse(reader, parsed)) continue;
                } catch (CommandSyntaxException e) {
                    if (failure == null) failure = e;
                    continue;
                }
                if (reader.canRead() && !Character.isWhitespace(reader.peek())) {
                    if (failure == null) failure = error("Expected whitespace to end one argument, but found trailing data",
                            input, reader.getCursor());
                    continue;
                }
                arguments.putAll(parsed);
                next = child;
                break;
            }
            if (next == null) {
                if (failure != null) throw failure;
                reader.setCursor(start);
                String word = reader.readWord();
                throw error(node == root ? "Unknown command '" + word + "'" : "Incorrect argument for command: '" + word + "'",
                        input, start);
            }
            node = next;
        }
        if (node == root) throw error("Unknown or incomplete command", input, reader.getCursor());
        if (node.getCommand() == null) {
            String expected = node.getChildren().stream().filter(child -> child.canUse(source))
                    .map(CommandNode::getUsageText).collect(Collectors.joining("|"));
            throw error(expected.isEmpty() ? "Unknown or incomplete command" : "Incomplete command, expected " + expected,
                    input, reader.getCursor());
        }
        return node.getCommand().run(new CommandContext<>(source, input, arguments));
    }

    private static CommandSyntaxException error(String text, String input, int cursor) {
        return new CommandSyntaxException(new LiteralMessage(text), input, cursor);
    }
}

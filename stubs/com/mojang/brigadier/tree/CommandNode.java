// Stand-in for Mojang Brigadier's command nodes: a literal (type null) or an argument node.
package com.mojang.brigadier.tree;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

public class CommandNode<S> {
    private final String name;
    private final ArgumentType<?> type;
    private final Predicate<S> requirement;
    private final Command<S> command;
    private final List<CommandNode<S>> children = new ArrayList<>();

    public CommandNode(String name, ArgumentType<?> type, Predicate<S> requirement, Command<S> command) {
        this.name = name;
        this.type = type;
        this.requirement = requirement;
        this.command = command;
    }

    public void addChild(CommandNode<S> child) {
        // A child with the same name is replaced, whereas Brigadier merges the new node's children
        // and command into the existing child.
        children.removeIf(c -> c.name.equals(child.name));
        children.add(child);
    }

    public Command<S> getCommand() {
        return command;
    }

    /** Moves the reader past the child that matches the next word; literals are tried first. */
    public CommandNode<S> parseChild(StringReader reader, S source, Map<String, Object> arguments) throws CommandSyntaxException {
        String remaining = reader.getRemaining();
        String word = remaining.split(" ", 2)[0];
        for (CommandNode<S> child : children) {
            if (child.type == null && child.name.equals(word) && child.requirement.test(source)) {
                reader.readUnquotedString();
                return child;
            }
        }
        for (CommandNode<S> child : children) {
            if (child.type != null && child.requirement.test(source)) {
                // Takes the first argument child whose requirement passes and lets its parse error
                // propagate, whereas Brigadier tries every fitting child and keeps the best parse.
                arguments.put(child.name, child.type.parse(reader));
                return child;
            }
        }
        throw new CommandSyntaxException("Unknown or incomplete command, see below for error: " + remaining);
    }
}

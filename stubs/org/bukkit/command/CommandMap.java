// Stand-in for Bukkit's CommandMap: commands by name and by "prefix:name"; dispatch runs a typed
// line (without its slash) for a sender.
package org.bukkit.command;

import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.kyori.adventure.text.Component;

public class CommandMap {
    private final Map<String, Command> commands = new ConcurrentHashMap<>();

    public boolean register(String fallbackPrefix, Command command) {
        commands.put(fallbackPrefix + ":" + command.getName(), command);
        return commands.putIfAbsent(command.getName(), command) == null;
    }

    public boolean dispatch(CommandSender sender, String commandLine) {
        String[] words = commandLine.trim().replaceFirst("^/", "").split("\\s+");
        Command command = commands.get(words[0].toLowerCase());
        // Bukkit's SimpleCommandMap only returns false for an unknown command; here the map sends
        // the message itself.
        if (command == null) {
            sender.sendMessage(Component.text("Unknown command. Type \"/help\" for help."));
            return false;
        }
        if (!command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length))) {
            sender.sendMessage(Component.text("Usage: /" + command.getName()));
        }
        return true;
    }
}

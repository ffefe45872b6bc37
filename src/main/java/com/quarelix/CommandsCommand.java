/*
 * Prints a fixed help screen for the plugin's monitoring commands. A header sits between two
 * copies of the same escaped divider string, then one line per command shows the name in yellow
 * and its arguments and description in grey, and the divider closes the list. Nothing is read from
 * the server or from args, and no permission is checked, so every sender sees the same text.
 */
package com.quarelix;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;

/**
 * Runs when ServerMonitor's help command gets servermonitor as its first argument. It keeps no
 * state, so the new instance made on each call behaves like any other.
 */
public class CommandsCommand implements CommandExecutor {

    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        // The divider is written out literally in three places, so changing its length or colour
        // means editing all three to keep the frame even.
        sender.sendMessage(Component.text("\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501", NamedTextColor.AQUA));
        sender.sendMessage(Component.text("Server Monitor Commands", NamedTextColor.GREEN));
        sender.sendMessage(Component.text("\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501", NamedTextColor.AQUA));

        // Each entry appends a grey component to a yellow one, so the command name and its
        // description keep separate colours on one chat line. Argument hints such as [world] or
        // <number> sit in the grey part.
        sender.sendMessage(Component.text("/cpu", NamedTextColor.YELLOW)
                .append(Component.text(" - Shows CPU info", NamedTextColor.GRAY)));

        sender.sendMessage(Component.text("/memory", NamedTextColor.YELLOW)
                .append(Component.text(" - Shows memory info", NamedTextColor.GRAY)));

        sender.sendMessage(Component.text("/uptime", NamedTextColor.YELLOW)
                .append(Component.text(" - Shows server uptime", NamedTextColor.GRAY)));

        sender.sendMessage(Component.text("/tps", NamedTextColor.YELLOW)
                .append(Component.text(" - Shows TPS (Ticks Per Second)", NamedTextColor.GRAY)));

        sender.sendMessage(Component.text("/threads", NamedTextColor.YELLOW)
                .append(Component.text(" - Shows thread count", NamedTextColor.GRAY)));

        sender.sendMessage(Component.text("/chunks", NamedTextColor.YELLOW)
                .append(Component.text(" - Shows loaded chunks", NamedTextColor.GRAY)));

        sender.sendMessage(Component.text("/players", NamedTextColor.YELLOW)
                .append(Component.text(" - Shows online players stats", NamedTextColor.GRAY)));

        sender.sendMessage(Component.text("/entities", NamedTextColor.YELLOW)
                .append(Component.text(" [world] - Shows entities count", NamedTextColor.GRAY)));

        sender.sendMessage(Component.text("/ops", NamedTextColor.YELLOW)
                .append(Component.text(" - Lists operators", NamedTextColor.GRAY)));


        // This list is hand-written text and is not built from what ServerMonitor registers, so
        // adding or renaming a command there needs a matching line here.
        sender.sendMessage(Component.text("/networkinfo", NamedTextColor.YELLOW)
                .append(Component.text(" - Shows network info", NamedTextColor.GRAY)));

        sender.sendMessage(Component.text("/gc", NamedTextColor.YELLOW)
                .append(Component.text(" - Runs garbage collection", NamedTextColor.GRAY)));

        sender.sendMessage(Component.text("/healthcheck", NamedTextColor.YELLOW)
                .append(Component.text(" - Full server health report", NamedTextColor.GRAY)));

        sender.sendMessage(Component.text("/getmaxplayers", NamedTextColor.YELLOW)
                .append(Component.text(" - Shows server capacity & slots", NamedTextColor.GRAY)));

        sender.sendMessage(Component.text("/setmaxplayers", NamedTextColor.YELLOW)
                .append(Component.text(" <number> - Changes max players", NamedTextColor.GRAY)));

        sender.sendMessage(Component.text("/help servermonitor", NamedTextColor.YELLOW)
                .append(Component.text(" - Shows this list", NamedTextColor.GRAY)));

        sender.sendMessage(Component.text("\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501", NamedTextColor.AQUA));

        // Returning true reports the command as handled to the caller.
        return true;
    }
}

/*
 * Changes the server's player limit for a permitted sender after checking that an argument is
 * given and is a whole number of at least 1, then echoes the old and new limit.
 */
package com.quarelix;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;

public class SetMaxPlayersCommand implements CommandExecutor {

    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {

        if (!sender.hasPermission("servermonitor.setmaxplayers")) {
            sender.sendMessage(Component.text("You have no permission.", NamedTextColor.RED));
            return true;
        }

        if (args.length < 1) {
            sender.sendMessage(Component.text("Usage: /setmaxplayers <number>", NamedTextColor.RED));
            return true;
        }

        int max;
        try {
            // Only the first argument is read and extras are ignored; values outside int range
            // fail here like any non-number.
            max = Integer.parseInt(args[0]);
        } catch (NumberFormatException e) {
            sender.sendMessage(Component.text("Not a number: " + args[0], NamedTextColor.RED));
            return true;
        }
        if (max < 1) {
            sender.sendMessage(Component.text("The maximum must be at least 1.", NamedTextColor.RED));
            return true;
        }

        // Read before the change so the message can show the previous limit next to the new one.
        int old = Bukkit.getMaxPlayers();
        Bukkit.setMaxPlayers(max);
        sender.sendMessage(Component.text("Max players: ", NamedTextColor.AQUA)
                .append(Component.text(old + " \u2192 " + max, NamedTextColor.GREEN)));

        return true;
    }
}

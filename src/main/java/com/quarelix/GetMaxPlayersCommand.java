/*
 * Reports online players against the configured maximum, free slots and how full the server is,
 * coloring the online count and the percentage with the 70/90 thresholds of
 * HealthCheckCommand.band.
 */
package com.quarelix;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;

public class GetMaxPlayersCommand implements CommandExecutor {

    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        int online = Bukkit.getOnlinePlayers().size();
        int max = Bukkit.getMaxPlayers();
        // A maximum of zero or less counts as full instead of being divided by; 14 of 20 online
        // gives 70.0, which is already yellow.
        double fullPercent = max > 0 ? ((double) online / max) * 100.0 : 100.0;

        NamedTextColor color = HealthCheckCommand.band(fullPercent, 70, 90);

        sender.sendMessage(Component.text("\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550 SERVER CAPACITY \u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550", NamedTextColor.GOLD));

        sender.sendMessage(Component.text("Online: ", NamedTextColor.AQUA)
                .append(Component.text(online + "", color)));

        sender.sendMessage(Component.text("Max: ", NamedTextColor.AQUA)
                .append(Component.text(max + "", NamedTextColor.LIGHT_PURPLE)));

        // Clamped at zero, so an online count above the maximum shows 0 rather than a negative
        // number.
        sender.sendMessage(Component.text("Free slots: ", NamedTextColor.AQUA)
                .append(Component.text(Math.max(0, max - online) + "", NamedTextColor.GREEN)));

        sender.sendMessage(Component.text("Full: ", NamedTextColor.AQUA)
                .append(Component.text(String.format("%.1f", fullPercent) + "%", color)));

        sender.sendMessage(Component.text("\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550", NamedTextColor.GOLD));

        return true;
    }
}

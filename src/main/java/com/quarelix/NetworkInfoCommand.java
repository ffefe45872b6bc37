/*
 * Shows the address the server is bound to and the average ping across the online players.
 */
package com.quarelix;

import java.util.Collection;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class NetworkInfoCommand implements CommandExecutor {

    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        // An empty server-ip means the server listens on every address.
        String ip = Bukkit.getIp().isEmpty() ? "*" : Bukkit.getIp();
        // Read once so the average and the printed count use the same collection.
        Collection<? extends Player> online = Bukkit.getOnlinePlayers();
        // With no players the average is empty and falls back to 0; pings 40 and 65 average 52.5.
        double avgPing = online.stream().mapToInt(Player::getPing).average().orElse(0);

        sender.sendMessage(Component.text("\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550 NETWORK \u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550", NamedTextColor.GOLD));

        // The port is appended even when the host shows as *.
        sender.sendMessage(Component.text("Address: ", NamedTextColor.AQUA)
                .append(Component.text(ip + ":" + Bukkit.getPort(), NamedTextColor.WHITE)));

        // Formatted without decimals using half-up rounding, so 52.5 prints as 53 ms.
        sender.sendMessage(Component.text("Average ping: ", NamedTextColor.AQUA)
                .append(Component.text(String.format("%.0f ms", avgPing) + " (" + online.size() + " players)", NamedTextColor.WHITE)));

        sender.sendMessage(Component.text("\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550", NamedTextColor.GOLD));

        return true;
    }
}

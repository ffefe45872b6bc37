/*
 * Summarises online players for senders holding servermonitor.players: a total, a count per world,
 * and the five busiest 200-block areas. One pass over the online players fills both maps, and then
 * each map is printed.
 */
package com.quarelix;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class PlayersCommand implements CommandExecutor {
    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        if (!sender.hasPermission("servermonitor.players")) {
            sender.sendMessage(Component.text("You have no permission.", NamedTextColor.RED));
            return true;
        }
        Collection<? extends Player> online = Bukkit.getOnlinePlayers();
        sender.sendMessage(Component.text("Online players: ", NamedTextColor.GREEN)
                .append(Component.text(online.size() + "", NamedTextColor.WHITE)));
        Map<String, Integer> byWorld = new HashMap<>();
        Map<String, Integer> byArea = new HashMap<>();
        for (Player p : online) {
            String world = p.getWorld().getName();
            byWorld.merge(world, 1, Integer::sum);
            Location l = p.getLocation();
            int ax = (int) Math.floor(l.getBlockX() / 200.0) * 200;
            int az = (int) Math.floor(l.getBlockZ() / 200.0) * 200;
            // The world name is part of the key, so players at (0,0) in two different worlds count
            // as separate areas. Coordinates floor to cell corners, so for example x = -1 goes to
            // -200.
            String areaKey = world + " (" + ax + "," + az + ")";
            byArea.merge(areaKey, 1, Integer::sum);
        }
        sender.sendMessage(Component.text("By world:", NamedTextColor.YELLOW));
        // Worlds print in HashMap order, not sorted, and only worlds with at least one online
        // player appear.
        byWorld.forEach((w, c) -> sender.sendMessage(Component.text("- " + w + ": ", NamedTextColor.AQUA)
                .append(Component.text("" + c, NamedTextColor.WHITE))));

        sender.sendMessage(Component.text("Top areas (approx):", NamedTextColor.YELLOW));
        // With no one online, both maps are empty, so only the headings and a zero total are sent.
        byArea.entrySet().stream()
                .sorted((a, b) -> Integer.compare(b.getValue(), a.getValue()))
                .limit(5)
                .forEach(e -> sender.sendMessage(Component.text("- " + e.getKey() + ": ", NamedTextColor.AQUA)
                        .append(Component.text("" + e.getValue(), NamedTextColor.WHITE))));
        return true;
    }
}

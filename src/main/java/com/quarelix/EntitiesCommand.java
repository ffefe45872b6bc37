/*
 * Counts the entities in one world and shows the five 200-block square areas that hold the most.
 * The world comes from the first argument by name or, with no argument, from the world the sending
 * player is in, so console senders must name one. Access needs servermonitor.entities.
 */
package com.quarelix;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;

public class EntitiesCommand implements CommandExecutor {
    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        if (!sender.hasPermission("servermonitor.entities")) {
            sender.sendMessage(Component.text("You have no permission.", NamedTextColor.RED));
            return true;
        }
        World w;
        if (args.length >= 1) {
            w = Bukkit.getWorld(args[0]);
            if (w == null) {
                sender.sendMessage(Component.text("World not found.", NamedTextColor.RED));
                return true;
            }
        } else {
            if (!(sender instanceof Player p)) {
                sender.sendMessage(Component.text("Usage: /entities <world>", NamedTextColor.RED));
                return true;
            }
            w = p.getWorld();
        }
        List<Entity> entities = w.getEntities();
        sender.sendMessage(Component.text("Entities in " + w.getName() + ": ", NamedTextColor.GREEN)
                .append(Component.text(entities.size() + "", NamedTextColor.WHITE)));
        Map<String, Integer> byArea = new HashMap<>();
        for (Entity e : entities) {
            Location l = e.getLocation();
            // Flooring the division keeps negative coordinates in their own cell: x = -5 gives
            // floor(-0.025) = -1, so -200, and x = 399 gives 200. The key is the cell's lower
            // corner.
            int ax = (int) Math.floor(l.getBlockX() / 200.0) * 200;
            int az = (int) Math.floor(l.getBlockZ() / 200.0) * 200;
            String areaKey = "(" + ax + "," + az + ")";
            byArea.merge(areaKey, 1, Integer::sum);
        }
        sender.sendMessage(Component.text("Top areas (approx):", NamedTextColor.YELLOW));
        // Areas are sorted by count, highest first. Areas with equal counts come out in HashMap
        // order, which is unspecified, so ties can swap between calls.
        byArea.entrySet().stream()
                .sorted((a, b) -> Integer.compare(b.getValue(), a.getValue()))
                .limit(5)
                .forEach(e -> sender.sendMessage(Component.text("- " + e.getKey() + ": ", NamedTextColor.AQUA)
                        .append(Component.text("" + e.getValue(), NamedTextColor.WHITE))));
        return true;
    }
}

/*
 * Reports how long the Java process has been running, as days, hours and minutes, to senders with
 * servermonitor.uptime. Others get a refusal line.
 */
package com.quarelix;

import java.lang.management.ManagementFactory;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.jspecify.annotations.NonNull;

public class UptimeCommand implements CommandExecutor {

    // JVM start time, so uptime does not depend on when this class is first loaded
    private static final long startTime = ManagementFactory.getRuntimeMXBean().getStartTime();

    @Override
    public boolean onCommand(CommandSender sender, @NonNull Command cmd, @NonNull String label, @NonNull String[] args) {

        if (!sender.hasPermission("servermonitor.uptime")) {
            sender.sendMessage(Component.text("No tienes permiso.", NamedTextColor.RED));
            return true;
        }

        // Dividing by 1000 drops the milliseconds, and the later steps drop the leftover seconds,
        // so the display always rounds down.
        long uptimeSeconds = (System.currentTimeMillis() - startTime) / 1000;

        long days = uptimeSeconds / 86400;
        // For 100000 seconds: 100000 / 86400 = 1 day, 13600 / 3600 = 3 hours, and 100000 % 3600 =
        // 2800, with 2800 / 60 = 46 minutes, printed as 1d 3h 46m. Taking % 3600 for minutes works
        // because whole days are also whole hours.
        long hours = (uptimeSeconds % 86400) / 3600;
        long minutes = (uptimeSeconds % 3600) / 60;

        sender.sendMessage(Component.text("\u2550\u2550\u2550\u2550\u2550\u2550\u2550 SERVER UPTIME \u2550\u2550\u2550\u2550\u2550\u2550\u2550", NamedTextColor.GOLD));
        sender.sendMessage(Component.text("Time: ", NamedTextColor.AQUA)
                .append(Component.text(days + "d " + hours + "h " + minutes + "m", NamedTextColor.BLUE)));
        sender.sendMessage(Component.text("\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550", NamedTextColor.GOLD));

        return true;
    }
}

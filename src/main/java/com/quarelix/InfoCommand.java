/*
 * Reports the server software name and version, the Java version and vendor, and the operating
 * system name, version and architecture, all read at call time from Bukkit and JVM system
 * properties.
 */
package com.quarelix;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;

public class InfoCommand implements CommandExecutor {

    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        // Same framing as the other reports: a gold titled rule, the lines, then a gold closing
        // rule.
        sender.sendMessage(Component.text("\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550 SERVER INFO \u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550", NamedTextColor.GOLD));

        sender.sendMessage(Component.text("Server: ", NamedTextColor.AQUA)
                .append(Component.text(Bukkit.getName() + " " + Bukkit.getVersion(), NamedTextColor.WHITE)));

        // These are among the system properties every JVM must define, so each part has a value.
        sender.sendMessage(Component.text("Java: ", NamedTextColor.AQUA)
                .append(Component.text(System.getProperty("java.version") + " (" + System.getProperty("java.vendor") + ")", NamedTextColor.WHITE)));

        sender.sendMessage(Component.text("OS: ", NamedTextColor.AQUA)
                .append(Component.text(System.getProperty("os.name") + " " + System.getProperty("os.version") + " (" + System.getProperty("os.arch") + ")", NamedTextColor.WHITE)));

        sender.sendMessage(Component.text("\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550", NamedTextColor.GOLD));

        return true;
    }
}

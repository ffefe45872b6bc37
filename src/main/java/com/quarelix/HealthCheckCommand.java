/*
 * Combines four readings into one report: TPS from the server, heap use from MemoryCommand,
 * process CPU from CpuCommand and disk use of the root path from DiskCommand. Each reading is
 * colored by its own thresholds through band or TpsCommand.tpsColor, and the worst of the four
 * colors picks the overall state. band is also the threshold helper that the other reports call.
 */
package com.quarelix;

import java.io.File;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;

public class HealthCheckCommand implements CommandExecutor {

    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        // Only the first of the averages Bukkit returns, the one TpsCommand labels 1m.
        double tps = Bukkit.getTPS()[0];

        double memPercent = MemoryCommand.usagePercent();

        // A negative "unavailable" CPU reading is clamped to 0, so it shows as 0.00% and counts as
        // green.
        double cpuPercent = Math.max(0, CpuCommand.processLoadPercent());

        double diskPercent = DiskCommand.usagePercent(new File("/"));

        // Same bands as the single reports: TPS like /tps, memory and disk like /disk, CPU like /cpu.
        NamedTextColor tpsColor = TpsCommand.tpsColor(tps);
        NamedTextColor memColor = band(memPercent, 70, 85);
        NamedTextColor cpuColor = band(cpuPercent, 60, 85);
        NamedTextColor diskColor = band(diskPercent, 70, 85);

        sender.sendMessage(Component.text("\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550 HEALTH CHECK \u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550", NamedTextColor.GOLD));

        sender.sendMessage(Component.text("TPS: ", NamedTextColor.AQUA)
                .append(Component.text(String.format("%.2f", tps), tpsColor)));

        sender.sendMessage(Component.text("Memory: ", NamedTextColor.AQUA)
                .append(Component.text(String.format("%.2f", memPercent) + "%", memColor)));

        sender.sendMessage(Component.text("CPU: ", NamedTextColor.AQUA)
                .append(Component.text(String.format("%.2f", cpuPercent) + "%", cpuColor)));

        sender.sendMessage(Component.text("Disk: ", NamedTextColor.AQUA)
                .append(Component.text(String.format("%.2f", diskPercent) + "%", diskColor)));

        // The overall state is the worst of the four bands.
        NamedTextColor[] colors = {tpsColor, memColor, cpuColor, diskColor};
        NamedTextColor overall = NamedTextColor.GREEN;
        // RED sticks once set and YELLOW only replaces GREEN, so order does not matter: green,
        // yellow, red, green ends red.
        for (NamedTextColor c : colors) {
            if (c == NamedTextColor.RED) overall = NamedTextColor.RED;
            else if (c == NamedTextColor.YELLOW && overall == NamedTextColor.GREEN) overall = NamedTextColor.YELLOW;
        }
        // The loop can only produce green, yellow or red, so anything else here is red and maps to
        // CRITICAL.
        String state = overall == NamedTextColor.GREEN ? "HEALTHY" : overall == NamedTextColor.YELLOW ? "WARNING" : "CRITICAL";

        sender.sendMessage(Component.text("Overall: ", NamedTextColor.AQUA)
                .append(Component.text(state, overall)));

        sender.sendMessage(Component.text("\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550", NamedTextColor.GOLD));

        return true;
    }

    /** Green below yellowFrom, yellow below redFrom, red from there on. */
    static NamedTextColor band(double percent, double yellowFrom, double redFrom) {
        // Bounds are lower-inclusive: band(70, 70, 85) is yellow and band(85, 70, 85) is red.
        return percent < yellowFrom ? NamedTextColor.GREEN : percent < redFrom ? NamedTextColor.YELLOW : NamedTextColor.RED;
    }
}

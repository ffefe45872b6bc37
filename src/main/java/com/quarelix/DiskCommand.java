/*
 * Shows the space on the file system that holds the path "/": total, used and free in whole units
 * of 1024^3 bytes, plus a usage percent with two decimals. The used figure and the percent are
 * coloured by HealthCheckCommand.band. Senders without servermonitor.disk get only a refusal line.
 */
package com.quarelix;

import java.io.File;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;

public class DiskCommand implements CommandExecutor {

    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {

        if (!sender.hasPermission("servermonitor.disk")) {
            sender.sendMessage(Component.text("You have no permission.", NamedTextColor.RED));
            return true;
        }

        File root = new File("/");

        // Integer division truncates each figure before used is subtracted, so used can be one off
        // from the percent. With a total of 10.2 and free of 3.9, the lines show total 10, free 3
        // and used 7, while the percent from bytes is 61.76.
        long totalGB = root.getTotalSpace() / (1024L * 1024L * 1024L);
        long freeGB = root.getFreeSpace() / (1024L * 1024L * 1024L);
        long usedGB = totalGB - freeGB;

        double usagePercent = usagePercent(root);

        NamedTextColor color = HealthCheckCommand.band(usagePercent, 70, 85);

        sender.sendMessage(Component.text("\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550 DISK SPACE \u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550", NamedTextColor.GOLD));

        sender.sendMessage(Component.text("Total: ", NamedTextColor.AQUA)
                .append(Component.text(totalGB + " GB", NamedTextColor.LIGHT_PURPLE)));

        sender.sendMessage(Component.text("Used: ", NamedTextColor.AQUA)
                .append(Component.text(usedGB + " GB", color)));

        sender.sendMessage(Component.text("Free: ", NamedTextColor.AQUA)
                .append(Component.text(freeGB + " GB", NamedTextColor.GREEN)));

        sender.sendMessage(Component.text("Use: ", NamedTextColor.AQUA)
                .append(Component.text(String.format("%.2f", usagePercent) + "%", color)));

        sender.sendMessage(Component.text("\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550", NamedTextColor.GOLD));

        return true;
    }

    /** The used share of the file system holding root in percent, from bytes so that no rounding skews it. */
    static double usagePercent(File root) {
        // If the total space reads as zero, this divides zero by zero in double arithmetic, which
        // yields NaN instead of throwing, and the Use line then prints NaN.
        return ((double) (root.getTotalSpace() - root.getFreeSpace()) / root.getTotalSpace()) * 100.0;
    }
}

/*
 * Requests a garbage collection for a permitted sender and reports used heap before and after in
 * whole megabytes, plus their difference.
 */
package com.quarelix;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;

public class GcCommand implements CommandExecutor {

    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {

        // The command still returns true when permission is missing, so the sender sees only the
        // red line and not the command's usage text.
        if (!sender.hasPermission("servermonitor.gc")) {
            sender.sendMessage(Component.text("You have no permission.", NamedTextColor.RED));
            return true;
        }

        Runtime rt = Runtime.getRuntime();
        // Used heap is reserved minus free; integer division truncates, so 1,572,863 bytes counts
        // as 1 MB.
        long beforeMB = (rt.totalMemory() - rt.freeMemory()) / (1024L * 1024L);
        // System.gc is only a request, so the after value may barely change; freed is the
        // difference of two truncated values and turns negative if usage grew in between.
        System.gc();
        long afterMB = (rt.totalMemory() - rt.freeMemory()) / (1024L * 1024L);

        sender.sendMessage(Component.text("\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550 GARBAGE COLLECTION \u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550", NamedTextColor.GOLD));

        sender.sendMessage(Component.text("Before: ", NamedTextColor.AQUA)
                .append(Component.text(beforeMB + " MB", NamedTextColor.YELLOW)));

        sender.sendMessage(Component.text("After: ", NamedTextColor.AQUA)
                .append(Component.text(afterMB + " MB", NamedTextColor.GREEN)));

        sender.sendMessage(Component.text("Freed: ", NamedTextColor.AQUA)
                .append(Component.text((beforeMB - afterMB) + " MB", NamedTextColor.LIGHT_PURPLE)));

        sender.sendMessage(Component.text("\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550", NamedTextColor.GOLD));

        return true;
    }
}

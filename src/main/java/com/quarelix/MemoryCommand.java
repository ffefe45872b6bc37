/*
 * Reports heap use in megabytes and as a percentage of the maximum heap, colored by the 70/85
 * band. usagePercent is shared with HealthCheckCommand so both compute the percentage the same
 * way.
 */
package com.quarelix;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;

public class MemoryCommand implements CommandExecutor {

    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        Runtime rt = Runtime.getRuntime();
        // maxMemory is the limit the heap may grow to, totalMemory what is reserved now,
        // freeMemory the unused part of that reserve; each is truncated to whole MB.
        long maxMB = rt.maxMemory() / (1024L * 1024L);
        long allocatedMB = rt.totalMemory() / (1024L * 1024L);
        long freeMB = rt.freeMemory() / (1024L * 1024L);
        // Derived from truncated values, so it can be one above the bytes divided down: 1000.2 MB
        // reserved and 200.9 MB free give 800, while the bytes give 799.
        long usedMB = allocatedMB - freeMB;

        // Taken from a fresh Runtime read, so it can differ slightly from the MB lines printed
        // above.
        double usagePercent = usagePercent();

        NamedTextColor color = HealthCheckCommand.band(usagePercent, 70, 85);

        sender.sendMessage(Component.text("\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550 MEMORY \u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550", NamedTextColor.GOLD));

        sender.sendMessage(Component.text("Used: ", NamedTextColor.AQUA)
                .append(Component.text(usedMB + " MB", color)));

        sender.sendMessage(Component.text("Free: ", NamedTextColor.AQUA)
                .append(Component.text(freeMB + " MB", NamedTextColor.GREEN)));

        sender.sendMessage(Component.text("Allocated: ", NamedTextColor.AQUA)
                .append(Component.text(allocatedMB + " MB", NamedTextColor.LIGHT_PURPLE)));

        sender.sendMessage(Component.text("Max: ", NamedTextColor.AQUA)
                .append(Component.text(maxMB + " MB", NamedTextColor.LIGHT_PURPLE)));

        sender.sendMessage(Component.text("Use: ", NamedTextColor.AQUA)
                .append(Component.text(String.format("%.2f", usagePercent) + "%", color)));

        sender.sendMessage(Component.text("\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550", NamedTextColor.GOLD));

        return true;
    }

    /** The used heap as a share of the maximum heap in percent, from bytes so that no rounding skews it. */
    static double usagePercent() {
        Runtime rt = Runtime.getRuntime();
        // 1 GiB used of a 4 GiB maximum gives 25.0; casting to double before dividing keeps the
        // fraction.
        return ((double) (rt.totalMemory() - rt.freeMemory()) / rt.maxMemory()) * 100.0;
    }
}

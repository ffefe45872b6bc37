/*
 * Answers the CPU command with a gold-framed report of available cores, this JVM's CPU load and
 * the system load average. processLoadPercent is static and package-visible because
 * HealthCheckCommand reads the same figure, and both callers treat a negative result as no
 * reading.
 */
package com.quarelix;

import java.lang.management.ManagementFactory;
import java.lang.management.OperatingSystemMXBean;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;

public class CpuCommand implements CommandExecutor {

    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        OperatingSystemMXBean os = ManagementFactory.getOperatingSystemMXBean();
        int cores = os.getAvailableProcessors();
        // Negative when the bean is not the com.sun subtype or the JVM has no recent reading; the
        // sign check below relies on that.
        double processLoad = processLoadPercent();
        // The standard bean returns a negative value when the platform cannot give a load average,
        // which the ternary below turns into "unavailable".
        double loadAverage = os.getSystemLoadAverage();

        sender.sendMessage(Component.text("\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550 CPU \u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550", NamedTextColor.GOLD));

        sender.sendMessage(Component.text("Cores: ", NamedTextColor.AQUA)
                .append(Component.text(cores + "", NamedTextColor.LIGHT_PURPLE)));

        if (processLoad >= 0) {
            // Uses the shared band: below 60 green, below 85 yellow, from 85 red, so 72.5 shows
            // yellow.
            sender.sendMessage(Component.text("Process load: ", NamedTextColor.AQUA)
                    .append(Component.text(String.format("%.2f", processLoad) + "%", HealthCheckCommand.band(processLoad, 60, 85))));
        } else {
            sender.sendMessage(Component.text("Process load: ", NamedTextColor.AQUA)
                    .append(Component.text("unavailable", NamedTextColor.GRAY)));
        }

        sender.sendMessage(Component.text("System load average: ", NamedTextColor.AQUA)
                .append(Component.text(loadAverage >= 0 ? String.format("%.2f", loadAverage) : "unavailable", NamedTextColor.WHITE)));

        sender.sendMessage(Component.text("\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550", NamedTextColor.GOLD));

        return true;
    }

    /** The JVM process's CPU load in percent, or negative when the JVM cannot tell. */
    static double processLoadPercent() {
        OperatingSystemMXBean os = ManagementFactory.getOperatingSystemMXBean();
        // getProcessCpuLoad gives a share from 0 to 1, so 0.25 becomes 25.0; a negative reading
        // stays negative after scaling, and -1 covers beans without that method.
        return os instanceof com.sun.management.OperatingSystemMXBean sun ? sun.getProcessCpuLoad() * 100.0 : -1;
    }
}

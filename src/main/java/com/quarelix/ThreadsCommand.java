/*
 * Prints three counts from the JVM's thread MXBean: live threads, daemon threads and the peak live
 * count.
 */
package com.quarelix;

import java.lang.management.ManagementFactory;
import java.lang.management.ThreadMXBean;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;

public class ThreadsCommand implements CommandExecutor {

    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        // Each getter is read at its own call, so the three values are not one atomic snapshot.
        ThreadMXBean threads = ManagementFactory.getThreadMXBean();

        sender.sendMessage(Component.text("\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550 THREADS \u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550", NamedTextColor.GOLD));

        // The live count includes daemon threads, so the daemon figure is a part of it, not an
        // addition.
        sender.sendMessage(Component.text("Live: ", NamedTextColor.AQUA)
                .append(Component.text(threads.getThreadCount() + "", NamedTextColor.WHITE)));

        sender.sendMessage(Component.text("Daemon: ", NamedTextColor.AQUA)
                .append(Component.text(threads.getDaemonThreadCount() + "", NamedTextColor.WHITE)));

        // The peak is the highest live count since the JVM started or the peak was last reset, so
        // it can be above the live value.
        sender.sendMessage(Component.text("Peak: ", NamedTextColor.AQUA)
                .append(Component.text(threads.getPeakThreadCount() + "", NamedTextColor.WHITE)));

        sender.sendMessage(Component.text("\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550", NamedTextColor.GOLD));

        return true;
    }
}

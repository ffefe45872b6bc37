/*
 * Lists the server's three TPS averages, each colored by tpsColor, which HealthCheckCommand also
 * uses for its single TPS line.
 */
package com.quarelix;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;

public class TpsCommand implements CommandExecutor {

    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        double[] tps = Bukkit.getTPS();
        // Labels for indices 0 to 2 of the getTPS array; the loop runs by this array's length, so
        // only the first three values are shown.
        String[] windows = {"1m", "5m", "15m"};

        sender.sendMessage(Component.text("\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550 TPS \u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550", NamedTextColor.GOLD));

        for (int i = 0; i < windows.length; i++) {
            sender.sendMessage(Component.text(windows[i] + ": ", NamedTextColor.AQUA)
                    .append(Component.text(String.format("%.2f", tps[i]), tpsColor(tps[i]))));
        }

        sender.sendMessage(Component.text("\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550", NamedTextColor.GOLD));

        return true;
    }

    /** 18 and above is green, 15 and above is yellow, lower is red. */
    static NamedTextColor tpsColor(double tps) {
        // Lower-inclusive thresholds: 18.0 is green, 17.99 and 15.0 are yellow, 14.99 is red.
        return tps >= 18 ? NamedTextColor.GREEN : tps >= 15 ? NamedTextColor.YELLOW : NamedTextColor.RED;
    }
}

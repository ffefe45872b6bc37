/*
 * Reports how many chunks each world currently has loaded, one coloured line per world in the
 * order Bukkit.getWorlds returns them, then the summed total. It checks no permission and always
 * returns true.
 */
package com.quarelix;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;

import org.bukkit.Bukkit;
import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;

public class ChunksCommand implements CommandExecutor {
    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        int total = 0;
        for (World w : Bukkit.getWorlds()) {
            int loaded = w.getLoadedChunks().length;
            // The total is built in the same pass, so it always equals the sum of the per-world
            // lines sent above it.
            total += loaded;
            sender.sendMessage(Component.text(w.getName() + ": ", NamedTextColor.AQUA)
                    .append(Component.text(loaded + " chunks", NamedTextColor.WHITE)));
        }
        sender.sendMessage(Component.text("Total loaded chunks: ", NamedTextColor.GREEN)
                .append(Component.text(total + "", NamedTextColor.WHITE)));
        return true;
    }
}

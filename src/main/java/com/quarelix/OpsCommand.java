/*
 * Lists every server operator after a count line. For an operator whose name getName reports as
 * null, it shows the UUID string instead. No permission is checked.
 */
package com.quarelix;

import java.util.Set;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;

public class OpsCommand implements CommandExecutor {
    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        Set<OfflinePlayer> ops = Bukkit.getOperators();
        sender.sendMessage(Component.text("Operators: ", NamedTextColor.GREEN)
                .append(Component.text(ops.size() + "", NamedTextColor.WHITE)));
        // Entries follow the iteration order of the set that getOperators returns.
        for (OfflinePlayer op : ops) {
            String name = op.getName();
            sender.sendMessage(Component.text("- ", NamedTextColor.GRAY)
                    .append(Component.text(name != null ? name : op.getUniqueId().toString(), NamedTextColor.WHITE)));
        }
        return true;
    }
}

// Stand-in for Bukkit's CommandSender, with Adventure's sendMessage(Component) as Paper has it.
package org.bukkit.command;

import net.kyori.adventure.text.Component;

public interface CommandSender {
    void sendMessage(Component message);
    boolean hasPermission(String permission);
    String getName();
}

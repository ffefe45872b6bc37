// Stand-in for Bukkit's Player: an entity that sends commands; operators have every permission,
// and messages to it are printed as "[name] text".
package org.bukkit.entity;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;

import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.CommandSender;

public class Player extends Entity implements CommandSender, OfflinePlayer {
    private final String name;
    private final int ping;
    private final boolean op;

    public Player(String name, Location location, int ping, boolean op) {
        super("player", location);
        this.name = name;
        this.ping = ping;
        this.op = op;
    }

    public String getName() { return name; }
    public UUID getUniqueId() { return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)); }
    public int getPing() { return ping; }
    /**
     * Non-operators get false here for every permission, even those Bukkit grants by default.
     */
    public boolean hasPermission(String permission) { return op; }

    public void sendMessage(Component message) {
        System.out.println("[" + name + "] " + PlainTextComponentSerializer.plainText().serialize(message));
    }
}

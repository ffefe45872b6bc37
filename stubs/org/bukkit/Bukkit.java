// Stand-in for Bukkit's static facade over the running Server (with Paper's getTPS).
package org.bukkit;

import java.util.Collection;
import java.util.List;
import java.util.Set;

import org.bukkit.command.CommandMap;
import org.bukkit.entity.Player;

public final class Bukkit {
    private static Server server;

    private Bukkit() {
    }

    /**
     * Replaces any server set earlier; Bukkit throws UnsupportedOperationException when a server
     * is already set.
     */
    public static void setServer(Server server) {
        Bukkit.server = server;
    }

    public static String getName() { return server.getName(); }
    public static String getVersion() { return server.getVersion(); }
    public static String getIp() { return server.getIp(); }
    public static int getPort() { return server.getPort(); }
    public static int getMaxPlayers() { return server.getMaxPlayers(); }
    public static void setMaxPlayers(int maxPlayers) { server.setMaxPlayers(maxPlayers); }
    public static double[] getTPS() { return server.getTPS(); }
    public static CommandMap getCommandMap() { return server.getCommandMap(); }
    public static List<World> getWorlds() { return server.getWorlds(); }
    public static Collection<? extends Player> getOnlinePlayers() { return server.getOnlinePlayers(); }
    public static Set<OfflinePlayer> getOperators() { return server.getOperators(); }

    public static World getWorld(String name) {
        for (World world : server.getWorlds()) if (world.getName().equals(name)) return world;
        return null;
    }
}

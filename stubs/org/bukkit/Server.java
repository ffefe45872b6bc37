// Stand-in for Bukkit's Server: what the plug-in asks of the running server.
package org.bukkit;

import java.util.Collection;
import java.util.List;
import java.util.Set;

import org.bukkit.command.CommandMap;
import org.bukkit.entity.Player;

public interface Server {
    String getName();
    String getVersion();
    String getIp();
    int getPort();
    int getMaxPlayers();
    void setMaxPlayers(int maxPlayers);
    double[] getTPS();
    CommandMap getCommandMap();
    List<World> getWorlds();
    Collection<? extends Player> getOnlinePlayers();
    Set<OfflinePlayer> getOperators();
}

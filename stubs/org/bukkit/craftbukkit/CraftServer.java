// Stand-in for the Paper server: worlds, players, entities and operators from the command line,
// a 20-ticks-a-second loop whose tick times give the TPS of the last 1, 5 and 15 minutes.
package org.bukkit.craftbukkit;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Deque;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentLinkedDeque;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.locks.LockSupport;

import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.command.CommandMap;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;

public class CraftServer implements Server {
    private final CommandMap commandMap = new CommandMap();
    private final List<World> worlds = new CopyOnWriteArrayList<>();
    private final List<Player> players = new CopyOnWriteArrayList<>();
    private final Set<OfflinePlayer> operators = new LinkedHashSet<>();
    private final Deque<Long> tickStarts = new ConcurrentLinkedDeque<>();
    private final long startNanos = System.nanoTime();
    private volatile int maxPlayers = 20;
    private volatile int port = 25565;

    /**
     * Arguments: "player:NAME@WORLD:X,Y,Z[:PING]", "entity:TYPE@WORLD:X,Y,Z", "op:NAME",
     * "world:NAME", "max:N", "port:N". The world "world" always exists.
     */
    public CraftServer(String[] args) {
        world("world");
        List<String> ops = new ArrayList<>();
        for (String arg : args) if (arg.startsWith("op:")) ops.add(arg.substring(3));
        for (String arg : args) {
            String[] kv = arg.split(":", 2);
            switch (kv[0]) {
                case "world" -> world(kv[1]);
                case "max" -> maxPlayers = Integer.parseInt(kv[1]);
                case "port" -> port = Integer.parseInt(kv[1]);
                case "entity" -> new Entity(kv[1].split("@")[0], location(kv[1]));
                case "player" -> {
                    String name = kv[1].split("@")[0];
                    String[] parts = kv[1].split(":");
                    Player p = new Player(name, location(kv[1]), parts.length > 2 ? Integer.parseInt(parts[2]) : 0, ops.contains(name));
                    players.add(p);
                    if (ops.contains(name)) operators.add(p);
                }
                case "op" -> { }
                default -> throw new IllegalArgumentException("Unknown argument: " + arg);
            }
        }
        for (String op : ops) {
            if (players.stream().noneMatch(p -> p.getName().equals(op))) operators.add(new Player(op, new Location(new World("offline"), 0, 0, 0), 0, true));
        }
        Thread ticker = new Thread(this::tickLoop, "Server thread");
        ticker.setDaemon(true);
        ticker.start();
    }

    private World world(String name) {
        for (World w : worlds) if (w.getName().equals(name)) return w;
        World w = new World(name);
        worlds.add(w);
        return w;
    }

    /** "NAME@WORLD:X,Y,Z[:PING]" to its location. */
    private Location location(String spec) {
        String[] parts = spec.split("@", 2)[1].split(":");
        String[] xyz = parts[1].split(",");
        return new Location(world(parts[0]), Double.parseDouble(xyz[0]), Double.parseDouble(xyz[1]), Double.parseDouble(xyz[2]));
    }

    private void tickLoop() {
        long next = System.nanoTime();
        while (true) {
            long now = System.nanoTime();
            // Each tick only records when it started and does no world work, unlike Paper's tick,
            // so the rate reflects thread scheduling alone; starts older than fifteen minutes are
            // dropped.
            tickStarts.addLast(now);
            while (now - tickStarts.getFirst() > 900_000_000_000L) tickStarts.pollFirst();
            next += 50_000_000L;
            LockSupport.parkNanos(next - System.nanoTime());
        }
    }

    /** Ticks per second over each window, counted from the server start when it is younger. */
    @Override
    public double[] getTPS() {
        long now = System.nanoTime();
        double[] tps = new double[3];
        long[] windows = {60, 300, 900};
        for (int i = 0; i < 3; i++) {
            long span = windows[i] * 1_000_000_000L;
            long window = Math.min(span, now - startNanos);
            long ticks = tickStarts.stream().filter(t -> now - t <= span).count();
            tps[i] = window <= 0 ? 20.0 : Math.min(20.0, ticks * 1e9 / window);
        }
        return tps;
    }

    @Override public String getName() { return "Paper"; }
    /**
     * A fixed string, whereas Paper reports the build that is running.
     */
    @Override public String getVersion() { return "stand-in (MC: 1.21)"; }
    @Override public String getIp() { return ""; }
    @Override public int getPort() { return port; }
    @Override public int getMaxPlayers() { return maxPlayers; }
    @Override public void setMaxPlayers(int maxPlayers) { this.maxPlayers = maxPlayers; }
    @Override public CommandMap getCommandMap() { return commandMap; }
    /**
     * Returns the live list; CraftBukkit returns a fresh copy of its worlds.
     */
    @Override public List<World> getWorlds() { return worlds; }
    /**
     * Returns the live, modifiable list; CraftBukkit hands out an unmodifiable view of its
     * players.
     */
    @Override public Collection<? extends Player> getOnlinePlayers() { return players; }
    @Override public Set<OfflinePlayer> getOperators() { return operators; }
}

/*
 * Plugin entry point that adds every monitoring command to the server at enable time by putting
 * anonymous Command objects straight into the Bukkit command map. Each wrapper builds a new
 * executor on every call and hands it the sender, itself as the Command, the label and the raw
 * args, then returns the executor's result. The help entry forwards only when its first argument
 * is servermonitor. Disabling only logs a line.
 */
package com.quarelix;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandMap;
import org.bukkit.command.CommandSender;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Holds no fields, so after enable the only thing that remains is what the command map keeps.
 */
public class ServerMonitor extends JavaPlugin {

    /**
     * Each register call passes the command name as Bukkit's fallback prefix, so every command can
     * also be reached as name:name, for example memory:memory. The commands exist only once the
     * server has enabled the plugin.
     */
    @Override
    public void onEnable() {
        // Registrar comandos programáticamente
        CommandMap commandMap = Bukkit.getCommandMap();

        // /memory
        commandMap.register("memory", new Command("memory") {
            @Override
            public boolean execute(CommandSender sender, String commandLabel, String[] args) {
                // A new MemoryCommand is built on every call, so an executor cannot carry state
                // between uses except through static fields. The same pattern repeats for every
                // command below.
                return new MemoryCommand().onCommand(sender, this, commandLabel, args);
            }
        });

        // /cpu
        commandMap.register("cpu", new Command("cpu") {
            @Override
            public boolean execute(CommandSender sender, String commandLabel, String[] args) {
                return new CpuCommand().onCommand(sender, this, commandLabel, args);
            }
        });

        // /info
        commandMap.register("info", new Command("info") {
            @Override
            public boolean execute(CommandSender sender, String commandLabel, String[] args) {
                return new InfoCommand().onCommand(sender, this, commandLabel, args);
            }
        });

        // /disk
        commandMap.register("disk", new Command("disk") {
            @Override
            public boolean execute(CommandSender sender, String commandLabel, String[] args) {
                return new DiskCommand().onCommand(sender, this, commandLabel, args);
            }
        });

        // /tps
        commandMap.register("tps", new Command("tps") {
            @Override
            public boolean execute(CommandSender sender, String commandLabel, String[] args) {
                return new TpsCommand().onCommand(sender, this, commandLabel, args);
            }
        });

        // /threads
        commandMap.register("threads", new Command("threads") {
            @Override
            public boolean execute(CommandSender sender, String commandLabel, String[] args) {
                return new ThreadsCommand().onCommand(sender, this, commandLabel, args);
            }
        });

        // /uptime
        commandMap.register("uptime", new Command("uptime") {
            @Override
            public boolean execute(CommandSender sender, String commandLabel, String[] args) {
                return new UptimeCommand().onCommand(sender, this, commandLabel, args);
            }
        });

        // /chunks
        commandMap.register("chunks", new Command("chunks") {
            @Override
            public boolean execute(CommandSender sender, String commandLabel, String[] args) {
                return new ChunksCommand().onCommand(sender, this, commandLabel, args);
            }
        });

        // /players
        commandMap.register("players", new Command("players") {
            @Override
            public boolean execute(CommandSender sender, String commandLabel, String[] args) {
                return new PlayersCommand().onCommand(sender, this, commandLabel, args);
            }
        });

        // /entities
        commandMap.register("entities", new Command("entities") {
            @Override
            public boolean execute(CommandSender sender, String commandLabel, String[] args) {
                return new EntitiesCommand().onCommand(sender, this, commandLabel, args);
            }
        });

        // /ops
        commandMap.register("ops", new Command("ops") {
            @Override
            public boolean execute(CommandSender sender, String commandLabel, String[] args) {
                return new OpsCommand().onCommand(sender, this, commandLabel, args);
            }
        });

        // /networkinfo
        commandMap.register("networkinfo", new Command("networkinfo") {
            @Override
            public boolean execute(CommandSender sender, String commandLabel, String[] args) {
                return new NetworkInfoCommand().onCommand(sender, this, commandLabel, args);
            }
        });

        // /gc
        commandMap.register("gc", new Command("gc") {
            @Override
            public boolean execute(CommandSender sender, String commandLabel, String[] args) {
                return new GcCommand().onCommand(sender, this, commandLabel, args);
            }
        });

        // /healthcheck
        commandMap.register("healthcheck", new Command("healthcheck") {
            @Override
            public boolean execute(CommandSender sender, String commandLabel, String[] args) {
                // DiskCommand also calls HealthCheckCommand.band, so that method is shared beyond
                // this command.
                return new HealthCheckCommand().onCommand(sender, this, commandLabel, args);
            }
        });

        // /setmaxplayers
        commandMap.register("setmaxplayers", new Command("setmaxplayers") {
            @Override
            public boolean execute(CommandSender sender, String commandLabel, String[] args) {
                // The wrapper passes args through unparsed.
                return new SetMaxPlayersCommand().onCommand(sender, this, commandLabel, args);
            }
        });

        // /getmaxplayers
        commandMap.register("getmaxplayers", new Command("getmaxplayers") {
            @Override
            public boolean execute(CommandSender sender, String commandLabel, String[] args) {
                return new GetMaxPlayersCommand().onCommand(sender, this, commandLabel, args);
            }
        });

        // /help servermonitor (lista todos los comandos)
        commandMap.register("servermonitor", new Command("help") {
            // Registered under the name help with the fallback prefix servermonitor, so it can
            // also be reached as servermonitor:help. Whether plain help reaches it depends on how
            // Bukkit resolves a name that another command may already hold.
            @Override
            public boolean execute(CommandSender sender, String commandLabel, String[] args) {
                // Only help with servermonitor as its first argument, in any letter case, opens
                // the list. The full args, including servermonitor, are forwarded, although
                // CommandsCommand reads none of them.
                if (args.length > 0 && args[0].equalsIgnoreCase("servermonitor")) {
                    return new CommandsCommand().onCommand(sender, this, commandLabel, args);
                }
                // Any other help call, including one with no arguments, returns false here and
                // prints nothing.
                return false;
            }
        });

        // Logged last, so it appears only if every registration above finished without throwing.
        getLogger().info("ServerMonitor v1.0 by ExampleDev is on!");
    }

    @Override
    public void onDisable() {
        // Disabling only writes this log line.
        getLogger().info("ServerMonitor off!");
    }
}

/*
 * Builds one ServerStats snapshot per collect() call from tick times, JVM memory, disk space,
 * uptime, CPU load and per-player details. It stores the snapshot in the data manager, sends a
 * small payload to each online player and passes the snapshot to the Discord bot for alarm checks.
 * The join and disconnect callbacks fill and clear two UUID-keyed maps, session start times and
 * AFK positions, which collect() then reads and updates. The mod list is built once in the
 * constructor and the same list goes into every snapshot.
 */
package com.quarelix.monitor;

import com.quarelix.ServerMonitorMod;
import com.quarelix.data.PlaytimeTracker;
import com.quarelix.data.ServerDataManager;
import com.quarelix.data.ServerStats;
import com.quarelix.mixin.MinecraftServerAccessor;
import com.quarelix.network.ServerDataPayload;
import com.quarelix.web.DiscordBotService;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.fabricmc.loader.api.FabricLoader;
import net.fabricmc.loader.api.metadata.ModOrigin;
import net.minecraft.class_3222;
import net.minecraft.class_3468;
import net.minecraft.server.MinecraftServer;

public class MetricCollector {
    private final MinecraftServer server;
    private final ServerDataManager dataManager;
    private final PlaytimeTracker playtimeTracker;
    private final DiscordBotService discordBot;
    /**
     * Filled once by loadMods in the constructor, already sorted by name.
     */
    private final List<ServerStats.ModDetail> cachedModList = new ArrayList<>();
    private final Map<UUID, Long> sessionStartTimes = new ConcurrentHashMap<>();
    private final Map<UUID, AFKState> afkStates = new ConcurrentHashMap<>();

    private static final long AFK_THRESHOLD_MS = 60000; // 1 minute

    /**
     * Last position at which the player moved past the movement tolerance, and when that happened.
     */
    private static class AFKState {
        double lastX, lastY, lastZ;
        long lastMoveTime;
    }

    public MetricCollector(MinecraftServer server, ServerDataManager dataManager, PlaytimeTracker playtimeTracker, DiscordBotService discordBot) {
        this.server = server;
        this.dataManager = dataManager;
        this.playtimeTracker = playtimeTracker;
        this.discordBot = discordBot;
        loadMods();
    }

    /**
     * Skips the three platform ids and nested mods, and folds every id starting with "fabric-"
     * into one "Fabric API" entry. The fabric check runs before the nested check, so nested fabric
     * modules still count.
     */
    private void loadMods() {
        boolean fabricApiFound = false;
        String fabricApiVersion = "";

        for (var mod : FabricLoader.getInstance().getAllMods()) {
            String id = mod.getMetadata().getId();

            if (id.equals("minecraft") || id.equals("java") || id.equals("fabricloader")) continue;

            if (id.startsWith("fabric-")) {
                fabricApiFound = true;
                // The version of the first fabric module found is the one reported.
                if (fabricApiVersion.isEmpty()) {
                    fabricApiVersion = mod.getMetadata().getVersion().getFriendlyString();
                }
                continue;
            }

            if (mod.getOrigin().getKind() == ModOrigin.Kind.NESTED) {
                continue;
            }

            cachedModList.add(new ServerStats.ModDetail(
                mod.getMetadata().getName(),
                mod.getMetadata().getVersion().getFriendlyString(),
                mod.getMetadata().getDescription()
            ));
        }

        if (fabricApiFound) {
            cachedModList.add(new ServerStats.ModDetail(
                "Fabric API",
                fabricApiVersion + " (Bundled)",
                "Collection of Fabric API modules."
            ));
        }
        // Sorting runs after the Fabric API entry is added, so that entry lands in name order too.
        cachedModList.sort(Comparator.comparing(ServerStats.ModDetail::name));
    }

    /**
     * Both the session clock and the AFK timer start at join time, so a new player is not AFK for
     * the first minute.
     */
    public void onPlayerJoin(class_3222 player) {
        sessionStartTimes.put(player.method_5667(), System.currentTimeMillis());
        playtimeTracker.updatePlayer(player);

        AFKState state = new AFKState();
        state.lastX = player.method_23317();
        state.lastY = player.method_23318();
        state.lastZ = player.method_23321();
        state.lastMoveTime = System.currentTimeMillis();
        afkStates.put(player.method_5667(), state);
    }

    public void onPlayerDisconnect(class_3222 player) {
        sessionStartTimes.remove(player.method_5667());
        afkStates.remove(player.method_5667());
        playtimeTracker.updatePlayer(player);
    }

    /**
     * Any exception while building the snapshot is logged and the whole tick's snapshot is
     * dropped.
     */
    public void collect() {
        if (server == null) return;

        try {
            double avgTickMs = getAverageTickTime();
            // With an average of 40 ms, 1000/40 = 25, capped to 20; at 80 ms the result is 12.5.
            // An average of 0.0 gives Infinity, which the cap also turns into 20.
            double tps = (1000.0 / avgTickMs);
            if (tps > 20) tps = 20.0;
            double cpu = getCPUUsage();

            Runtime rt = Runtime.getRuntime();
            long maxMem = rt.maxMemory();
            long reallyUsed = rt.totalMemory() - rt.freeMemory();
            // Usage is measured against the maximum heap, not the current heap; 512 MiB used of a
            // 2048 MiB maximum gives 25%.
            double ramPercent = (double) reallyUsed * 100 / maxMem;

            var fs = java.nio.file.Files.getFileStore(java.nio.file.Paths.get("."));
            long totalSpace = fs.getTotalSpace();
            long usedSpace = totalSpace - fs.getUsableSpace();
            // Used space counts everything not usable by this JVM on the file store of the working
            // directory.
            double storagePercent = (double) usedSpace * 100 / totalSpace;

            long uptimeSec = java.lang.management.ManagementFactory.getRuntimeMXBean().getUptime() / 1000;

            int playerCount = 0;
            int maxPlayers = 0;
            List<ServerStats.PlayerDetail> playerList = new ArrayList<>();

            // Player fields stay at 0 and the list stays empty until the player manager exists.
            if (server.method_3760() != null) {
                playerCount = server.method_3788();
                maxPlayers = server.method_3802();

                for (class_3222 player : server.method_3760().method_14571()) {
                    playtimeTracker.updatePlayer(player);

                    long totalTicks = player.method_14248().method_15025(class_3468.field_15419.method_14956(class_3468.field_15417));
                    // Converts ticks to seconds at 20 ticks per second; 72000 ticks gives 3600
                    // seconds.
                    long totalSeconds = totalTicks / 20;

                    // A player without a recorded join gets the current time, so the session shows
                    // 0 seconds.
                    long sessionStart = sessionStartTimes.getOrDefault(player.method_5667(), System.currentTimeMillis());
                    long sessionSeconds = (System.currentTimeMillis() - sessionStart) / 1000;

                    PlaytimeTracker.DailyStats ds = playtimeTracker.getStats(player.method_5667());
                    // Today is the growth since the tracker's start-of-day mark; it is clamped to
                    // 0 below in case the mark is ahead.
                    long todaySeconds = (totalTicks - ds.startOfDayTicks) / 20;
                    long yesterdaySeconds = ds.yesterdayTicks / 20;

                    // AFK Detection
                    AFKState afk = afkStates.computeIfAbsent(player.method_5667(), uuid -> {
                        // Covers players online before any join callback was recorded, starting
                        // their AFK timer now.
                        AFKState s = new AFKState();
                        s.lastX = player.method_23317();
                        s.lastY = player.method_23318();
                        s.lastZ = player.method_23321();
                        s.lastMoveTime = System.currentTimeMillis();
                        return s;
                    });

                    double distSq = Math.pow(player.method_23317() - afk.lastX, 2) +
                                    Math.pow(player.method_23318() - afk.lastY, 2) +
                                    Math.pow(player.method_23321() - afk.lastZ, 2);

                    if (distSq > 0.0025) { // Moved more than 0.05 blocks
                        afk.lastX = player.method_23317();
                        afk.lastY = player.method_23318();
                        afk.lastZ = player.method_23321();
                        afk.lastMoveTime = System.currentTimeMillis();
                    }

                    // A player counts as AFK once no movement above the tolerance has been seen
                    // for more than 60 seconds.
                    boolean isAfk = (System.currentTimeMillis() - afk.lastMoveTime) > AFK_THRESHOLD_MS;

                    playerList.add(new ServerStats.PlayerDetail(
                        player.method_5477().getString(),
                        getPing(player),
                        player.method_31477(), player.method_31478(), player.method_31479(),
                        totalSeconds,
                        sessionSeconds,
                        Math.max(0, todaySeconds),
                        Math.max(0, yesterdaySeconds),
                        isAfk
                    ));
                }
            }

            // Memory is reported in MiB (divided by 1048576) and disk in GiB (divided by
            // 1073741824).
            ServerStats stats = new ServerStats(
                System.currentTimeMillis(), tps, avgTickMs, cpu, ramPercent,
                reallyUsed / 1048576.0, maxMem / 1048576.0,
                storagePercent, usedSpace / 1073741824.0, totalSpace / 1073741824.0,
                playerCount, maxPlayers, uptimeSec, playerList, cachedModList
            );

            dataManager.addStat(stats);
            // The player manager is missing until the server has loaded, as in the player loop above.
            if (server.method_3760() != null) for (class_3222 player : server.method_3760().method_14571()) ServerPlayNetworking.send(player, new ServerDataPayload(tps, ramPercent, cpu));
            // The bot is optional, so alarm checks are skipped when none was passed in.
            if (discordBot != null) {
                discordBot.checkAlarms(stats);
            }
        } catch (Exception e) {
            ServerMonitorMod.LOGGER.error("Error collecting stats", e);
        }
    }

    /**
     * Reads an int field named "latency" by reflection from the connection object; a missing
     * connection or any reflection failure yields 0.
     */
    private int getPing(class_3222 player) {
        try {
            if (player.field_13987 == null) return 0;
            java.lang.reflect.Field f = player.field_13987.getClass().getDeclaredField("latency");
            f.setAccessible(true);
            return f.getInt(player.field_13987);
        } catch (Exception e) { return 0; }
    }

    /**
     * Averages the accessor's array and scales by 1e-6, treating entries as nanoseconds; an
     * average of 50,000,000 gives 50 ms.
     */
    private double getAverageTickTime() {
        try {
            long[] tickTimes = ((MinecraftServerAccessor)server).getTickTimes();

            // An empty or missing array returns 0.0, which collect() turns into 20 TPS.
            if (tickTimes == null || tickTimes.length <= 0) return 0.0;
            long sum = 0;
            for (long t : tickTimes) sum += t;
            double mspt = (double) sum / tickTimes.length * 1.0E-6;

            // Values under a microsecond are reported as exactly 0.0.
            return mspt < 0.001 ? 0.0 : mspt;
        } catch (Exception e) {
            ServerMonitorMod.LOGGER.error("Failed to read tick times via Mixin", e);
            return 0.0;
        }
    }

    /**
     * Returns a percentage of process CPU when the extended bean provides it, otherwise system
     * load per core, otherwise 0.
     */
    private double getCPUUsage() {
        try {
            java.lang.management.OperatingSystemMXBean osBean = java.lang.management.ManagementFactory.getOperatingSystemMXBean();
            // Try com.sun extension first
            if (osBean instanceof com.sun.management.OperatingSystemMXBean sunBean) {
                double load = sunBean.getProcessCpuLoad();
                // A negative load means the value is unavailable, so the code falls through to the
                // load average.
                if (load >= 0) return load * 100;
            }
            // Fallback to standard load average / cores
            double sysLoad = osBean.getSystemLoadAverage();
            if (sysLoad >= 0) {
                // A load average of 2.0 on 4 processors gives (2.0 / 4) * 100 = 50%.
                return (sysLoad / osBean.getAvailableProcessors()) * 100;
            }
            return 0.0;
        } catch (Exception e) {
            return 0.0;
        }
    }
}

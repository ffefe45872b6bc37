/*
 * Boots the server mod through Main.boot with player specs as arguments, then checks config
 * handling, sampling, history, commands, permissions, AFK and playtime tracking, payloads and TPS
 * math. Each test starts from deleted config and world directories and a config with a one-second
 * interval and the web server off, and any booted server is stopped afterwards. awaitSample polls
 * the mod's static dataManager through reflection, and run captures the console's output for one
 * command.
 */
package com.quarelix;

import static org.junit.jupiter.api.Assertions.*;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quarelix.config.ServerMonitorConfig;
import com.quarelix.data.ServerDataManager;
import com.quarelix.data.ServerStats;
import com.quarelix.monitor.MetricCollector;
import com.quarelix.network.ServerDataPayload;

import com.mojang.brigadier.CommandDispatcher;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Predicate;
import java.util.stream.Stream;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_2168;
import net.minecraft.class_3222;
import net.minecraft.server.Main;
import net.minecraft.server.MinecraftServer;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The Fabric server mod, started by the stand-in dedicated server as the game starts it. */
class ServerMonitorModTest {
    private static final Path CONFIG = Path.of("config", "servermonitor", "config.json");
    private static final Path DATA = Path.of("config", "servermonitor", "data");
    /**
     * A list that accepts appends while run copies it, since output can arrive during a command.
     */
    private final List<String> out = new CopyOnWriteArrayList<>();
    /**
     * A permission level 4 source whose output lines lose each § and the character after it, so
     * assertions compare plain text.
     */
    private final class_2168 console = new class_2168(4, line -> out.add(line.replaceAll("§.", "")));
    private MinecraftServer server;

    @BeforeEach
    void clean() throws Exception {
        for (String dir : List.of("config", "world")) {
            if (!Files.exists(Path.of(dir))) continue;
            try (Stream<Path> files = Files.walk(Path.of(dir))) {
                // Reverse order puts children before their parents, so every directory is already
                // empty when it is deleted.
                for (Path p : files.sorted(Comparator.reverseOrder()).toList()) Files.delete(p);
            }
        }
        // The one-second interval keeps the awaitSample waits short, and with the web server off
        // no port is bound.
        writeConfig("{\"updateIntervalSeconds\": 1, \"webServerEnabled\": false}");
    }

    @AfterEach
    void stop() {
        // Null when the test booted nothing or already stopped and cleared the server itself.
        if (server != null) server.stop();
    }

    private static void writeConfig(String json) throws Exception {
        Files.createDirectories(CONFIG.getParent());
        Files.writeString(CONFIG, json);
    }

    /** A private field of the target, or a static one of ServerMonitorMod when the target is null. */
    private static Object field(Object target, String name) throws Exception {
        // getDeclaredField looks only at the exact class, not its superclasses.
        Field f = (target == null ? ServerMonitorMod.class : target.getClass()).getDeclaredField(name);
        f.setAccessible(true);
        return f.get(target);
    }

    private static ServerDataManager data() throws Exception {
        return (ServerDataManager) field(null, "dataManager");
    }

    /** Waits for a sample begun after now that passes the test. */
    private static ServerStats awaitSample(Predicate<ServerStats> test) throws Exception {
        // The 50 ms margin skips a sample taken just before the call; the loop polls up to 100
        // times at 50 ms, about 5 seconds.
        long since = System.currentTimeMillis() + 50;
        for (int i = 0; i < 100; i++) {
            ServerStats s = data().getLatest();
            if (s != null && s.timestamp() >= since && test.test(s)) return s;
            Thread.sleep(50);
        }
        throw new AssertionError("no matching sample");
    }

    private List<String> run(class_2168 source, String line) {
        out.clear();
        // Cleared first so the returned copy holds only this command's lines.
        server.runCommand(source, line);
        return new ArrayList<>(out);
    }

    private static ServerStats.PlayerDetail steve(ServerStats s) {
        return s.playerList().stream().filter(p -> p.name().equals("Steve")).findFirst().orElseThrow();
    }

    @Test
    void startUpCompletesConfigPicksLanguageAndReloadsPlaytime() throws Exception {
        // The null entries check that missing layout and alarms are filled with defaults on load.
        writeConfig("{\"language\": \"de\", \"updateIntervalSeconds\": 1, \"webServerEnabled\": false, \"layoutPublic\": null, \"alarms\": null}");
        // Steve's stored day is yesterday: the ticks since its start become yesterday's playtime.
        String uuid = new class_3222("Steve", 0, 0, 0, 0).method_5667().toString();
        Files.createDirectories(DATA);
        Files.writeString(DATA.resolve("playtime_tracker.json"), "{\"" + uuid + "\": {\"date\": \"" + LocalDate.now().minusDays(1)
                + "\", \"startOfDayTicks\": 400, \"yesterdayTicks\": 0, \"lastSeenTotal\": 1000}}");
        Files.createDirectories(Path.of("world", "stats"));
        // Total 2400 minus the stored start of 400 is 2000 ticks, which the assertion below
        // expects as 100, that is, seconds at 20 ticks each.
        Files.writeString(Path.of("world", "stats", uuid + ".json"), "2400");

        server = Main.boot(new String[] {"Steve"});

        JsonObject config = JsonParser.parseString(Files.readString(CONFIG)).getAsJsonObject();
        // Keys absent from the written file are added back with their defaults when the mod
        // starts.
        assertEquals("INSERT_TOKEN_HERE", config.get("discordBotToken").getAsString());
        assertEquals(32, config.getAsJsonArray("layoutPublic").size());
        assertEquals(0, config.getAsJsonArray("alarms").size());
        assertEquals(8080, config.get("webServerPort").getAsInt());

        assertEquals(100, steve(awaitSample(s -> !s.playerList().isEmpty())).playtimeYesterday());
        // The overview header in German shows that the language setting was applied.
        assertTrue(run(console, "servermonitor overview").get(0).contains("Serverübersicht"));
    }

    @Test
    void configWithoutFileIsWrittenWithDefaults() throws Exception {
        // With no file, load must create one with defaults.
        Files.delete(CONFIG);
        ServerMonitorConfig config = ServerMonitorConfig.load();
        assertTrue(Files.readString(CONFIG).contains("\"adminUsername\": \"server\""));
        assertEquals("127.0.0.1", config.webServerHost);
        // Both key sets are sorted so the map's iteration order does not matter.
        assertEquals(List.of("tps", "mspt", "cpu", "ram", "players", "storage").stream().sorted().toList(),
                config.widgetConfigsAdmin.get("custom_graph").keySet().stream().sorted().toList());
    }

    @Test
    void emptyOrMalformedConfigStartsWithDefaults() throws Exception {
        // An empty file and a truncated object both fall back to defaults, so the language de in
        // the broken one is ignored and the file is rewritten.
        for (String json : List.of("", "{ \"language\": \"de\", ")) {
            writeConfig(json);
            ServerMonitorConfig config = ServerMonitorConfig.load();
            assertEquals("en", config.language);
            assertEquals(32, config.layoutAdmin.size());
            assertTrue(Files.readString(CONFIG).contains("\"updateIntervalSeconds\": 5"));
        }
    }

    @Test
    void historyLoadDropsOldSamplesFillsGapsAndIsReadByMinutes() throws Exception {
        writeConfig("{\"updateIntervalSeconds\": 5}");
        long now = System.currentTimeMillis();
        Files.createDirectories(DATA);
        // Samples 25 hours, 10 minutes and 32 seconds old, with TPS 17, 19 and 18 to tell them
        // apart.
        Files.writeString(DATA.resolve("serverdata.json"), ServerMonitorMod.GSON.toJson(
                List.of(stats(now - 25 * 3_600_000L, 17), stats(now - 600_000, 19), stats(now - 32_000, 18))));

        ServerDataManager manager = new ServerDataManager(ServerMonitorConfig.load());

        List<ServerStats> all = manager.getHistory(24 * 60);
        // The 25-hour-old sample is not returned even for a 24-hour window.
        assertEquals(List.of(19.0, 18.0), all.stream().limit(2).map(ServerStats::tps).toList());
        // Zero samples every five seconds after the last one, up to now.
        assertEquals(8, all.size());
        assertTrue(all.stream().skip(2).allMatch(s -> s.tps() == 0 && s.playerList().isEmpty()));
        assertEquals(5_000, all.get(3).timestamp() - all.get(2).timestamp());
        // One minute leaves out only the 10-minute-old sample, so 8 - 1 = 7.
        assertEquals(7, manager.getHistory(1).size());
    }

    private static ServerStats stats(long time, double tps) {
        // Only time and TPS vary; the other values are fixed and not checked.
        return new ServerStats(time, tps, 5, 10, 20, 100, 1000, 30, 30, 100, 1, 20, 60, List.of(), List.of());
    }

    @Test
    void sampleMeasuresServerAndPlayers() throws Exception {
        // A player spec carries the name, a position after @ and a ping after /, and max=7 sets
        // the player limit, as the assertions below show.
        server = Main.boot(new String[] {"Steve@10.5,64,-20.5/35", "max=7"});
        ServerStats s = awaitSample(x -> x.onlinePlayers() == 1);

        assertEquals(20.0, s.tps());
        assertTrue(s.mspt() >= 0 && s.mspt() < 50);
        // ramTotalMB is the maximum heap in MiB, computed the same way here so it matches exactly.
        assertEquals(Runtime.getRuntime().maxMemory() / 1048576.0, s.ramTotalMB());
        assertTrue(s.ramUsagePercent() > 0 && s.storageTotalGB() > 0 && s.cpuLoad() >= 0);
        assertEquals(7, s.maxPlayers());
        ServerStats.PlayerDetail steve = steve(s);
        // 10.5 becomes 10 and -20.5 becomes -21, which matches flooring to block coordinates.
        assertEquals(List.of(35, 10, 64, -21), List.of(steve.ping(), steve.x(), steve.y(), steve.z()));
        assertFalse(steve.isAfk());
        // With no stored history, all of the playtime so far counts as today's.
        assertEquals(steve.playtimeTotal(), steve.playtimeToday());
        assertEquals("ServerMonitor", s.modList().get(0).name());
    }

    @Test
    void stopSavesSamplesAndPlaytime() throws Exception {
        server = Main.boot(new String[] {"Steve"});
        awaitSample(s -> true);
        // Only threads that already existed before stop are considered as ones the mod could leave
        // running.
        java.util.Set<Thread> before = Thread.getAllStackTraces().keySet();
        server.stop();
        server = null;
        // No thread of the mod is left that would keep saving or keep the process alive.
        Predicate<Thread> left = t -> before.contains(t) && !t.isDaemon() && t.getName().startsWith("pool-");
        // Waits up to 40 times 50 ms, 2 seconds, for such threads to end; names starting with
        // pool- are the default names from Executors thread factories.
        for (int i = 0; i < 40 && Thread.getAllStackTraces().keySet().stream().anyMatch(left); i++) Thread.sleep(50);
        assertTrue(Thread.getAllStackTraces().keySet().stream().noneMatch(left));

        // Stopping writes both the samples and the playtime file.
        assertTrue(Files.readString(DATA.resolve("serverdata.json")).contains("\"tps\": 20.0"));
        String uuid = new class_3222("Steve", 0, 0, 0, 0).method_5667().toString();
        assertTrue(Files.readString(DATA.resolve("playtime_tracker.json")).contains(uuid));
    }

    @Test
    void overviewShowsLatestSample() throws Exception {
        server = Main.boot(new String[] {"Steve"});
        awaitSample(s -> s.onlinePlayers() == 1);
        List<String> lines = run(console, "servermonitor overview");
        assertEquals("[ServerMonitor] Server overview", lines.get(0));
        // The second and third lines hold the metrics; only their fixed parts are checked, because
        // values such as CPU and uptime vary.
        assertTrue(lines.get(1).startsWith(" TPS: 20.0 (0.0ms) | CPU: "), lines.get(1));
        assertTrue(lines.get(2).contains("| Players: 1/20 | Uptime: "), lines.get(2));
    }

    @Test
    void singleStatsShowTheirValue() throws Exception {
        server = Main.boot(new String[] {"Steve", "Alex"});
        ServerStats s = awaitSample(x -> x.onlinePlayers() == 2);
        assertEquals(List.of("[ServerMonitor] TPS: 20.00 (MSPT: 0.0ms)"), run(console, "servermonitor tps"));
        assertTrue(run(console, "servermonitor cpu").get(0).matches("\\[ServerMonitor] CPU: \\d+\\.\\d%"));
        // The RAM total is matched against the same sample's value rounded to whole MB.
        assertTrue(run(console, "servermonitor ram").get(0).matches("\\[ServerMonitor] RAM: \\d+\\.\\d% \\(\\d+/" + Math.round(s.ramTotalMB()) + " MB\\)"));
        // Free space is checked against the same sample's total and used values.
        assertTrue(run(console, "servermonitor storage").get(0).endsWith(String.format("(%.1f GB free)", s.storageTotalGB() - s.storageUsedGB())));
        assertEquals(List.of("[ServerMonitor] Players: 2 / 20"), run(console, "servermonitor players"));
        assertTrue(run(console, "servermonitor uptime").get(0).matches("\\[ServerMonitor] Uptime: \\d+s"));
    }

    @Test
    void noDataBeforeFirstSample() throws Exception {
        ServerMonitorConfig config = ServerMonitorConfig.load();
        CommandDispatcher<class_2168> dispatcher = new CommandDispatcher<>();
        // Registered on a bare dispatcher with an empty data manager, so no sample exists.
        ServerMonitorCommands.register(dispatcher, config, new ServerDataManager(config), () -> { });
        for (String cmd : List.of("overview", "tps", "uptime")) {
            out.clear();
            // Each of these commands then returns 0 and prints only the no-data line.
            assertEquals(0, dispatcher.execute("servermonitor " + cmd, console));
            assertEquals(List.of("No data collected yet."), out);
        }
    }

    @Test
    void intervalReschedulesAndIsSavedWithinBounds() throws Exception {
        server = Main.boot(new String[0]);
        assertEquals(List.of("Update interval set to 2 seconds."), run(console, "servermonitor interval 2"));
        assertTrue(Files.readString(CONFIG).contains("\"updateIntervalSeconds\": 2"));
        long first = awaitSample(s -> true).timestamp();
        long second = awaitSample(s -> s.timestamp() > first).timestamp();
        // Consecutive samples must be 2000 ms apart within 150 ms, which shows the schedule
        // changed and not just the saved value.
        assertEquals(2000, second - first, 150);

        // Out-of-range values are refused by the argument parser with bounds 1 and 600, and the
        // saved interval stays 2.
        assertEquals(List.of("Integer must not be less than 1, found 0"), run(console, "servermonitor interval 0"));
        assertEquals(List.of("Integer must not be more than 600, found 601"), run(console, "servermonitor interval 601"));
        assertTrue(Files.readString(CONFIG).contains("\"updateIntervalSeconds\": 2"));
        // A level-1 source does not see the command at all.
        assertTrue(run(new class_2168(1, out::add), "servermonitor interval 5").get(0).startsWith("Unknown or incomplete command"));
    }

    @Test
    void featureOpenedLetsPlayersBelowLevelTwoInAndUnknownIsRefused() throws Exception {
        server = Main.boot(new String[0]);
        awaitSample(s -> true);
        class_2168 player = new class_2168(0, line -> out.add(line.replaceAll("§.", "")));
        // Level 0 cannot use tps while it is admin-only.
        assertTrue(run(player, "servermonitor tps").get(0).startsWith("Unknown or incomplete command"));

        assertEquals(List.of("Feature 'tps' is now public."), run(console, "servermonitor config tps open"));
        assertTrue(Files.readString(CONFIG).contains("\"tpsAdminOnly\": false"));
        // Opening tps affects only tps; cpu and the config command stay closed to the player.
        assertTrue(run(player, "servermonitor tps").get(0).startsWith("[ServerMonitor] TPS: "));
        assertTrue(run(player, "servermonitor cpu").get(0).startsWith("Unknown or incomplete command"));
        assertTrue(run(player, "servermonitor config tps priv").get(0).startsWith("Unknown or incomplete command"));

        assertEquals(List.of("Feature 'tps' is now admin only."), run(console, "servermonitor config tps priv"));
        // An unknown feature name gets a message instead of a change.
        assertEquals(List.of("Unknown feature: foo"), run(console, "servermonitor config foo open"));
    }

    @Test
    void joinAndLeaveTrackSessionAfkAndPlaytime() throws Exception {
        server = Main.boot(new String[0]);
        class_3222 steve = new class_3222("Steve", 1, 64, 1, 0);
        server.join(steve);
        assertFalse(steve(awaitSample(s -> s.onlinePlayers() == 1)).isAfk());

        // Idle for over a minute: the last move is set back instead of waiting.
        Map<?, ?> afk = (Map<?, ?>) field(field(null, "metricCollector"), "afkStates");
        // The collector's afkStates map is keyed by player UUID; moving the entry's lastMoveTime
        // back 61 seconds makes the next sample see over a minute of idling.
        Object state = afk.get(steve.method_5667());
        Field lastMove = state.getClass().getDeclaredField("lastMoveTime");
        lastMove.setAccessible(true);
        lastMove.setLong(state, System.currentTimeMillis() - 61_000);
        assertTrue(steve(awaitSample(s -> true)).isAfk());
        // A 0.04-block move keeps the player AFK; the one-block move below clears it.
        steve.setPos(1, 64, 1.04);
        assertTrue(steve(awaitSample(s -> true)).isAfk());
        steve.setPos(1, 64, 2);
        assertFalse(steve(awaitSample(s -> true)).isAfk());

        // The pause gives the first session more than a second, so after rejoining the new session
        // is shorter than the total.
        Thread.sleep(1100);
        server.disconnect(steve);
        // Leaving removes the player's AFK state.
        assertNull(afk.get(steve.method_5667()));
        assertEquals(0, awaitSample(s -> true).onlinePlayers());
        server.join(steve);
        ServerStats.PlayerDetail rejoined = steve(awaitSample(s -> s.onlinePlayers() == 1));
        assertTrue(rejoined.playtimeSession() < rejoined.playtimeTotal(), rejoined.toString());
    }

    @Test
    void eachSampleIsSentToPlayersAsPayload() throws Exception {
        List<ServerDataPayload> received = new CopyOnWriteArrayList<>();
        server = Main.boot(new String[0]);
        ClientPlayNetworking.registerGlobalReceiver(ServerDataPayload.TYPE, (payload, context) -> received.add(payload));
        class_3222 player = new class_3222("Player", 0, 64, 0, 0);
        // field_13987.client is set to ClientPlayNetworking::receive so payloads sent to this
        // player reach the receiver registered above.
        player.field_13987.client = ClientPlayNetworking::receive;
        server.join(player);

        awaitSample(x -> !received.isEmpty());
        ServerDataPayload first = received.get(0);
        // The first payload must equal one built from the tps, RAM and CPU of a sample from the
        // last minute.
        assertTrue(data().getHistory(1).stream().anyMatch(x -> new ServerDataPayload(x.tps(), x.ramUsagePercent(), x.cpuLoad()).equals(first)));
    }

    @Test
    void tpsFromTickTimesIsCappedAtTwenty() throws Exception {
        ServerMonitorConfig config = ServerMonitorConfig.load();
        ServerDataManager manager = new ServerDataManager(config);
        MinecraftServer idle = new MinecraftServer(20);
        // Built directly, so collect can be called by hand without the timed schedule.
        MetricCollector collector = new MetricCollector(idle, manager, new com.quarelix.data.PlaytimeTracker(), null);

        // 100,000,000 ns per tick is 100 ms, so mspt is 100 and TPS is 1000 / 100 = 10.
        java.util.Arrays.fill(idle.getTickTimes(), 100_000_000L);
        collector.collect();
        assertEquals(10.0, manager.getLatest().tps(), 1e-9);
        assertEquals(100.0, manager.getLatest().mspt(), 1e-9);

        // 40 ms ticks would give 1000 / 40 = 25, which is capped to 20.
        java.util.Arrays.fill(idle.getTickTimes(), 40_000_000L);
        collector.collect();
        assertEquals(20.0, manager.getLatest().tps());
        assertEquals(40.0, manager.getLatest().mspt(), 1e-9);
    }
}

/*
 * Boots one Paper server for the whole class with two online players, a zombie, two operators and
 * a limit of 10, then runs plugin commands through Bukkit's CommandMap and checks the plain-text
 * lines sent back. Every test goes through run, which builds a sender whose permission answer the
 * test picks and collects each message it receives. Expected values come from the same JVM at
 * check time, such as heap size, cores, disk space and uptime. Server state is shared by all
 * tests, so resetMax puts the player limit back before each one.
 */
package com.quarelix;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.lang.management.ManagementFactory;
import java.util.ArrayList;
import java.util.List;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;
import org.bukkit.craftbukkit.Main;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The Paper plug-in, enabled by the stand-in Paper server; commands dispatched through its CommandMap. */
class ServerMonitorPluginTest {

    @BeforeAll
    static void boot() throws Exception {
        // Each player entry carries a world, a block position and a last number that the network
        // test averages; Notch is an operator but not among the players, so ops lists two names
        // while players counts only Steve and Alex.
        Main.boot(new String[] {"player:Steve@world:10,64,-20:35", "player:Alex@world_nether:300,60,300:15",
                "entity:zombie@world:300,60,300", "op:Steve", "op:Notch", "max:10"});
    }

    @BeforeEach
    void resetMax() {
        // setmaxplayers raises the limit to 50, so without this reset getmaxplayers would see 50
        // or 10 depending on test order.
        Bukkit.setMaxPlayers(10);
    }

    /** The plain lines a sender gets for a command line. */
    private static List<String> run(boolean permitted, String line) {
        List<String> lines = new ArrayList<>();
        CommandSender sender = new CommandSender() {
            public void sendMessage(Component message) { lines.add(PlainTextComponentSerializer.plainText().serialize(message)); }
            public boolean hasPermission(String permission) { return permitted; }
            public String getName() { return "tester"; }
        };
        Bukkit.getCommandMap().dispatch(sender, line);
        return lines;
    }

    private static List<String> run(String line) {
        return run(true, line);
    }

    private static long number(String line) {
        // Keeps only digits and minus signs, so "Used: 512 MB" gives 512, while a decimal such as
        // 12.50 would turn into 1250.
        return Long.parseLong(line.replaceAll("[^0-9-]", ""));
    }

    @Test
    void memoryReportsHeapInMegabytes() {
        List<String> lines = run("memory");
        assertTrue(lines.get(0).contains(" MEMORY "));
        // Max is the heap limit truncated to whole megabytes; the next check requires the fourth
        // line to equal the sum of the second and third.
        assertEquals("Max: " + Runtime.getRuntime().maxMemory() / (1024 * 1024) + " MB", lines.get(4));
        assertEquals(number(lines.get(3)), number(lines.get(1)) + number(lines.get(2)));
        assertTrue(lines.get(5).matches("Use: \\d+\\.\\d\\d%"));
    }

    @Test
    void cpuReportsCoresAndLoads() {
        List<String> lines = run("cpu");
        assertEquals("Cores: " + Runtime.getRuntime().availableProcessors(), lines.get(1));
        assertTrue(lines.get(2).startsWith("Process load: ") && lines.get(3).startsWith("System load average: "));
    }

    @Test
    void infoReportsServerJavaAndSystem() {
        List<String> lines = run("info");
        assertEquals("Server: Paper " + Bukkit.getVersion(), lines.get(1));
        assertTrue(lines.get(2).startsWith("Java: " + System.getProperty("java.version")));
        assertTrue(lines.get(3).startsWith("OS: " + System.getProperty("os.name")));
    }

    @Test
    void diskReportsRootSpace() {
        // Long division truncates, so a root of 537,000,000,000 bytes prints as 500 GB.
        assertEquals("Total: " + new File("/").getTotalSpace() / (1024L * 1024 * 1024) + " GB", run("disk").get(1));
    }

    @Test
    void tpsReportsThreeWindows() {
        List<String> lines = run("tps");
        for (int i = 0; i < 3; i++) {
            // Each line reads "label: value", so splitting on colon-space yields the window name
            // and a TPS figure that must be above 10 and at most 20.
            String[] parts = lines.get(i + 1).split(": ");
            assertEquals(List.of("1m", "5m", "15m").get(i), parts[0]);
            double tps = Double.parseDouble(parts[1]);
            assertTrue(tps > 10 && tps <= 20, lines.toString());
        }
    }

    @Test
    void threadsReportsCounts() {
        List<String> lines = run("threads");
        // Thread counts are checked only by their relations: the second line is at least the
        // third, the fourth at least the second minus 2, and the third at least 2.
        assertTrue(number(lines.get(1)) >= number(lines.get(2)));
        assertTrue(number(lines.get(3)) >= number(lines.get(1)) - 2);
        assertTrue(number(lines.get(2)) >= 2);
    }

    @Test
    void uptimeSinceJvmStart() {
        // Days and hours are expected to be zero, so this holds only while the JVM has run for
        // under an hour.
        long minutes = ManagementFactory.getRuntimeMXBean().getUptime() / 60_000;
        assertEquals("Time: 0d 0h " + minutes + "m", run("uptime").get(1));
    }

    @Test
    void chunksWhereEntitiesStand() {
        // Chunks are 16 blocks wide, so Steve at 10,-20 and the zombie at 300,300 occupy two
        // different chunks in world, and Alex one in the nether, 3 in all.
        assertEquals(List.of("world: 2 chunks", "world_nether: 1 chunks", "Total loaded chunks: 3"), run("chunks"));
    }

    @Test
    void playersByWorldAndArea() {
        List<String> lines = run("players");
        assertEquals("Online players: 2", lines.get(0));
        // Areas are 200-block squares with floored corners: x 10 gives 0, z -20 gives -200, and
        // 300 gives 200.
        assertTrue(lines.containsAll(List.of("- world: 1", "- world_nether: 1", "- world (0,-200): 1", "- world_nether (200,200): 1")));
        assertEquals(List.of("You have no permission."), run(false, "players"));
    }

    @Test
    void entitiesOfNamedOrOwnWorld() {
        List<String> lines = run("entities world");
        assertEquals(List.of("Entities in world: 2", "Top areas (approx):"), lines.subList(0, 2));
        assertTrue(lines.containsAll(List.of("- (0,-200): 1", "- (200,200): 1")));
        // World names must match exactly, and with no argument only the usage line is sent.
        assertEquals(List.of("World not found."), run("entities nether"));
        assertEquals(List.of("Usage: /entities <world>"), run("entities"));
        assertEquals(List.of("You have no permission."), run(false, "entities world"));
    }

    @Test
    void opsListsOperators() {
        assertEquals(List.of("Operators: 2", "- Steve", "- Notch"), run("ops"));
    }

    @Test
    void networkInfoAddressAndAveragePing() {
        List<String> lines = run("networkinfo");
        // The average covers the two online players: (35 + 15) / 2 = 25 ms.
        assertEquals(List.of("Address: *:25565", "Average ping: 25 ms (2 players)"), lines.subList(1, 3));
    }

    @Test
    void gcFreesMemoryWithPermission() {
        List<String> lines = run("gc");
        // The freed amount must equal the second line minus the third.
        assertEquals(number(lines.get(3)), number(lines.get(1)) - number(lines.get(2)));
        assertEquals(List.of("You have no permission."), run(false, "gc"));
    }

    @Test
    void healthCheckStateIsWorstBand() {
        List<String> lines = run("healthcheck");
        // The five lines after the header carry these labels in this order.
        assertEquals(List.of("TPS", "Memory", "CPU", "Disk", "Overall"), lines.subList(1, 6).stream().map(l -> l.split(":")[0]).toList());
        double tps = Double.parseDouble(lines.get(1).split(": ")[1]);
        double cpu = Double.parseDouble(lines.get(3).split(": ")[1].replace("%", ""));
        double disk = Double.parseDouble(lines.get(4).split(": ")[1].replace("%", ""));
        // Overall takes the worst band across TPS, CPU and disk, with memory playing no part; for
        // example TPS 19.8, CPU 65% and disk 40% give WARNING because of the CPU.
        String expected = tps < 15 || cpu >= 85 || disk >= 85 ? "CRITICAL" : tps < 18 || cpu >= 60 || disk >= 70 ? "WARNING" : "HEALTHY";
        assertEquals("Overall: " + expected, lines.get(5));
    }

    @Test
    void setMaxPlayersChangesMaximumOnlyForValidNumbers() {
        // The reply shows the old and new limits; the refused calls that follow must leave the
        // limit at 50.
        assertEquals(List.of("Max players: 10 → 50"), run("setmaxplayers 50"));
        assertEquals(50, Bukkit.getMaxPlayers());
        assertEquals(List.of("Usage: /setmaxplayers <number>"), run("setmaxplayers"));
        assertEquals(List.of("Not a number: ten"), run("setmaxplayers ten"));
        assertEquals(List.of("The maximum must be at least 1."), run("setmaxplayers 0"));
        assertEquals(List.of("You have no permission."), run(false, "setmaxplayers 5"));
        assertEquals(50, Bukkit.getMaxPlayers());
    }

    @Test
    void getMaxPlayersShowsCapacity() {
        // Two online out of 10 leaves 8 free slots and 2 / 10 = 20.0% full.
        assertEquals(List.of("Online: 2", "Max: 10", "Free slots: 8", "Full: 20.0%"), run("getmaxplayers").subList(1, 5));
    }

    @Test
    void helpListsCommands() {
        List<String> lines = run("help servermonitor");
        assertEquals("Server Monitor Commands", lines.get(1));
        // The full help is 19 lines, while help without the plugin name prints only its usage.
        assertEquals(19, lines.size());
        assertTrue(lines.contains("/setmaxplayers <number> - Changes max players"));
        assertEquals(List.of("Usage: /help"), run("help"));
    }
}

/*
 * Holds the mod's settings as public fields that Gson reads from and writes to a pretty-printed
 * JSON file, and names in DATA_DIR the folder the data classes store into. The constructor fills
 * in default layouts, widget flags and colours, and Gson then overwrites them with whatever the
 * file holds. load then replaces null collections, calls ensureDefaults again to add missing
 * entries, and saves the merged result back. Changes made through setCommandAdminOnly reach disk
 * at once; other field changes persist only when save is called.
 */
package com.quarelix.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.quarelix.ServerMonitorMod;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ServerMonitorConfig {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final Path CONFIG_PATH = Paths.get("config", "servermonitor", "config.json");
    /**
     * PlaytimeTracker and ServerDataManager both keep their JSON files here, and the
     * ServerDataManager constructor is what creates the folder.
     */
    public static final Path DATA_DIR = Paths.get("config", "servermonitor", "data");

    // --- CORE SETTINGS ---
    public String language = "en";
    public boolean webServerEnabled = true;
    public int webServerPort = 8080;
    public String webServerHost = "127.0.0.1";
    public String adminUsername = "server";
    public String adminPassword = "monitor";
    public int sessionTimeoutMinutes = 30; // Sicherheit: Timeout für die Sitzung
    /**
     * ServerDataManager also uses this as the spacing of the zeroed samples it inserts for time
     * with no recording, so changing it changes how many are inserted after a restart.
     */
    public int updateIntervalSeconds = 5;

    // --- DISCORD SETTINGS ---
    public boolean discordBotEnabled = false;
    public String discordBotToken = "INSERT_TOKEN_HERE";
    public List<AlarmConfig> alarms = new ArrayList<>();

    /**
     * One alarm rule from the alarms list; because lastTriggered is transient, it is 0 again after
     * every load.
     */
    public static class AlarmConfig {
        public String channelId;
        public String roleId;
        public String sensorType;
        public double threshold;
        public boolean triggerAbove; // true = wenn Wert höher, false = wenn Wert niedriger
        public transient long lastTriggered = 0; // Zeitpunkt der letzten Auslösung, wird nicht gespeichert
    }

    // --- COMMAND PERMISSIONS ---
    public boolean overviewAdminOnly = true;
    public boolean tpsAdminOnly = true;
    public boolean cpuAdminOnly = true;
    public boolean ramAdminOnly = true;
    public boolean storageAdminOnly = true;
    public boolean playersAdminOnly = true;
    public boolean uptimeAdminOnly = true;

    // --- DASHBOARD LAYOUT (32 Widgets) ---
    public List<String> layoutPublic = new ArrayList<>();
    /**
     * Widget ids by slot; ensureDefaults pads only an empty list to 32 entries, so a non-empty
     * list read from the file keeps whatever length it has.
     */
    public List<String> layoutAdmin = new ArrayList<>();

    // Custom Graph Config (Multi-Sensor)
    public Map<String, Map<String, Boolean>> widgetConfigsAdmin = new HashMap<>();
    public Map<String, Map<String, Boolean>> widgetConfigsPublic = new HashMap<>();

    // UI Farbschema
    public Map<String, String> colorConfigs = new HashMap<>();

    /**
     * Gson calls this no-argument constructor before it fills fields, so defaults set here survive
     * only where the file has no value.
     */
    public ServerMonitorConfig() {
        ensureDefaults();
    }

    /**
     * Only adds what is missing and leaves existing layouts, flags and colours alone; its isEmpty
     * and containsKey calls need non-null collections, which load guarantees first.
     */
    private void ensureDefaults() {
        // Default Admin Layout
        if (layoutAdmin.isEmpty()) {
            // Eight widgets followed by 24 "empty" slots make a 32-slot grid.
            layoutAdmin.add("tps_card"); layoutAdmin.add("cpu_card"); layoutAdmin.add("ram_card"); layoutAdmin.add("players_card"); layoutAdmin.add("uptime_card"); layoutAdmin.add("custom_graph"); layoutAdmin.add("storage_pie"); layoutAdmin.add("mod_list_2x2");
            while(layoutAdmin.size() < 32) layoutAdmin.add("empty");
        }
        // Default Public Layout
        if (layoutPublic.isEmpty()) {
            // Seven entries, one of them an explicit "empty", then 25 more "empty" slots.
            layoutPublic.add("tps_card"); layoutPublic.add("players_card"); layoutPublic.add("uptime_card"); layoutPublic.add("empty"); layoutPublic.add("tps_graph"); layoutPublic.add("players_graph"); layoutPublic.add("player_list_2x1");
            while(layoutPublic.size() < 32) layoutPublic.add("empty");
        }

        // Initialisiere Multi-Select Configs
        fillWidgetDefaults(widgetConfigsAdmin);
        fillWidgetDefaults(widgetConfigsPublic);

        // Default Colors
        if (colorConfigs.isEmpty()) {
            colorConfigs.put("tps", "#6366f1");
            colorConfigs.put("mspt", "#ec4899");
            colorConfigs.put("cpu", "#f59e0b");
            colorConfigs.put("ram", "#10b981");
            colorConfigs.put("storage", "#8b5cf6");
            colorConfigs.put("players", "#ef4444");
            colorConfigs.put("uptime", "#06b6d4");
        } else {
            // Keeps colours the user already set and adds only absent keys, so a file listing just
            // "tps" ends up with that colour plus the other six defaults.
            colorConfigs.putIfAbsent("tps", "#6366f1");
            colorConfigs.putIfAbsent("mspt", "#ec4899");
            colorConfigs.putIfAbsent("cpu", "#f59e0b");
            colorConfigs.putIfAbsent("ram", "#10b981");
            colorConfigs.putIfAbsent("storage", "#8b5cf6");
            colorConfigs.putIfAbsent("players", "#ef4444");
            colorConfigs.putIfAbsent("uptime", "#06b6d4");
        }

        if (alarms == null) alarms = new ArrayList<>();
    }

    /**
     * A missing widget entry gets a copy of its defaults, while an existing one only gains the
     * option keys it lacks, so options saved as false stay false.
     */
    private void fillWidgetDefaults(Map<String, Map<String, Boolean>> targetMap) {
        // Default für Multi-Sensor Graph (Standard: an)
        Map<String, Boolean> graphDefaults = new HashMap<>();
        graphDefaults.put("tps", true); graphDefaults.put("mspt", true); graphDefaults.put("cpu", true); graphDefaults.put("ram", true); graphDefaults.put("players", true); graphDefaults.put("storage", true);

        // Default für Player List
        Map<String, Boolean> listDefaults = new HashMap<>();
        listDefaults.put("showAfk", true); listDefaults.put("showPos", true); listDefaults.put("showTime", true);
        listDefaults.put("showSearch", true);

        if (!targetMap.containsKey("custom_graph")) {
            targetMap.put("custom_graph", new HashMap<>(graphDefaults));
        } else {
            Map<String, Boolean> cur = targetMap.get("custom_graph");
            for (Map.Entry<String, Boolean> e : graphDefaults.entrySet()) cur.putIfAbsent(e.getKey(), e.getValue());
        }

        if (!targetMap.containsKey("player_list")) {
            targetMap.put("player_list", new HashMap<>(listDefaults));
        } else {
            Map<String, Boolean> cur = targetMap.get("player_list");
            for (Map.Entry<String, Boolean> e : listDefaults.entrySet()) cur.putIfAbsent(e.getKey(), e.getValue());
        }

        // Default für Mod List
        if (!targetMap.containsKey("mod_list")) {
            Map<String, Boolean> modDefaults = new HashMap<>();
            modDefaults.put("showSearch", true);
            targetMap.put("mod_list", modDefaults);
        } else {
            targetMap.get("mod_list").putIfAbsent("showSearch", true);
        }
    }

    /**
     * Returns a usable config on every path: if the file is missing, unreadable or malformed, the
     * error is logged and a fresh default config is returned.
     */
    public static ServerMonitorConfig load() {
        ServerMonitorConfig config = null;
        try {
            if (Files.exists(CONFIG_PATH)) {
                // Files.readString throws IOException on read errors, and Gson throws
                // JsonParseException on malformed JSON; the catch below handles both.
                config = GSON.fromJson(Files.readString(CONFIG_PATH), ServerMonitorConfig.class);
                // An empty file parses to null and is filled with defaults.
                if (config == null) config = new ServerMonitorConfig();
                // A field written as null in the JSON comes back null, and these replacements have
                // to run before ensureDefaults calls isEmpty and containsKey on it.
                if (config.layoutAdmin == null) config.layoutAdmin = new ArrayList<>();
                if (config.layoutPublic == null) config.layoutPublic = new ArrayList<>();
                if (config.widgetConfigsAdmin == null) config.widgetConfigsAdmin = new HashMap<>();
                if (config.widgetConfigsPublic == null) config.widgetConfigsPublic = new HashMap<>();
                if (config.colorConfigs == null) config.colorConfigs = new HashMap<>();
                if (config.alarms == null) config.alarms = new ArrayList<>();
                config.ensureDefaults();
                // Writing the merged config back puts every default key into the file.
                config.save();
                // This runs after save, so the fallback applies to the returned object only.
                if (config.language == null) config.language = "en";
                return config;
            }
        } catch (IOException | JsonParseException e) { ServerMonitorMod.LOGGER.error("Failed to load config", e); }
        // Reached when no file exists or reading or parsing it failed; in the latter case the
        // existing file is overwritten with defaults.
        config = new ServerMonitorConfig();
        config.save();
        return config;
    }

    /**
     * Creates config/servermonitor if needed and overwrites the whole file; an IOException is
     * logged and not rethrown, so callers cannot tell whether the write succeeded.
     */
    public void save() {
        try {
            Files.createDirectories(CONFIG_PATH.getParent());
            Files.writeString(CONFIG_PATH, GSON.toJson(this));
        } catch (IOException e) { ServerMonitorMod.LOGGER.error("Failed to save config", e); }
    }

    /**
     * Matching ignores case; any name other than the seven known commands counts as admin-only,
     * and a null name throws from toLowerCase.
     */
    public boolean isCommandAdminOnly(String commandName) {
        return switch (commandName.toLowerCase()) {
            case "overview" -> overviewAdminOnly; case "tps" -> tpsAdminOnly; case "cpu" -> cpuAdminOnly;
            case "ram" -> ramAdminOnly; case "storage" -> storageAdminOnly; case "players" -> playersAdminOnly;
            case "uptime" -> uptimeAdminOnly; default -> true;
        };
    }

    /**
     * An unknown name changes no field, but the config is still saved.
     */
    public void setCommandAdminOnly(String commandName, boolean adminOnly) {
        switch (commandName.toLowerCase()) {
            case "overview" -> overviewAdminOnly = adminOnly; case "tps" -> tpsAdminOnly = adminOnly; case "cpu" -> cpuAdminOnly = adminOnly;
            case "ram" -> ramAdminOnly = adminOnly; case "storage" -> storageAdminOnly = adminOnly; case "players" -> playersAdminOnly = adminOnly;
            case "uptime" -> uptimeAdminOnly = adminOnly;
        }
        save();
    }
}

/*
 * Records per-player day markers over a cumulative tick counter, so playtime for the current and
 * previous day can be worked out from it. Entries sit in a concurrent map keyed by UUID, are read
 * from the data folder on construction, and are written back only when save is called.
 */
package com.quarelix.data;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quarelix.ServerMonitorMod;
import com.quarelix.config.ServerMonitorConfig;

import java.io.Reader;
import java.io.Writer;
import java.lang.reflect.Type;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_3222;
import net.minecraft.class_3468;

public class PlaytimeTracker {
    private static final Path FILE = ServerMonitorConfig.DATA_DIR.resolve("playtime_tracker.json");
    private static final Gson GSON = new Gson();

    private final Map<UUID, DailyStats> data = new ConcurrentHashMap<>();

    public static class DailyStats {
        public String date;              // Datum im ISO-Format (yyyy-MM-dd)
        public long startOfDayTicks;     // Ticks beim ersten Update des Tages
        public long yesterdayTicks;      // Ticks gestern
        public long lastSeenTotal;       // Ticks beim letzten Update
    }

    public PlaytimeTracker() {
        // Only reads; a missing or unreadable file leaves the map empty.
        if (Files.exists(FILE)) {
            try (Reader reader = Files.newBufferedReader(FILE)) {
                Type type = new TypeToken<ConcurrentHashMap<UUID, DailyStats>>(){}.getType();
                Map<UUID, DailyStats> loaded = GSON.fromJson(reader, type);
                if (loaded != null) data.putAll(loaded);
            } catch (Exception e) { ServerMonitorMod.LOGGER.error("Failed to load playtime tracker", e); }
        }
    }

    public void save() {
        // Every exception is discarded, a missing data folder included, so a failed save leaves no
        // log entry.
        try (Writer writer = Files.newBufferedWriter(FILE)) {
            GSON.toJson(data, writer);
        } catch (Exception ignored) {}
    }

    public void updatePlayer(class_3222 player) {
        UUID id = player.method_5667();
        long currentTotal = player.method_14248().method_15025(class_3468.field_15419.method_14956(class_3468.field_15417));
        String today = LocalDate.now().toString();

        // compute runs atomically per key, so updates for one player cannot interleave.
        data.compute(id, (k, stats) -> {
            if (stats == null) {
                stats = new DailyStats();
                stats.date = today;
                stats.startOfDayTicks = currentTotal;
                stats.yesterdayTicks = 0;
                stats.lastSeenTotal = currentTotal;
                return stats;
            }

            // On the first update of a new day, the counter gain since the stored day's start
            // becomes yesterdayTicks: a start of 1000 and a reading of 73000 give 72000, and the
            // start moves to 73000.
            if (!stats.date.equals(today)) { // Neuer Tag!
                stats.yesterdayTicks = currentTotal - stats.startOfDayTicks;
                stats.date = today;
                stats.startOfDayTicks = currentTotal;
            }
            stats.lastSeenTotal = currentTotal;
            return stats;
        });
    }

    public DailyStats getStats(UUID id) {
        // An unknown id gets a fresh DailyStats with a null date and zero counts, and it is not
        // stored.
        return data.getOrDefault(id, new DailyStats());
    }
}

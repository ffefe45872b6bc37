/*
 * Keeps a time-ordered, in-memory history of ServerStats samples capped at 20000, fed through
 * addStat and read back either by time window or as the latest sample. On construction it creates
 * the data folder, reloads samples less than a day old, and pads the gap up to now with zeroed
 * samples spaced by the configured update interval. saveData writes only the newest 2000 samples
 * back.
 */
package com.quarelix.data;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.quarelix.ServerMonitorMod;
import com.quarelix.config.ServerMonitorConfig;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.lang.reflect.Type;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedDeque;
import java.util.stream.Collectors;

public class ServerDataManager {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final Path DATA_FILE = ServerMonitorConfig.DATA_DIR.resolve("serverdata.json");
    private static final int MAX_HISTORY_SIZE = 20000;

    private final Deque<ServerStats> history = new ConcurrentLinkedDeque<>();
    private final ServerMonitorConfig config;

    public ServerDataManager(ServerMonitorConfig config) {
        this.config = config;
        try {
            Files.createDirectories(ServerMonitorConfig.DATA_DIR);
            loadData();
        } catch (IOException e) { ServerMonitorMod.LOGGER.error("Failed to initialize data directory", e); }
    }

    public void addStat(ServerStats stat) {
        history.add(stat);
        // Trimming removes from the front, so the oldest samples go first.
        trimHistory();
    }

    private void trimHistory() {
        while (history.size() > MAX_HISTORY_SIZE) history.pollFirst();
    }

    public List<ServerStats> getHistory(int minutes) {
        // For example, minutes = 60 puts the cutoff 3,600,000 ms before now; the filter walks the
        // whole deque.
        long threshold = System.currentTimeMillis() - minutes * 60 * 1000L;
        return history.stream().filter(s -> s.timestamp() >= threshold).collect(Collectors.toList());
    }

    /**
     * Null while no sample exists.
     */
    public ServerStats getLatest() { return history.peekLast(); }

    public synchronized void saveData() {
        try (Writer writer = Files.newBufferedWriter(DATA_FILE)) {
            // Keeps only the newest 2000 samples: with 5000 in the deque, the first 3000 are
            // skipped.
            List<ServerStats> snapshot = history.stream().skip(Math.max(0, history.size() - 2000)).collect(Collectors.toList());
            GSON.toJson(snapshot, writer);
        } catch (IOException e) { ServerMonitorMod.LOGGER.error("Failed to save server data", e); }
    }

    private void loadData() {
        if (!Files.exists(DATA_FILE)) return;
        try (Reader reader = Files.newBufferedReader(DATA_FILE)) {
            Type listType = new TypeToken<ArrayList<ServerStats>>(){}.getType();
            List<ServerStats> loaded = GSON.fromJson(reader, listType);
            if (loaded != null) {
                // Samples older than 24 hours are dropped during loading.
                long threshold = System.currentTimeMillis() - (24 * 60 * 60 * 1000L);
                for (ServerStats s : loaded) {
                    if (s.timestamp() > threshold) history.add(s);
                }
                fillOfflineGaps();
            }
        } catch (Exception e) { ServerMonitorMod.LOGGER.error("Failed to load existing data", e); }
    }

    private void fillOfflineGaps() {
        ServerStats lastKnown = history.peekLast();
        if (lastKnown == null) return;
        long now = System.currentTimeMillis();
        long lastTime = lastKnown.timestamp();
        long intervalMillis = config.updateIntervalSeconds * 1000L;

        // Only a gap longer than two intervals gets padded; with a 5 s interval and a last sample
        // 60 s old, zeroed samples land at +5 s through +55 s, 11 in all.
        if (now - lastTime > intervalMillis * 2) {
            long fillTime = lastTime + intervalMillis;
            int addedCount = 0;
            // The addedCount bound stops the loop after at most 20001 insertions, however long the
            // gap is.
            while (fillTime < now && addedCount <= MAX_HISTORY_SIZE) {
                // All metrics are zero and the lists are empty, marking time with no recording.
                ServerStats offlineStat = new ServerStats(fillTime, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, Collections.emptyList(), Collections.emptyList());
                history.add(offlineStat);
                if (history.size() > MAX_HISTORY_SIZE) history.pollFirst();
                fillTime += intervalMillis;
                addedCount++;
            }
        }
    }
}

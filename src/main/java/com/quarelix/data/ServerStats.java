/*
 * One immutable snapshot of server metrics taken at timestamp, with per-player and per-mod details
 * held as nested records.
 */
package com.quarelix.data;

import java.util.List;

public record ServerStats(
        long timestamp,
        double tps,
        double mspt,
        double cpuLoad,
        double ramUsagePercent,
        double ramUsedMB,
        double ramTotalMB,
        double storageUsagePercent,
        double storageUsedGB,
        double storageTotalGB,
        int onlinePlayers,
        int maxPlayers,
        long uptimeSeconds,
        List<PlayerDetail> playerList,
        List<ModDetail> modList
) {
    /**
     * One online player's ping, integer coordinates, playtime figures and AFK flag.
     */
    public record PlayerDetail(String name, int ping, int x, int y, int z, long playtimeTotal, long playtimeSession, long playtimeToday, long playtimeYesterday, boolean isAfk) {}

    // Kurze Mod-Info: Name, Version, Beschreibung
    public record ModDetail(String name, String version, String description) {}
}

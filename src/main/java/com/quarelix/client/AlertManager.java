package com.quarelix.client;

import com.quarelix.client.overlay.AlertOverlay;

/**
 * Prüft auf jede Serverdaten-Aktualisierung, ob ein Schwellenwert verletzt
 * wurde, und erzeugt dann einen Warnhinweis als Pop-Up.
 *
 * Ein separater Cooldown je Warnungsart verhindert, dass bei jeder
 * Aktualisierung von TPS/RAM/CPU eine neue Warnung ausgelöst wird,
 * solange der Wert anhaltend unter/über der Schwelle liegt.
 */
public final class AlertManager {

    /** Mindestabstand zwischen zwei Warnungen derselben Art. */
    private static final long COOLDOWN_MS = 30_000L;

    /**
     * One timestamp per alert type, so a TPS alert never delays a RAM or CPU alert. Starting at 0
     * lets the first breach alert at once, because the current epoch time is far past the
     * cooldown.
     */
    private static long lastTpsWarning = 0;
    private static long lastRamWarning = 0;
    private static long lastCpuWarning = 0;

    private AlertManager() {
    }

    public static void check() {
        long now = System.currentTimeMillis();

        // Thresholds are read again on every call, so a saved change takes effect from the next
        // packet.
        double minTps = ClientConfig.MIN_TPS.get();
        double maxRam = ClientConfig.MAX_RAM.get();
        double maxCpu = ClientConfig.MAX_CPU.get();

        // The comparison is strict, so a TPS value exactly equal to minTps raises nothing.
        if (ClientData.tps < minTps && now - lastTpsWarning >= COOLDOWN_MS) {
            // Example: an alert at 1000 ms blocks further TPS alerts until 31000 ms, even if the
            // value recovers and drops again in between.
            lastTpsWarning = now;
            AlertOverlay.push(
                AlertType.TPS,
                String.format("WARNUNG: Server-TPS niedrig (%.1f / min. %.1f)", ClientData.tps, minTps));
        }

        if (ClientData.ramPercent > maxRam && now - lastRamWarning >= COOLDOWN_MS) {
            lastRamWarning = now;
            AlertOverlay.push(
                AlertType.RAM,
                String.format("WARNUNG: RAM-Auslastung hoch (%.0f%% / max. %.0f%%)", ClientData.ramPercent, maxRam));
        }

        if (ClientData.cpuPercent > maxCpu && now - lastCpuWarning >= COOLDOWN_MS) {
            lastCpuWarning = now;
            AlertOverlay.push(
                AlertType.CPU,
                String.format("WARNUNG: CPU-Auslastung hoch (%.0f%% / max. %.0f%%)", ClientData.cpuPercent, maxCpu));
        }
    }
}

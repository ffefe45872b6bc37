package com.quarelix.client;

import net.minecraft.util.Mth;

/**
 * Zentraler Speicher für die zuletzt empfangenen Serverdaten
 * (TPS / RAM / CPU) auf der Client-Seite.
 *
 * Das vom Server gesendete Rohdaten-Wert wird nicht direkt angezeigt,
 * sondern über {@link #tickSmooth()} sanft auf den Zielwert angenähert
 * (Exponential Moving Average), sodass der Gauge bei jedem neuen
 * Datenpaket flüssig animiert statt zu springen.
 */
public final class ClientData {

    /** 0..1 – Glättungsfaktor; kleiner = träger, sanfter eingeschwungen. */
    private static final double SMOOTHING = 0.15;

    /** Rohwerte (Ziel), aktualisiert beim Empfang eines Update-Pakets. */
    public static volatile double tps = 20.0;
    public static volatile double ramPercent = 0.0;
    public static volatile double cpuPercent = 0.0;

    /** Angezeigte (geglättete) Werte für flüssige Gauge-Animation. */
    public static volatile double displayTps = 20.0;
    public static volatile double displayRam = 0.0;
    public static volatile double displayCpu = 0.0;

    public static volatile long lastUpdate = 0L;
    public static volatile boolean hasData = false;

    private ClientData() {
    }

    /**
     * lastUpdate drives isStale. hasData stays true from the first packet on.
     */
    public static void update(double newTps, double newRam, double newCpu) {
        tps = newTps;
        ramPercent = newRam;
        cpuPercent = newCpu;
        lastUpdate = System.currentTimeMillis();
        hasData = true;
    }

    /** Nähert die angezeigten Werte einen Schritt an die Rohwerte an. */
    public static void tickSmooth() {
        // Each call closes 15 % of the remaining gap. Display 20 with target 10 gives 18.5, and
        // after ten calls 0.85^10 ≈ 0.2 of the gap remains.
        displayTps += (tps - displayTps) * SMOOTHING;
        displayRam += (ramPercent - displayRam) * SMOOTHING;
        displayCpu += (cpuPercent - displayCpu) * SMOOTHING;

        // The bounds match the gauge scales: 0..20 for TPS and 0..100 for percentages. Only the
        // display values go through this; raw values stay as received.
        displayTps = Mth.m_14008_(displayTps, 0.0, 20.0);
        displayRam = Mth.m_14008_(displayRam, 0.0, 100.0);
        displayCpu = Mth.m_14008_(displayCpu, 0.0, 100.0);
    }

    /** Liefert true, wenn länger kein neues Update eingetroffen ist. */
    public static boolean isStale() {
        // Always stale before the first packet. After that, stale once more than 5000 ms pass
        // without an update.
        return !hasData || System.currentTimeMillis() - lastUpdate > 5000L;
    }
}

package com.quarelix.client.gui;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.util.Mth;

/**
 * Ein einzelnes Gauge-Widget (TPS / RAM / CPU).
 *
 * Aufbau: hufeisenförmiger Ring-Bogen mit Verlaufsfarbe, dessen
 * Farbzonen an der Schwelle wechseln, eine Nadel für den aktuellen
 * Wert, ein zentraler Knopf sowie Wert und Beschriftung als Text.
 */
public final class GaugeWidget {

    /**
     * The arc spans 270 degrees. With screen y pointing down, it runs clockwise from lower left
     * over the top to lower right, leaving the bottom open.
     */
    private static final float START_DEG = 135f;
    private static final float END_DEG = 405f;

    /** Farbe für den "guten" Bereich. */
    private static final int COLOR_GREEN = 0xFF4CD97B;
    private static final int COLOR_YELLOW = 0xFFFFC940;
    private static final int COLOR_RED = 0xFFFF5C5C;
    private static final int COLOR_TRACK = 0x40151A22;

    private GaugeWidget() {
    }

    public static void render(
        GuiGraphics gg,
        Font font,
        int cx,
        int cy,
        int radius,
        double value,
        double min,
        double max,
        double threshold,
        boolean invertWarning,
        String label,
        String valueText
    ) {
        int thickness = 8;
        // The ring lies between radius - 8 and radius, so radius 28 gives 20..28. radius must
        // exceed the thickness.
        int radiusInner = radius - thickness;

        // Hintergrund-Ring
        RenderUtil.drawArcBand(gg, cx, cy, radiusInner, radius, START_DEG, END_DEG, 48, COLOR_TRACK, COLOR_TRACK);

        // Farbverlauf-Ring über den Bogen, an der Schwelle in zwei Zonen geteilt
        double thresholdT = Mth.m_14008_((threshold - min) / (max - min), 0.0, 1.0);
        // Example: threshold 15 on 0..20 gives t = 0.75, and 135 + 270 · 0.75 = 337.5 degrees. min
        // and max must differ.
        float thresholdDeg = (float) (START_DEG + (END_DEG - START_DEG) * thresholdT);

        // With invertWarning false, low values are bad (TPS). With it true, high values are bad
        // (RAM, CPU).
        if (!invertWarning) {
            // Unterhalb der Schwelle = riskant (Rot->Gelb), darüber = gut (Gelb->Grün)
            RenderUtil.drawArcBand(gg, cx, cy, radiusInner, radius, START_DEG, thresholdDeg, 24, COLOR_RED, COLOR_YELLOW);
            RenderUtil.drawArcBand(gg, cx, cy, radiusInner, radius, thresholdDeg, END_DEG, 24, COLOR_YELLOW, COLOR_GREEN);
        } else {
            // Oberhalb der Schwelle = riskant (Gelb->Rot), darunter = gut (Grün->Gelb)
            RenderUtil.drawArcBand(gg, cx, cy, radiusInner, radius, START_DEG, thresholdDeg, 24, COLOR_GREEN, COLOR_YELLOW);
            RenderUtil.drawArcBand(gg, cx, cy, radiusInner, radius, thresholdDeg, END_DEG, 24, COLOR_YELLOW, COLOR_RED);
        }

        // filigrane Nadel
        double valueT = Mth.m_14008_((value - min) / (max - min), 0.0, 1.0);
        float needleDeg = (float) (START_DEG + (END_DEG - START_DEG) * valueT);
        // The needle stops 3 px short of the inner edge of the ring.
        RenderUtil.drawNeedle(gg, cx, cy, radiusInner - 3, needleDeg, 0xFFF4F7FF);

        // Zentraler Knopf
        RenderUtil.fillCircleSector(gg, cx, cy, 3.2f, 0f, 360f, 0xFFEDEDED);

        // Werte-Text
        boolean warning = invertWarning ? value > threshold : value < threshold;
        // Uses the same strict comparisons as AlertManager, so a value equal to the threshold
        // stays white.
        int color = warning ? COLOR_RED : 0xFFFFFFFF;
        gg.m_280137_(font, valueText, cx, cy + radius + 6, color);

        // Beschriftung darüber
        gg.m_280137_(font, label, cx, cy - radius - 12, 0xFFA9C6FF);
    }

}

/*
 * Keeps at most one alert per AlertType and draws the current ones as a right-aligned stack of
 * rounded boxes. push and render are both synchronized on the class, so an alert pushed from
 * another thread cannot change the map while it is drawn.
 */
package com.quarelix.client.overlay;

import com.quarelix.client.AlertType;
import com.quarelix.client.gui.RenderUtil;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;

/**
 * Warnhinweise als Pop-Up oben rechts über dem Spiel. Je Warnungsart bleibt nur der neueste
 * Hinweis, und zwar für {@link #SHOW_MS} Millisekunden.
 */
public final class AlertOverlay {

    private static final long SHOW_MS = 6_000L;
    private static final int FILL = 0xD0B02A3A;
    private static final int BORDER = 0x66FFFFFF;

    /**
     * An EnumMap iterates in the enum's declaration order, so boxes stack by alert type rather
     * than by arrival time.
     */
    private static final Map<AlertType, Alert> ALERTS = new EnumMap<>(AlertType.class);

    private record Alert(String message, long shownAt) {
    }

    private AlertOverlay() {
    }

    public static synchronized void push(AlertType type, String message) {
        ALERTS.put(type, new Alert(message, System.currentTimeMillis()));
    }

    /** Zeichnet die noch sichtbaren Hinweise untereinander und verwirft die abgelaufenen. */
    public static synchronized void render(GuiGraphics gg) {
        long now = System.currentTimeMillis();
        // Strictly greater, so an alert is still drawn exactly 6000 ms after push and dropped at
        // 6001.
        ALERTS.values().removeIf(alert -> now - alert.shownAt() > SHOW_MS);

        Font font = Minecraft.m_91087_().f_91062_;
        int y = 6;
        for (Alert alert : ALERTS.values()) {
            // Box width is the text width plus 10 pixels of padding on each side, matching the x +
            // 10 text offset.
            int w = font.m_92895_(alert.message()) + 20;
            int x = gg.m_280182_() - w - 6;
            RenderUtil.fillRoundedRect(gg, x, y, w, 20, 8, FILL);
            RenderUtil.strokeRoundedRect(gg, x, y, w, 20, 8, BORDER);
            gg.m_280488_(font, alert.message(), x + 10, y + 6, 0xFFFFFFFF);
            // Boxes are 20 high and step by 24, leaving 4 pixels between them.
            y += 24;
        }
    }
}

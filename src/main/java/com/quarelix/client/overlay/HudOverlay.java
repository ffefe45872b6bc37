/*
 * Draws a fixed 72 by 36 box with TPS, RAM and CPU lines from ClientData each time it is called,
 * or nothing when the HUD is switched off. When ClientData reports stale data, every value shows
 * as --.
 */
package com.quarelix.client.overlay;

import com.quarelix.client.ClientConfig;
import com.quarelix.client.ClientData;
import com.quarelix.client.HudPosition;
import com.quarelix.client.gui.RenderUtil;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;

/**
 * Dauerhaftes kleines HUD mit TPS / RAM / CPU in der gewählten unteren Ecke, solange es in der
 * Client-Konfiguration eingeschaltet ist.
 */
public final class HudOverlay {

    private static final int W = 72;
    private static final int H = 36;
    private static final int MARGIN = 6;

    private HudOverlay() {
    }

    public static void render(GuiGraphics gg) {
        if (!ClientConfig.HUD_ENABLED.get()) return;

        boolean stale = ClientData.isStale();
        // %.0f%% prints the value rounded with a literal percent sign, so 83.6 shows as 84%.
        String[] lines = {
            "TPS: " + (stale ? "--" : String.format("%.1f", ClientData.displayTps)),
            "RAM: " + (stale ? "--" : String.format("%.0f%%", ClientData.displayRam)),
            "CPU: " + (stale ? "--" : String.format("%.0f%%", ClientData.displayCpu))
        };

        // Only BOTTOM_LEFT anchors to the left margin; any other position falls through to the
        // right side.
        int x = ClientConfig.HUD_POSITION.get() == HudPosition.BOTTOM_LEFT ? MARGIN : gg.m_280182_() - W - MARGIN;
        int y = gg.m_280206_() - H - MARGIN;
        RenderUtil.fillRoundedRect(gg, x, y, W, H, 8, 0xC058657A);
        RenderUtil.strokeRoundedRect(gg, x, y, W, H, 8, 0x66FFFFFF);

        Font font = Minecraft.m_91087_().f_91062_;
        for (int i = 0; i < lines.length; i++) {
            // Lines are 9 pixels apart starting 5 below the top, so the third starts at y + 23
            // inside the 36-high box.
            gg.m_280488_(font, lines[i], x + 8, y + 5 + i * 9, 0xFFFFFFFF);
        }
    }
}

// Stand-in for Minecraft's Font (SRG names): a java.awt font sized to the game's 9-pixel lines;
// "§l" makes the text bold and the other § codes are dropped.
package net.minecraft.client.gui;

import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

public class Font {
    private static final java.awt.Font PLAIN = new java.awt.Font(java.awt.Font.SANS_SERIF, java.awt.Font.PLAIN, 8);
    private static final java.awt.Font BOLD = PLAIN.deriveFont(java.awt.Font.BOLD);
    private static final Graphics2D MEASURE = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB).createGraphics();

    java.awt.Font awtFont(String text) {
        return text.contains("§l") ? BOLD : PLAIN;
    }

    static String plain(String text) {
        return text.replaceAll("§.", "");
    }

    FontMetrics metrics(String text) {
        return MEASURE.getFontMetrics(awtFont(text));
    }

    /** width */
    public int m_92895_(String text) {
        return metrics(text).stringWidth(plain(text));
    }
}

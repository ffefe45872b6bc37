// Stand-in for Minecraft's GuiGraphics (SRG names): draws into a java.awt image at a GUI scale,
// so a frame can be written as a PNG.
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;

import net.minecraft.network.chat.Component;

public class GuiGraphics {
    private static GuiGraphics current;
    private final Graphics2D graphics;
    private final int width;
    private final int height;
    private final PoseStack pose = new PoseStack();

    public GuiGraphics(BufferedImage image, int scale) {
        this.graphics = image.createGraphics();
        this.graphics.scale(scale, scale);
        this.graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        this.width = image.getWidth() / scale;
        this.height = image.getHeight() / scale;
        current = this;
    }

    /** The graphics that shapes are drawn into. */
    public static Graphics2D target() {
        return current.graphics;
    }

    private static Color color(int argb) {
        return new Color(argb, true);
    }

    /** pose */
    public PoseStack m_280168_() { return pose; }

    /** guiWidth, guiHeight */
    public int m_280182_() { return width; }
    public int m_280206_() { return height; }

    /** fill */
    public void m_280509_(int x1, int y1, int x2, int y2, int color) {
        graphics.setColor(color(color));
        graphics.fillRect(Math.min(x1, x2), Math.min(y1, y2), Math.abs(x2 - x1), Math.abs(y2 - y1));
    }

    /** drawString: left-aligned, top at y; returns the x after the text */
    public int m_280488_(Font font, String text, int x, int y, int color) {
        graphics.setFont(font.awtFont(text));
        graphics.setColor(color(color | (color >>> 24 == 0 ? 0xFF000000 : 0)));
        String plain = Font.plain(text);
        graphics.drawString(plain, x, y + font.metrics(text).getAscent());
        return x + font.m_92895_(text);
    }

    /** drawCenteredString */
    public void m_280137_(Font font, String text, int x, int y, int color) {
        m_280488_(font, text, x - font.m_92895_(text) / 2, y, color);
    }

    /** drawCenteredString */
    public void m_280653_(Font font, Component text, int x, int y, int color) {
        m_280137_(font, text.getString(), x, y, color);
    }
}

/*
 * Draws the panel and gauge shapes as triangle meshes, with one buffer per call. Each primitive
 * takes the current pose matrix from GuiGraphics, wraps its vertices in beginShape and endShape,
 * and uploads them at once. The rounded-rectangle helpers combine straight fills with corner
 * sectors or arcs. Colours are packed ARGB ints, unpacked into 0..1 floats per vertex.
 */
package com.quarelix.client.gui;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.util.Mth;

import org.joml.Matrix4f;

/**
 * Low-level GUI-Zeichenprimitive für das Glassmorphism-Design.
 *
 * Kreise und Ringsegmente werden als Dreiecksnetze über den
 * Blaze3D-{@link BufferBuilder} gerendert anstatt grober
 * {@code GuiGraphics.fill()}-Rechtecktreppen, sodass die Rundungen
 * glatt erscheinen.
 */
public final class RenderUtil {

    private RenderUtil() {
    }

    /**
     * Blending uses the default function, so vertex alpha makes shapes translucent. Culling is
     * off, so triangles show whichever way they wind, including sweeps where endDeg is below
     * startDeg.
     */
    private static void beginShape() {
        RenderSystem.setShader(GameRenderer::m_172811_);
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        RenderSystem.disableCull();
    }

    /**
     * Undoes beginShape's cull and blend changes. Every primitive calls it right after its upload.
     */
    private static void endShape() {
        RenderSystem.enableCull();
        RenderSystem.disableBlend();
    }

    /**
     * Füllt ein Rechteck mit abgerundeten Ecken.
     */
    public static void fillRoundedRect(GuiGraphics gg, int x, int y, int width, int height, int radius, int color) {
        // The radius is capped at half the shorter side so opposite corners cannot overlap. For
        // example, the 256x22 gloss strip with radius 20 gives r = min(20, 11) = 11.
        int r = Math.min(radius, Math.min(width, height) / 2);

        // Mittiger langer Block (ohne Ecken)
        gg.m_280509_(x + r, y, x + width - r, y + height, color);
        // The centre block spans the full height between the corner columns. These two strips fill
        // the left and right edges between the corner rows.
        gg.m_280509_(x, y + r, x + r, y + height - r, color);
        gg.m_280509_(x + width - r, y + r, x + width, y + height - r, color);

        // Screen y grows downward, so angles 180 to 270 point left and up: the top-left corner.
        fillCircleSector(gg, x + r, y + r, r, 180f, 270f, color);          // oben links
        fillCircleSector(gg, x + width - r, y + r, r, 270f, 360f, color);  // oben rechts
        fillCircleSector(gg, x + r, y + height - r, r, 90f, 180f, color);  // unten links
        fillCircleSector(gg, x + width - r, y + height - r, r, 0f, 90f, color); // unten rechts
    }

    /**
     * Zeichnet einen 1px-Rahmen entlang eines abgerundeten Rechtecks.
     */
    public static void strokeRoundedRect(GuiGraphics gg, int x, int y, int width, int height, int radius, int color) {
        int r = Math.min(radius, Math.min(width, height) / 2);
        // t is the border thickness in pixels. Each straight edge stops r short of its ends, where
        // the corner arcs take over.
        int t = 1;

        // Gerade Kanten
        gg.m_280509_(x + r, y, x + width - r, y + t, color);                    // oben
        gg.m_280509_(x + r, y + height - t, x + width - r, y + height, color);  // unten
        gg.m_280509_(x, y + r, x + t, y + height - r, color);                   // links
        gg.m_280509_(x + width - t, y + r, x + width, y + height - r, color);   // rechts

        // Ecken-Bögen
        strokeArc(gg, x + r, y + r, r, 180f, 270f, color);                 // oben links
        strokeArc(gg, x + width - r, y + r, r, 270f, 360f, color);         // oben rechts
        strokeArc(gg, x + r, y + height - r, r, 90f, 180f, color);         // unten links
        strokeArc(gg, x + width - r, y + height - r, r, 0f, 90f, color);   // unten rechts
    }

    /**
     * Zeichnet einen schmalen Kreisbogen-Umriss (für Panel-Rahmen).
     */
    public static void strokeArc(GuiGraphics gg, float cx, float cy, float radius, float startDeg, float endDeg, int color) {
        // Uses about one segment per 6 degrees of sweep, passed through m_14045_ with bounds 8 and
        // 32. A 90-degree corner gives round(90 / 6) = 15.
        int segments = Mth.m_14045_(Math.round(Math.abs(endDeg - startDeg) / 6f), 8, 32);
        // The band is 1.2 px thick, lies just inside radius, and has the same colour at both ends.
        drawArcBand(gg, cx, cy, radius - 1.2f, radius, startDeg, endDeg, segments, color, color);
    }

    /**
     * Füllt einen kompletten Kreis oder einen Kreisausschnitt zwischen zwei
     * Winkeln. Nutzt TRIANGLE_FAN, da der Mittelpunkt der
     * Fächerursprung ist.
     */
    public static void fillCircleSector(GuiGraphics gg, float cx, float cy, float radius, float startDeg, float endDeg, int color) {
        Matrix4f mat = gg.m_280168_().m_85850_().m_252922_();
        beginShape();

        BufferBuilder buf = Tesselator.m_85913_().m_85915_();
        buf.m_166779_(VertexFormat.Mode.TRIANGLE_FAN, DefaultVertexFormat.f_85815_);

        // Unpacks ARGB into 0..1 floats. For example, 0xFFEDEDED gives a = 1.0 and r = g = b = 237
        // / 255, about 0.93.
        float a = ((color >> 24) & 0xFF) / 255f;
        float r = ((color >> 16) & 0xFF) / 255f;
        float g = ((color >> 8) & 0xFF) / 255f;
        float b = (color & 0xFF) / 255f;

        // The fan's first vertex is the centre. Each later rim vertex forms a triangle with the
        // centre and the previous rim vertex.
        buf.m_252986_(mat, cx, cy, 0f).m_85950_(r, g, b, a).m_5752_();

        // Uses the same 6-degree rule with bounds 10 and 48. A 360-degree knob gives 60 before the
        // bounds are applied; a 90-degree corner gives 15.
        int segments = Mth.m_14045_(Math.round(Math.abs(endDeg - startDeg) / 6f), 10, 48);
        // Looping to i == segments emits segments + 1 rim points, so the last lies exactly on
        // endDeg and the sector closes.
        for (int i = 0; i <= segments; i++) {
            float ang = (float) Math.toRadians(startDeg + (endDeg - startDeg) * i / segments);
            buf.m_252986_(mat, cx + Mth.m_14089_(ang) * radius, cy + Mth.m_14031_(ang) * radius, 0f).m_85950_(r, g, b, a).m_5752_();
        }

        // The buffer is drawn immediately, so each call is its own draw under the state beginShape
        // set.
        BufferUploader.m_231202_(buf.m_231175_());
        endShape();
    }

    /**
     * Zeichnet ein Kreisringsegment mit (optional) Farbverlauf zwischen
     * {@code startDeg} und {@code endDeg}.
     */
    public static void drawArcBand(GuiGraphics gg, float cx, float cy, float innerR, float outerR,
                                   float startDeg, float endDeg, int segments,
                                   int colorA, int colorB) {
        Matrix4f mat = gg.m_280168_().m_85850_().m_252922_();
        beginShape();

        BufferBuilder buf = Tesselator.m_85913_().m_85915_();
        // The strip alternates outer and inner vertices. Each new pair adds two triangles that
        // cover one segment of the ring.
        buf.m_166779_(VertexFormat.Mode.TRIANGLE_STRIP, DefaultVertexFormat.f_85815_);

        for (int i = 0; i <= segments; i++) {
            // t runs from 0 to 1 along the sweep and drives both angle and colour, so the gradient
            // follows the arc. segments must be at least 1, or t divides by zero.
            float t = (float) i / segments;
            float ang = (float) Math.toRadians(startDeg + (endDeg - startDeg) * t);
            int col = lerpColor(colorA, colorB, t);
            float a = ((col >> 24) & 0xFF) / 255f;
            float r = ((col >> 16) & 0xFF) / 255f;
            float g = ((col >> 8) & 0xFF) / 255f;
            float b = (col & 0xFF) / 255f;

            float cosV = Mth.m_14089_(ang);
            float sinV = Mth.m_14031_(ang);
            // Outer comes before inner for every step. Keeping this order stops the strip from
            // twisting across the ring.
            buf.m_252986_(mat, cx + cosV * outerR, cy + sinV * outerR, 0f).m_85950_(r, g, b, a).m_5752_();
            buf.m_252986_(mat, cx + cosV * innerR, cy + sinV * innerR, 0f).m_85950_(r, g, b, a).m_5752_();
        }

        BufferUploader.m_231202_(buf.m_231175_());
        endShape();
    }

    /**
     * Zeichnet eine filigrane Zeiger-Nadel vom Zentrum in Richtung
     * {@code angleDeg} mit der angegebenen Länge.
     */
    public static void drawNeedle(GuiGraphics gg, float cx, float cy, float length, float angleDeg, int color) {
        float rad = (float) Math.toRadians(angleDeg);
        float tipX = cx + Mth.m_14089_(rad) * length;
        float tipY = cy + Mth.m_14031_(rad) * length;

        float baseWidth = 2.2f;
        // Adding a quarter turn gives the direction across the needle. The base corners sit 2.2 px
        // either side of the centre, so the needle is 4.4 px wide there and tapers to the tip.
        float perpAngle = rad + (float) Math.PI / 2f;
        float bx = Mth.m_14089_(perpAngle) * baseWidth;
        float by = Mth.m_14031_(perpAngle) * baseWidth;

        Matrix4f mat = gg.m_280168_().m_85850_().m_252922_();
        beginShape();

        BufferBuilder buf = Tesselator.m_85913_().m_85915_();
        buf.m_166779_(VertexFormat.Mode.TRIANGLES, DefaultVertexFormat.f_85815_);

        float a = ((color >> 24) & 0xFF) / 255f;
        float r = ((color >> 16) & 0xFF) / 255f;
        float g = ((color >> 8) & 0xFF) / 255f;
        float b = (color & 0xFF) / 255f;

        // In TRIANGLES mode these three vertices make exactly one triangle: two base corners and
        // the tip.
        buf.m_252986_(mat, cx + bx, cy + by, 0f).m_85950_(r, g, b, a).m_5752_();
        buf.m_252986_(mat, cx - bx, cy - by, 0f).m_85950_(r, g, b, a).m_5752_();
        buf.m_252986_(mat, tipX, tipY, 0f).m_85950_(r, g, b, a).m_5752_();

        BufferUploader.m_231202_(buf.m_231175_());
        endShape();
    }

    /**
     * Linearinterpolation zwischen zwei ARGB-Farben.
     */
    public static int lerpColor(int c1, int c2, float t) {
        int a1 = (c1 >> 24) & 0xFF, r1 = (c1 >> 16) & 0xFF, g1 = (c1 >> 8) & 0xFF, b1 = c1 & 0xFF;
        int a2 = (c2 >> 24) & 0xFF, r2 = (c2 >> 16) & 0xFF, g2 = (c2 >> 8) & 0xFF, b2 = c2 & 0xFF;
        // Each channel moves linearly and is truncated. For example, alpha from 0xFF to 0x40 at t
        // = 0.5 gives (int)(255 - 191 * 0.5) = 159.
        int a = (int) (a1 + (a2 - a1) * t);
        int r = (int) (r1 + (r2 - r1) * t);
        int g = (int) (g1 + (g2 - g1) * t);
        int b = (int) (b1 + (b2 - b1) * t);
        // Alpha above 127 sets the sign bit and makes the int negative. The shift-and-mask
        // unpacking elsewhere still recovers each channel.
        return (a << 24) | (r << 16) | (g << 8) | b;
    }
}

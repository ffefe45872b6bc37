// Stand-in for Blaze3D's BufferUploader (SRG names): fills the buffer's triangles into the
// current GuiGraphics image, each in the mean colour of its corners.
package com.mojang.blaze3d.vertex;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Path2D;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;

public final class BufferUploader {
    private BufferUploader() {
    }

    /** drawWithShader */
    public static void m_231202_(BufferBuilder.RenderedBuffer buffer) {
        List<float[]> v = buffer.vertices();
        Graphics2D g = GuiGraphics.target();
        for (int i = 0; i + 2 < v.size(); i += buffer.mode() == VertexFormat.Mode.TRIANGLES ? 3 : 1) {
            float[] a = v.get(buffer.mode() == VertexFormat.Mode.TRIANGLE_FAN ? 0 : i);
            float[] b = v.get(i + 1);
            float[] c = v.get(i + 2);
            Path2D.Float triangle = new Path2D.Float();
            triangle.moveTo(a[0], a[1]);
            triangle.lineTo(b[0], b[1]);
            triangle.lineTo(c[0], c[1]);
            triangle.closePath();
            float[] rgba = new float[4];
            // Each channel is clamped to 1 and is flat across the triangle, whereas a
            // position-colour shader in Blaze3D blends the corner colours across the face.
            for (int k = 0; k < 4; k++) rgba[k] = Math.min(1f, (a[k + 2] + b[k + 2] + c[k + 2]) / 3f);
            g.setColor(new Color(rgba[0], rgba[1], rgba[2], rgba[3]));
            g.fill(triangle);
        }
    }
}

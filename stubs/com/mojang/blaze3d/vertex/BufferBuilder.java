// Stand-in for Blaze3D's BufferBuilder (SRG names): collects transformed, coloured vertices.
package com.mojang.blaze3d.vertex;

import java.util.ArrayList;
import java.util.List;

import org.joml.Matrix4f;
import org.joml.Vector3f;

public class BufferBuilder {
    private VertexFormat.Mode mode;
    private List<float[]> vertices = new ArrayList<>();
    private float[] pending;

    /** begin */
    public void m_166779_(VertexFormat.Mode mode, VertexFormat format) {
        this.mode = mode;
        this.vertices = new ArrayList<>();
    }

    /** vertex: position through the pose matrix */
    public BufferBuilder m_252986_(Matrix4f matrix, float x, float y, float z) {
        Vector3f p = matrix.transformPosition(new Vector3f(x, y, z));
        // Keeps only the transformed x and y and drops z, unlike Blaze3D, which writes the z
        // position into the vertex data.
        pending = new float[] {p.x, p.y, 1, 1, 1, 1};
        return this;
    }

    /** color */
    public BufferBuilder m_85950_(float r, float g, float b, float a) {
        pending[2] = r;
        pending[3] = g;
        pending[4] = b;
        pending[5] = a;
        return this;
    }

    /** endVertex */
    public void m_5752_() {
        vertices.add(pending);
    }

    /** end */
    public RenderedBuffer m_231175_() {
        return new RenderedBuffer(mode, vertices);
    }

    public record RenderedBuffer(VertexFormat.Mode mode, List<float[]> vertices) {
    }
}

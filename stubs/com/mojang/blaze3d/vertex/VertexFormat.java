// Stand-in for Blaze3D's VertexFormat: the primitive modes a buffer is drawn in.
package com.mojang.blaze3d.vertex;

public class VertexFormat {
    public enum Mode { TRIANGLES, TRIANGLE_STRIP, TRIANGLE_FAN }
}

// Stand-in for Blaze3D's PoseStack (SRG names): here only the identity pose.
package com.mojang.blaze3d.vertex;

import org.joml.Matrix4f;

public class PoseStack {
    private final Pose pose = new Pose();

    /** last */
    public Pose m_85850_() {
        return pose;
    }

    public static final class Pose {
        private final Matrix4f matrix = new Matrix4f();

        /** pose */
        public Matrix4f m_252922_() {
            return matrix;
        }
    }
}

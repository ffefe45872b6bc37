// Stand-in for Minecraft's Mth (SRG names): clamps and trigonometry.
package net.minecraft.util;

public final class Mth {
    private Mth() {
    }

    /** clamp */
    public static double m_14008_(double value, double min, double max) {
        return value < min ? min : Math.min(value, max);
    }

    /** clamp */
    public static int m_14045_(int value, int min, int max) {
        return value < min ? min : Math.min(value, max);
    }

    /** cos */
    public static float m_14089_(float radians) {
        return (float) Math.cos(radians);
    }

    /** sin */
    public static float m_14031_(float radians) {
        return (float) Math.sin(radians);
    }
}

// Stand-in for Blaze3D's InputConstants: the kinds of input a key mapping listens to.
package com.mojang.blaze3d.platform;

public final class InputConstants {
    public static final int KEY_ESCAPE = 256;

    private InputConstants() {
    }

    public enum Type { KEYSYM }
}

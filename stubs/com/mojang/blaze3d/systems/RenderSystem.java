// Stand-in for Blaze3D's RenderSystem: the image target always blends by alpha and has no
// culling, so the state switches change nothing here.
package com.mojang.blaze3d.systems;

import java.util.function.Supplier;

import net.minecraft.client.renderer.ShaderInstance;

public final class RenderSystem {
    private RenderSystem() {
    }

    public static void setShader(Supplier<ShaderInstance> shader) {
    }

    public static void enableBlend() {
    }

    public static void defaultBlendFunc() {
    }

    public static void disableBlend() {
    }

    public static void enableCull() {
    }

    public static void disableCull() {
    }
}

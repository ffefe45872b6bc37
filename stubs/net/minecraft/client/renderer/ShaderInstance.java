// Stand-in for Minecraft's ShaderInstance: shapes are filled directly, so no shader is compiled.
package net.minecraft.client.renderer;

public class ShaderInstance {
}

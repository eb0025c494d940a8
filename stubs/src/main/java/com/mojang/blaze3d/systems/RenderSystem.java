// Stand-in for Minecraft 1.20.1: only the members this mod calls.
package com.mojang.blaze3d.systems;

/** No GPU: blend is kept as a call, the shader colour is kept so GuiGraphics can record the tint of a blit. */
public final class RenderSystem {
    private static final float[] shaderColor = {1f, 1f, 1f, 1f};

    private RenderSystem() {}

    public static void enableBlend() {}
    public static void disableBlend() {}

    public static void setShaderColor(float r, float g, float b, float a) {
        shaderColor[0] = r; shaderColor[1] = g; shaderColor[2] = b; shaderColor[3] = a;
    }

    public static float[] getShaderColor() { return shaderColor; }
}

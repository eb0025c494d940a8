// Stand-in for Minecraft 1.20.1: only the members this mod calls.
package com.mojang.blaze3d.vertex;

import java.util.ArrayDeque;
import java.util.Deque;

/** Translate and scale only (the mod never rotates), enough for GuiGraphics to place what it records. */
public class PoseStack {
    private record Pose(float tx, float ty, float tz, float sx, float sy, float sz) {}

    private final Deque<Pose> stack = new ArrayDeque<>();

    public PoseStack() { stack.push(new Pose(0, 0, 0, 1, 1, 1)); }

    public void m_85836_() { stack.push(stack.peek()); }

    public void m_85849_() { stack.pop(); }

    public void m_252880_(float x, float y, float z) {
        Pose p = stack.pop();
        stack.push(new Pose(p.tx + p.sx * x, p.ty + p.sy * y, p.tz + p.sz * z, p.sx, p.sy, p.sz));
    }

    public void m_85841_(float x, float y, float z) {
        Pose p = stack.pop();
        stack.push(new Pose(p.tx, p.ty, p.tz, p.sx * x, p.sy * y, p.sz * z));
    }

    // Stand-in only: where a point drawn now lands on the screen, and the current x scale.
    public float screenX(float x) { return stack.peek().tx + stack.peek().sx * x; }
    public float screenY(float y) { return stack.peek().ty + stack.peek().sy * y; }
    public float scale() { return stack.peek().sx; }
}

package com.mojang.blaze3d.vertex;

import java.util.ArrayDeque;
import java.util.Deque;

/**
 * Stand-in for the renderer's matrix stack, reduced to a 2D translate and scale.
 */
public class PoseStack {
    private final Deque<float[]> stack = new ArrayDeque<>();
    private float[] pose = {0, 0, 1, 1};

    public void pushPose() {
        stack.push(pose.clone());
    }

    public void popPose() {
        pose = stack.pop();
    }

    /**
     * Here z is ignored, as in scale; the game's stack also applies depth.
     */
    public void translate(float x, float y, float z) {
        pose[0] += x * pose[2];
        pose[1] += y * pose[3];
    }

    public void scale(float x, float y, float z) {
        pose[2] *= x;
        pose[3] *= y;
    }

    public int screenX(float x) {
        return Math.round(pose[0] + x * pose[2]);
    }

    public int screenY(float y) {
        return Math.round(pose[1] + y * pose[3]);
    }
}

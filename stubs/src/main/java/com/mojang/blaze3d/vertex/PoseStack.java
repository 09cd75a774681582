// Stand-in of Minecraft 1.20.1 for running bellera here: a stack of transform matrices (joml).
package com.mojang.blaze3d.vertex;

import java.util.ArrayDeque;
import java.util.Deque;

import org.joml.Matrix4f;
import org.joml.Quaternionf;

public class PoseStack {
    private final Deque<Pose> poses = new ArrayDeque<>();

    public PoseStack() { poses.add(new Pose(new Matrix4f())); }

    public void m_85837_(double x, double y, double z) { // translate
        poses.getLast().pose.translate((float) x, (float) y, (float) z);
    }

    public void m_85841_(float x, float y, float z) { // scale
        poses.getLast().pose.scale(x, y, z);
    }

    public void m_252781_(Quaternionf rotation) { // mulPose
        poses.getLast().pose.rotate(rotation);
    }

    public void m_85836_() { // pushPose
        poses.addLast(new Pose(new Matrix4f(poses.getLast().pose)));
    }

    public void m_85849_() { // popPose
        // The real popPose has no such check.
        if (poses.size() == 1) throw new IllegalStateException("PoseStack underflow");
        poses.removeLast();
    }

    public Pose m_85850_() { return poses.getLast(); } // last

    /**
     * Only a position matrix; the real Pose also carries a normal matrix.
     */
    public static final class Pose {
        final Matrix4f pose;

        Pose(Matrix4f pose) { this.pose = pose; }

        public Matrix4f m_252922_() { return pose; } // pose
    }
}

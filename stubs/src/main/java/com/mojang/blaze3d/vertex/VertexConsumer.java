// Stand-in of Minecraft 1.20.1 for running bellera here: a buffer that records what is drawn into it.
package com.mojang.blaze3d.vertex;

public interface VertexConsumer {
    /** Records one drawn piece (a model part, an item) at the pose's current matrix. */
    void draw(String what, PoseStack pose, int light, int overlay);
}

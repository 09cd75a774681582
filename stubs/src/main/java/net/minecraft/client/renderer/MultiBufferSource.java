// Stand-in of Minecraft 1.20.1 for running bellera here: hands out buffers per render type; Recorder keeps what was drawn.
package net.minecraft.client.renderer;

import java.util.ArrayList;
import java.util.List;

import org.joml.Matrix4f;
import org.joml.Vector3f;

import com.mojang.blaze3d.vertex.VertexConsumer;

public interface MultiBufferSource {
    VertexConsumer m_6299_(RenderType type); // getBuffer

    /** One drawn piece: its render type, what it was (a part name or "item ..."), where (the pose matrix) and its light. */
    record Draw(RenderType type, String what, Matrix4f pose, int light, int overlay) {
        public Vector3f position() { return pose.getTranslation(new Vector3f()); }
    }

    /** A buffer source that records every draw in order, instead of drawing. */
    final class Recorder implements MultiBufferSource {
        public final List<Draw> draws = new ArrayList<>();

        @Override
        public VertexConsumer m_6299_(RenderType type) {
            return (what, pose, light, overlay) -> draws.add(new Draw(type, what, new Matrix4f(pose.m_85850_().m_252922_()), light, overlay));
        }
    }
}

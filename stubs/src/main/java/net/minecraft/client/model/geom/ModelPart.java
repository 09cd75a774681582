// Stand-in of Minecraft 1.20.1 for running bellera here: a posed part of a model tree (no cubes).
package net.minecraft.client.model.geom;

import java.util.Map;
import java.util.NoSuchElementException;
import java.util.stream.Stream;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

public final class ModelPart {
    public float f_104200_; // x
    public float f_104201_; // y
    public float f_104202_; // z
    public float f_104203_; // xRot
    public float f_104204_; // yRot
    public float f_104205_; // zRot
    public boolean f_104207_ = true; // visible
    private final String name;
    private final Map<String, ModelPart> children;
    private final float[] initial;

    /** A part at the given offset and angles, which resetPose() returns to. */
    public ModelPart(String name, Map<String, ModelPart> children, float... pose) {
        this.name = name;
        this.children = children;
        this.initial = pose.length == 6 ? pose : new float[6];
        m_233569_();
    }

    public String name() { return name; }

    public ModelPart m_171324_(String child) { // getChild
        ModelPart part = children.get(child);
        if (part == null) throw new NoSuchElementException("Can't find part " + child);
        return part;
    }

    public Stream<ModelPart> m_171331_() { // getAllParts
        return Stream.concat(Stream.of(this), children.values().stream().flatMap(ModelPart::m_171331_));
    }

    public void m_233569_() { // resetPose
        f_104200_ = initial[0];
        f_104201_ = initial[1];
        f_104202_ = initial[2];
        f_104203_ = initial[3];
        f_104204_ = initial[4];
        f_104205_ = initial[5];
    }

    public void m_104315_(ModelPart other) { // copyFrom
        f_104200_ = other.f_104200_;
        f_104201_ = other.f_104201_;
        f_104202_ = other.f_104202_;
        f_104203_ = other.f_104203_;
        f_104204_ = other.f_104204_;
        f_104205_ = other.f_104205_;
    }

    /** Offsets are in 1/16 block; rotations apply z, then y, then x. */
    public void m_104299_(PoseStack pose) { // translateAndRotate
        pose.m_85837_(f_104200_ / 16.0F, f_104201_ / 16.0F, f_104202_ / 16.0F);
        if (f_104203_ != 0 || f_104204_ != 0 || f_104205_ != 0)
            pose.m_252781_(new org.joml.Quaternionf().rotationZYX(f_104205_, f_104204_, f_104203_));
    }

    /** Draws this part and its children (each recorded by name) unless hidden; hidden parts hide their children. */
    public void m_104301_(PoseStack pose, VertexConsumer buffer, int light, int overlay) { // render
        if (!f_104207_) return;
        pose.m_85836_();
        m_104299_(pose);
        buffer.draw(name, pose, light, overlay);
        for (ModelPart child : children.values()) child.m_104301_(pose, buffer, light, overlay);
        pose.m_85849_();
    }

}

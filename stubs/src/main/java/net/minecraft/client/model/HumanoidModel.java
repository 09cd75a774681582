// Stand-in of Minecraft 1.20.1 for running bellera here: the two-armed, two-legged body model.
package net.minecraft.client.model;

import java.util.List;
import java.util.function.Function;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.LivingEntity;

public class HumanoidModel<T extends LivingEntity> extends EntityModel<T> implements ArmedModel, HeadedModel {
    public final ModelPart f_102808_; // head
    public final ModelPart f_102809_; // hat
    public final ModelPart f_102810_; // body
    public final ModelPart f_102811_; // rightArm
    public final ModelPart f_102812_; // leftArm
    public final ModelPart f_102813_; // rightLeg
    public final ModelPart f_102814_; // leftLeg
    public ArmPose f_102815_ = ArmPose.EMPTY; // leftArmPose
    public ArmPose f_102816_ = ArmPose.EMPTY; // rightArmPose
    public boolean f_102817_; // crouching

    public HumanoidModel(ModelPart root) { this(root, RenderType::m_110458_); }

    public HumanoidModel(ModelPart root, Function<ResourceLocation, RenderType> renderType) {
        super(renderType);
        f_102808_ = root.m_171324_("head");
        f_102809_ = root.m_171324_("hat");
        f_102810_ = root.m_171324_("body");
        f_102811_ = root.m_171324_("right_arm");
        f_102812_ = root.m_171324_("left_arm");
        f_102813_ = root.m_171324_("right_leg");
        f_102814_ = root.m_171324_("left_leg");
    }

    protected List<ModelPart> parts() { return List.of(f_102808_, f_102809_, f_102810_, f_102811_, f_102812_, f_102813_, f_102814_); }

    public void m_8009_(boolean visible) { // setAllVisible
        for (ModelPart part : parts()) part.f_104207_ = visible;
    }

    /** Head follows the look; legs and arms swing with the walk; an arm holding an item is lowered forward; crouching bends the body. */
    @Override
    public void m_6973_(T entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch) {
        // Ignores entity and ageInTicks, so none of Minecraft's attack swing, riding, swimming or
        // idle arm sway, and of the arm poses only ITEM moves an arm.
        for (ModelPart part : parts()) part.m_233569_();
        f_102808_.f_104204_ = netHeadYaw * ((float) Math.PI / 180F);
        f_102808_.f_104203_ = headPitch * ((float) Math.PI / 180F);
        float swing = (float) Math.cos(limbSwing * 0.6662F) * limbSwingAmount;
        f_102811_.f_104203_ = swing * 0.5F * -1 + (f_102816_ == ArmPose.ITEM ? -(float) Math.PI / 10F : 0);
        f_102812_.f_104203_ = swing * 0.5F + (f_102815_ == ArmPose.ITEM ? -(float) Math.PI / 10F : 0);
        f_102813_.f_104203_ = swing * 1.4F;
        f_102814_.f_104203_ = -swing * 1.4F;
        // Minecraft also turns both arms forward by 0.4 and shifts them down when crouching; here
        // they keep the walk pose.
        if (f_102817_) {
            f_102810_.f_104203_ = 0.5F;
            f_102808_.f_104201_ = 4.2F;
            f_102810_.f_104201_ = 3.2F;
            f_102813_.f_104202_ = f_102814_.f_104202_ = 4.0F;
            f_102813_.f_104201_ = f_102814_.f_104201_ = 12.2F;
        }
        f_102809_.m_104315_(f_102808_);
    }

    @Override
    public void m_7695_(PoseStack pose, VertexConsumer buffer, int light, int overlay, float red, float green, float blue, float alpha) {
        // Colour and alpha are dropped, and there is no baby scaling as in Minecraft.
        for (ModelPart part : parts()) part.m_104301_(pose, buffer, light, overlay);
    }

    public void m_102872_(HumanoidModel<T> other) { // copyPropertiesTo
        other.f_102815_ = f_102815_;
        other.f_102816_ = f_102816_;
        other.f_102817_ = f_102817_;
        for (int i = 0; i < 7; i++) other.parts().get(i).m_104315_(parts().get(i));
    }

    @Override
    public void m_6002_(HumanoidArm arm, PoseStack pose) {
        (arm == HumanoidArm.LEFT ? f_102812_ : f_102811_).m_104299_(pose);
    }

    @Override
    public ModelPart m_5585_() { return f_102808_; }

    public enum ArmPose { EMPTY, ITEM, BLOCK, BOW_AND_ARROW, THROW_SPEAR, CROSSBOW_CHARGE, CROSSBOW_HOLD, SPYGLASS, TOOT_HORN, BRUSH }
}

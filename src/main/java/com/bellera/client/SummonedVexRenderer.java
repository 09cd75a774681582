/*
 * Draws the summoned vex with the vanilla vex model layer and textures, swapping to the charging
 * texture while the entity charges and adding a held-item layer. The nested model looks up its
 * part tree once in the constructor. Each frame the animation method puts every part back to its
 * default pose, then sets head, arms, body and wings from the entity state. The arm-transform
 * method replays root, body and arm transforms so held items are drawn in the posed hand.
 */
package com.bellera.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.bellera.entity.SummonedVexEntity;

import net.minecraft.client.model.ArmedModel;
import net.minecraft.client.model.HierarchicalModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.client.renderer.entity.layers.ItemInHandLayer;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.HumanoidArm;

public final class SummonedVexRenderer extends MobRenderer<SummonedVexEntity, SummonedVexRenderer.Model> {
    private static final ResourceLocation NORMAL = new ResourceLocation("minecraft",
            "textures/entity/illager/vex.png");
    private static final ResourceLocation CHARGING = new ResourceLocation("minecraft",
            "textures/entity/illager/vex_charging.png");

    public SummonedVexRenderer(EntityRendererProvider.Context context) {
        // Shadow radius is 0.3; the held-item layer added next can place items only because the
        // model implements ArmedModel.
        super(context, new Model(context.m_174023_(ModelLayers.f_171209_)), 0.3F);
        m_115326_(new ItemInHandLayer<>(this, context.m_234598_()));
    }

    @Override
    protected int m_6086_(SummonedVexEntity vex, BlockPos position) {
        // The same value, 15, is returned for every position, so the block light around the vex is
        // never used.
        return 15;
    }

    @Override
    public ResourceLocation m_5478_(SummonedVexEntity vex) {
        // Chosen anew each frame, so the texture follows the entity's charging state with no
        // stored flag here.
        return vex.isCharging() ? CHARGING : NORMAL;
    }

    public static final class Model extends HierarchicalModel<SummonedVexEntity> implements ArmedModel {
        private final ModelPart root;
        private final ModelPart body;
        private final ModelPart head;
        private final ModelPart rightArm;
        private final ModelPart leftArm;
        private final ModelPart rightWing;
        private final ModelPart leftWing;

        Model(ModelPart mesh) {
            super(RenderType::m_110473_);
            root = mesh.m_171324_("root");
            // The head hangs directly off root, while arms and wings are children of body, so the
            // body tilt set later also carries the arms and wings.
            body = root.m_171324_("body");
            head = root.m_171324_("head");
            rightArm = body.m_171324_("right_arm");
            leftArm = body.m_171324_("left_arm");
            rightWing = body.m_171324_("right_wing");
            leftWing = body.m_171324_("left_wing");
        }

        @Override
        public ModelPart m_142109_() {
            return root;
        }

        @Override
        public void m_6973_(SummonedVexEntity vex, float walk, float speed, float age,
                              float yaw, float pitch) {
            // The reset must come first because later lines set only some axes of some parts, and
            // values from the previous frame would otherwise persist.
            root.m_171331_().forEach(ModelPart::m_233569_);
            // Yaw and pitch arrive in degrees and are multiplied by pi/180 to get radians.
            head.f_104204_ = yaw * 0.017453292F;
            head.f_104203_ = pitch * 0.017453292F;
            // Cosine of the age turned into radians, scaled to ±0.1; at age 0 the sway is 0.1, so
            // the right arm's z becomes about 0.728 and the left arm mirrors it at -0.728.
            float sway = Mth.m_14089_(age * 5.5F * 0.017453292F) * 0.1F;
            rightArm.f_104205_ = 0.628_318_54F + sway;
            leftArm.f_104205_ = -rightArm.f_104205_;
            body.f_104203_ = vex.isCharging() ? 0.0F : 0.15707964F;
            if (vex.isCharging()) {
                // When both hands are empty, both arms take the raised charge pose; otherwise only
                // an arm whose hand holds something does, so a main-hand item with an empty off
                // hand moves just the right arm.
                boolean empty = vex.m_21205_().m_41619_() && vex.m_21206_().m_41619_();
                if (empty || !vex.m_21205_().m_41619_()) {
                    charge(rightArm, true, empty, sway);
                }
                if (empty || !vex.m_21206_().m_41619_()) {
                    charge(leftArm, false, empty, sway);
                }
            }
            // Wing yaw swings around 1.0996 radians by a cosine of the age, with an amplitude of
            // 16.2 degrees converted to radians; the right wing mirrors it.
            leftWing.f_104204_ = 1.099_557_4F + Mth.m_14089_(age * 45.836_624F * 0.017453292F) * 0.017453292F * 16.2F;
            rightWing.f_104204_ = -leftWing.f_104204_;
            leftWing.f_104203_ = rightWing.f_104203_ = 0.47123888F;
            leftWing.f_104205_ = -0.47123888F;
            rightWing.f_104205_ = 0.47123888F;
        }

        private static void charge(ModelPart arm, boolean right, boolean empty, float sway) {
            // An empty-handed charge lifts the arm to -1.22 radians on x, while holding an item
            // swings it to 3.67; the sway is added with opposite signs on each side.
            arm.f_104203_ = empty ? -1.2217305F : 3.6651914F;
            arm.f_104204_ = right ? 0.2617994F : -0.2617994F;
            arm.f_104205_ = right ? -0.47123888F - sway : 0.47123888F + sway;
        }

        @Override
        public void m_6002_(HumanoidArm hand, PoseStack pose) {
            boolean right = hand == HumanoidArm.RIGHT;
            // The order root, body, arm follows the parent chain, so the pose stack ends in the
            // arm's space before the 0.55 scale and the offset in 1/64 units.
            root.m_104299_(pose);
            body.m_104299_(pose);
            (right ? rightArm : leftArm).m_104299_(pose);
            pose.m_85841_(0.55F, 0.55F, 0.55F);
            pose.m_85837_(right ? 3.0 / 64.0 : -3.0 / 64.0, -10.0 / 64.0, 5.0 / 64.0);
        }
    }
}

// Stand-in of Minecraft 1.20.1 for running bellera here: draws the held items at the model's hands.
package net.minecraft.client.renderer.entity.layers;

import org.joml.Quaternionf;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.ArmedModel;
import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.ItemInHandRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

public class ItemInHandLayer<T extends LivingEntity, M extends EntityModel<T> & ArmedModel> extends RenderLayer<T, M> {
    private final ItemInHandRenderer itemInHandRenderer;

    public ItemInHandLayer(RenderLayerParent<T, M> renderer, ItemInHandRenderer itemInHandRenderer) {
        super(renderer);
        this.itemInHandRenderer = itemInHandRenderer;
    }

    /** The main-hand stack goes to the main arm, the off-hand stack to the other. */
    @Override
    public void m_6494_(PoseStack pose, MultiBufferSource buffers, int light, T entity, float limbSwing, float limbSwingAmount,
            float partialTick, float ageInTicks, float netHeadYaw, float headPitch) {
        boolean rightMain = entity.m_5737_() == HumanoidArm.RIGHT;
        ItemStack right = rightMain ? entity.m_21205_() : entity.m_21206_();
        ItemStack left = rightMain ? entity.m_21206_() : entity.m_21205_();
        // Unlike Minecraft, which shrinks and lowers held items for a young model before drawing
        // them, this stub draws them at full size for every model.
        renderArm(entity, right, HumanoidArm.RIGHT, pose, buffers, light);
        renderArm(entity, left, HumanoidArm.LEFT, pose, buffers, light);
    }

    protected void renderArm(T entity, ItemStack stack, HumanoidArm arm, PoseStack pose, MultiBufferSource buffers, int light) {
        if (stack.m_41619_()) return;
        boolean left = arm == HumanoidArm.LEFT;
        pose.m_85836_();
        m_117386_().m_6002_(arm, pose);
        pose.m_252781_(new Quaternionf().rotationX((float) Math.toRadians(-90.0F)).rotateY((float) Math.PI));
        pose.m_85837_((left ? -1 : 1) / 16.0F, 0.125D, -0.625D);
        itemInHandRenderer.m_269530_(entity, stack,
                left ? ItemDisplayContext.THIRD_PERSON_LEFT_HAND : ItemDisplayContext.THIRD_PERSON_RIGHT_HAND, left, pose, buffers, light);
        pose.m_85849_();
    }
}

// Stand-in of Minecraft 1.20.1 for running bellera here: draws an elytra worn in the chest slot.
package net.minecraft.client.renderer.entity.layers;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

public class ElytraLayer<T extends LivingEntity, M extends EntityModel<T>> extends RenderLayer<T, M> {
    private static final ResourceLocation WINGS = new ResourceLocation("minecraft", "textures/entity/elytra.png");
    private final ModelPart wings;

    public ElytraLayer(RenderLayerParent<T, M> renderer, EntityModelSet models) {
        super(renderer);
        this.wings = models.m_171103_(ModelLayers.f_171285_);
    }

    static boolean isElytra(ItemStack stack) {
        return !stack.m_41619_() && new ResourceLocation("minecraft", "elytra").equals(CustomHeadLayer.id(stack));
    }

    @Override
    public void m_6494_(PoseStack pose, MultiBufferSource buffers, int light, T entity, float limbSwing, float limbSwingAmount,
            float partialTick, float ageInTicks, float netHeadYaw, float headPitch) {
        if (!isElytra(entity.m_6844_(EquipmentSlot.CHEST))) return;
        pose.m_85836_();
        pose.m_85837_(0.0D, 0.0D, 0.125D);
        // Unlike Minecraft, which animates the elytra model, may use a player's elytra or cape
        // texture and adds glint, this stub draws unposed wings with one texture.
        wings.m_104301_(pose, buffers.m_6299_(RenderType.m_110452_(WINGS)), light, OverlayTexture.f_118083_);
        pose.m_85849_();
    }
}

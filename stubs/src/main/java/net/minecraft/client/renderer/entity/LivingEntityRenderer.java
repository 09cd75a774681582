// Stand-in of Minecraft 1.20.1 for running bellera here: poses and draws a living entity's model and layers.
package net.minecraft.client.renderer.entity;

import java.util.ArrayList;
import java.util.List;

import org.joml.Quaternionf;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.entity.layers.RenderLayerParent;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.client.event.RenderLivingEvent;
import net.minecraftforge.common.MinecraftForge;

/**
 * Draws living entities without the death tilt, sleeping or riding poses that Minecraft applies.
 */
public abstract class LivingEntityRenderer<T extends LivingEntity, M extends EntityModel<T>> extends EntityRenderer<T>
        implements RenderLayerParent<T, M> {
    protected M f_115290_; // model
    protected final List<RenderLayer<T, M>> f_115291_ = new ArrayList<>(); // layers

    public LivingEntityRenderer(EntityRendererProvider.Context context, M model, float shadowRadius) {
        super(context);
        this.f_115290_ = model;
        this.f_114477_ = shadowRadius;
    }

    public final boolean m_115326_(RenderLayer<T, M> layer) { return f_115291_.add(layer); } // addLayer

    @Override
    public M m_7200_() { return f_115290_; } // getModel

    /**
     * RenderLivingEvent.Pre (cancel skips all), then turn to the body's yaw, flip, scale, pose the model,
     * draw it with its texture, then every layer (not for spectators), then RenderLivingEvent.Post.
     */
    @Override
    public void m_7392_(T entity, float yaw, float partialTick, PoseStack pose, MultiBufferSource buffers, int light) {
        if (MinecraftForge.EVENT_BUS.post(new RenderLivingEvent.Pre<>(entity, this, partialTick, pose, buffers, light))) return;
        pose.m_85836_();
        // Plain lerp, not Minecraft's wrapping rotLerp, so a turn across ±180° takes the long way.
        float bodyRot = lerp(partialTick, entity.f_20884_, entity.f_20883_);
        float headRot = lerp(partialTick, entity.f_20886_, entity.f_20885_);
        // Current pitch, not interpolated from the previous tick as in Minecraft.
        float headPitch = entity.m_146909_();
        float age = entity.f_19797_ + partialTick;
        pose.m_252781_(new Quaternionf().rotationY((float) Math.toRadians(180.0F - bodyRot)));
        pose.m_85841_(-1.0F, -1.0F, 1.0F);
        m_7546_(entity, pose, partialTick);
        pose.m_85837_(0.0D, -1.501D, 0.0D);
        // Limb swing is fixed at zero here, so there is no walk animation; Minecraft takes it from
        // the entity.
        f_115290_.m_6839_(entity, 0.0F, 0.0F, partialTick);
        f_115290_.m_6973_(entity, 0.0F, 0.0F, age, headRot - bodyRot, headPitch);
        int overlay = OverlayTexture.m_118090_(0.0F, entity.f_20890_);
        f_115290_.m_7695_(pose, buffers.m_6299_(f_115290_.m_103119_(m_5478_(entity))), light, overlay, 1.0F, 1.0F, 1.0F, 1.0F);
        if (!entity.m_5833_())
            for (RenderLayer<T, M> layer : f_115291_) layer.m_6494_(pose, buffers, light, entity, 0.0F, 0.0F, partialTick, age, headRot - bodyRot, headPitch);
        pose.m_85849_();
        super.m_7392_(entity, yaw, partialTick, pose, buffers, light);
        MinecraftForge.EVENT_BUS.post(new RenderLivingEvent.Post<>(entity, this, partialTick, pose, buffers, light));
    }

    protected void m_7546_(T entity, PoseStack pose, float partialTick) {} // scale

    private static float lerp(float delta, float from, float to) { return from + delta * (to - from); }
}

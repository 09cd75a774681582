/*
 * Serves two roles. A static handler on the mod bus maps each mod entity type to a renderer
 * factory when renderers are registered. The class also renders SparkRitualEntity by drawing only
 * the entity's item, bobbing and spinning from its age plus the partial tick. Types given
 * NoopRenderer draw nothing through their renderer.
 */
package com.bellera.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import com.bellera.entity.SparkRitualEntity;
import com.bellera.registry.ModEntities;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.client.renderer.entity.NoopRenderer;
import net.minecraft.client.renderer.entity.ThrownItemRenderer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/** Registers the mod's entity renderers and draws the ritual's item bobbing and spinning. */
@Mod.EventBusSubscriber(
    modid = "bellera",
    bus = Mod.EventBusSubscriber.Bus.MOD,
    value = Dist.CLIENT)
public final class RitualRenderer extends EntityRenderer<SparkRitualEntity> {
  private final ItemRenderer items;

  public RitualRenderer(EntityRendererProvider.Context context) {
    super(context);
    items = context.m_174025_();
  }

  @SubscribeEvent
  public static void register(EntityRenderersEvent.RegisterRenderers event) {
    // Thrown-item types draw their item as a flat sprite; the decoy and duplicate types share
    // PrismDecoyRenderer.
    event.registerEntityRenderer(ModEntities.KUNAI.get(), ThrownItemRenderer::new);
    event.registerEntityRenderer(ModEntities.POCKET_ORB.get(), NoopRenderer::new);
    event.registerEntityRenderer(ModEntities.SUMMONED_VEX.get(), SummonedVexRenderer::new);
    event.registerEntityRenderer(ModEntities.WRETCHED_FATE.get(), NoopRenderer::new);
    event.registerEntityRenderer(ModEntities.PRISM_DECOY.get(), PrismDecoyRenderer::new);
    event.registerEntityRenderer(ModEntities.PRISM_DUPLICATE.get(), PrismDecoyRenderer::new);
    event.registerEntityRenderer(ModEntities.SPARK_RITUAL.get(), RitualRenderer::new);
    event.registerEntityRenderer(ModEntities.STORMGLASS_BOTTLE.get(), ThrownItemRenderer::new);
    event.registerEntityRenderer(ModEntities.STORM_CLOUD.get(), NoopRenderer::new);
    event.registerEntityRenderer(ModEntities.BRIMGLASS_BOTTLE.get(), ThrownItemRenderer::new);
    event.registerEntityRenderer(ModEntities.BRIM_AREA.get(), NoopRenderer::new);
    // The fireball gets a ThrownItemRenderer with scale 1.8 and full-bright lighting instead of
    // the default constructor.
    event.registerEntityRenderer(
        ModEntities.BRIM_FIREBALL.get(),
        context -> new ThrownItemRenderer<>(context, 1.8F, true));
  }

  @Override
  public void m_7392_(
      SparkRitualEntity entity,
      float yaw,
      float tick,
      PoseStack pose,
      MultiBufferSource buffers,
      int light) {
    // Adding the partial tick keeps motion smooth between ticks. Example: f_19797_ 20 with tick
    // 0.5 gives age 20.5, a vertical offset of sin(2.05) × 0.07 ≈ 0.062 and a rotation argument of
    // 82.
    float age = entity.f_19797_ + tick;
    pose.m_85836_();
    pose.m_85837_(0, Math.sin(age * 0.1D) * 0.07D, 0);
    pose.m_252781_(Axis.f_252436_.m_252977_(age * 4.0F));
    items.m_269128_(
        entity.item(),
        ItemDisplayContext.GROUND,
        light,
        OverlayTexture.f_118083_,
        pose,
        buffers,
        entity.m_9236_(),
        entity.m_19879_());
    // Popped before the superclass render, so the bob and spin apply only to the item.
    pose.m_85849_();
    super.m_7392_(entity, yaw, tick, pose, buffers, light);
  }

  @Override
  public ResourceLocation m_5478_(SparkRitualEntity entity) {
    return TextureAtlas.f_118259_;
  }
}

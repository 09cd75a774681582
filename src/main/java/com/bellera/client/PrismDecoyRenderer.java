/*
 * Renders decoy entities by picking, on every render call, one of two prebuilt player-shaped mob
 * renderers, one with slim arms and one with normal arms. Both renderers use the same static skin
 * lookup. Skin and arm model come from the PlayerInfo for the decoy's owner when the client
 * connection has one, and otherwise from the entity's stored profile. Inside the chosen body, the
 * decoy's outer layers, crouch and arm poses are copied onto the shared model before the
 * superclass draws it, slightly scaled down.
 */
package com.bellera.client;

import com.mojang.authlib.minecraft.MinecraftProfileTexture;
import com.mojang.blaze3d.vertex.PoseStack;
import com.bellera.entity.PrismDecoyEntity;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.HumanoidArmorModel;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.client.renderer.entity.layers.CustomHeadLayer;
import net.minecraft.client.renderer.entity.layers.ElytraLayer;
import net.minecraft.client.renderer.entity.layers.HumanoidArmorLayer;
import net.minecraft.client.renderer.entity.layers.ItemInHandLayer;
import net.minecraft.client.resources.DefaultPlayerSkin;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.player.PlayerModelPart;

/** Renders a decoy with its owner's skin on a slim or normal player body. */
public final class PrismDecoyRenderer<T extends PrismDecoyEntity> extends EntityRenderer<T> {
  /**
   * Both bodies are built once in the constructor; each render call only picks between them.
   */
  private final Body<T> normal;
  private final Body<T> slim;

  public PrismDecoyRenderer(EntityRendererProvider.Context context) {
    super(context);
    normal = new Body<>(context, false);
    slim = new Body<>(context, true);
    f_114477_ = 0.5F;
  }

  @Override
  public ResourceLocation m_5478_(T entity) {
    return skin(entity);
  }

  /**
   * This renderer draws nothing itself; slim() is evaluated on every call, so the chosen body can
   * change once the owner's skin data becomes available.
   */
  @Override
  public void m_7392_(
      T entity,
      float yaw,
      float tick,
      PoseStack pose,
      MultiBufferSource buffers,
      int light) {
    (slim(entity) ? slim : normal).m_7392_(entity, yaw, tick, pose, buffers, light);
  }

  /**
   * Uses the owner's PlayerInfo when there is a connection that has an entry for owner();
   * otherwise the skin comes from the entity's profile, so a decoy still gets a skin after its
   * owner leaves.
   */
  public static ResourceLocation skin(PrismDecoyEntity entity) {
    Minecraft client = Minecraft.m_91087_();
    PlayerInfo info =
        client.m_91403_() == null
            ? null
            : client.m_91403_().m_104949_(entity.owner());
    return info != null
        ? info.m_105337_()
        : client.m_91109_().m_240306_(entity.profile());
  }

  public static boolean slim(PrismDecoyEntity entity) {
    Minecraft client = Minecraft.m_91087_();
    PlayerInfo info =
        client.m_91403_() == null
            ? null
            : client.m_91403_().m_104949_(entity.owner());
    if (info != null) {
      info.m_105337_();
      return "slim".equals(info.m_105336_());
    }
    // Without a PlayerInfo, the SKIN texture's model metadata decides; a null texture falls back
    // to the default skin model derived from owner(), so the choice stays fixed for each owner.
    MinecraftProfileTexture texture =
        client
            .m_91109_()
            .m_118815_(entity.profile())
            .get(MinecraftProfileTexture.Type.SKIN);
    String model =
        texture == null
            ? DefaultPlayerSkin.m_118629_(entity.owner())
            : texture.getMetadata("model");
    // Any value other than "slim", including null metadata, selects the normal body.
    return "slim".equals(model);
  }

  /**
   * Each Body owns one PlayerModel plus armor, held-item, head and elytra layers. The slim flag
   * picks the layer locations for the body and for both armor models, so the armor matches the arm
   * width.
   */
  private static final class Body<T extends PrismDecoyEntity> extends MobRenderer<T, PlayerModel<T>> {
    Body(EntityRendererProvider.Context context, boolean slim) {
      super(context, new PlayerModel<>(context.m_174023_(slim ? ModelLayers.f_171166_ : ModelLayers.f_171162_), slim), 0.5F);
      m_115326_(new HumanoidArmorLayer<>(this, new HumanoidArmorModel<>(context.m_174023_(slim ? ModelLayers.f_171167_ : ModelLayers.f_171164_)),
          new HumanoidArmorModel<>(context.m_174023_(slim ? ModelLayers.f_171168_ : ModelLayers.f_171165_)), context.m_266367_()));
      m_115326_(new ItemInHandLayer<>(this, context.m_234598_()));
      m_115326_(new CustomHeadLayer<>(this, context.m_174027_(), context.m_234598_()));
      m_115326_(new ElytraLayer<>(this, context.m_174027_()));
    }

    /**
     * Reuses the outer static lookup so the body and the outer renderer resolve the same skin.
     */
    @Override
    public ResourceLocation m_5478_(T entity) {
      return skin(entity);
    }

    @Override
    public void m_7392_(
        T entity,
        float yaw,
        float tick,
        PoseStack pose,
        MultiBufferSource buffers,
        int light) {
      // The model instance is shared by every decoy this body draws, so every field set here is
      // reset from the current entity on each call to avoid carrying over another decoy's look.
      f_115290_.m_8009_(true);
      f_115290_.f_102817_ = entity.crouched();
      // Each outer-layer part is visible only when the decoy reports that PlayerModelPart as
      // shown.
      f_115290_.f_102809_.f_104207_ = entity.shows(PlayerModelPart.HAT);
      f_115290_.f_103378_.f_104207_ = entity.shows(PlayerModelPart.JACKET);
      f_115290_.f_103374_.f_104207_ =
          entity.shows(PlayerModelPart.LEFT_SLEEVE);
      f_115290_.f_103375_.f_104207_ =
          entity.shows(PlayerModelPart.RIGHT_SLEEVE);
      f_115290_.f_103376_.f_104207_ =
          entity.shows(PlayerModelPart.LEFT_PANTS_LEG);
      f_115290_.f_103377_.f_104207_ =
          entity.shows(PlayerModelPart.RIGHT_PANTS_LEG);
      // A non-empty stack gives ITEM and an empty one gives EMPTY; the main-hand pose goes to the
      // side m_5737_() reports. Example: with m_5737_() LEFT, f_102815_ gets the main-hand pose
      // and f_102816_ gets the off-hand pose.
      HumanoidModel.ArmPose primary =
          entity.m_21205_().m_41619_()
              ? HumanoidModel.ArmPose.EMPTY
              : HumanoidModel.ArmPose.ITEM;
      HumanoidModel.ArmPose secondary =
          entity.m_21206_().m_41619_()
              ? HumanoidModel.ArmPose.EMPTY
              : HumanoidModel.ArmPose.ITEM;
      f_115290_.f_102816_ =
          entity.m_5737_() == HumanoidArm.RIGHT ? primary : secondary;
      f_115290_.f_102815_ =
          entity.m_5737_() == HumanoidArm.LEFT ? primary : secondary;
      // The push and pop around the draw keep the crouch offset from leaking into later rendering.
      pose.m_85836_();
      if (entity.crouched()) pose.m_85837_(0, -0.125, 0);
      super.m_7392_(entity, yaw, tick, pose, buffers, light);
      pose.m_85849_();
    }

    @Override
    protected void m_7546_(T entity, PoseStack pose, float partial) {
      // 0.9375 is 15/16, so the model is drawn slightly smaller than full size on every axis.
      pose.m_85841_(0.9375F, 0.9375F, 0.9375F);
    }
  }
}

// Stand-in of Minecraft 1.20.1 for running bellera here: draws players with their skin.
package net.minecraft.client.renderer.entity.player;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.client.resources.DefaultPlayerSkin;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.player.PlayerModelPart;
import net.minecraftforge.client.event.RenderPlayerEvent;
import net.minecraftforge.common.MinecraftForge;

public class PlayerRenderer extends LivingEntityRenderer<Player, PlayerModel<Player>> {
    public PlayerRenderer(EntityRendererProvider.Context context, boolean slim) {
        super(context, new PlayerModel<>(context.m_174023_(slim ? ModelLayers.f_171166_ : ModelLayers.f_171162_), slim), 0.5F);
    }

    /** RenderPlayerEvent.Pre (cancel skips the player), the skin layers the player shows, then the living-entity draw. */
    @Override
    public void m_7392_(Player player, float yaw, float partialTick, PoseStack pose, MultiBufferSource buffers, int light) {
        if (MinecraftForge.EVENT_BUS.post(new RenderPlayerEvent.Pre(player, this, partialTick, pose, buffers, light))) return;
        PlayerModel<Player> model = f_115290_;
        // When the body is hidden here, the skin-layer flags below still apply, whereas Minecraft
        // hides everything but head and hat for a spectator.
        model.m_8009_(!player.m_5833_());
        model.f_102809_.f_104207_ = player.m_36170_(PlayerModelPart.HAT);
        model.f_103378_.f_104207_ = player.m_36170_(PlayerModelPart.JACKET);
        model.f_103374_.f_104207_ = player.m_36170_(PlayerModelPart.LEFT_SLEEVE);
        model.f_103375_.f_104207_ = player.m_36170_(PlayerModelPart.RIGHT_SLEEVE);
        model.f_103376_.f_104207_ = player.m_36170_(PlayerModelPart.LEFT_PANTS_LEG);
        model.f_103377_.f_104207_ = player.m_36170_(PlayerModelPart.RIGHT_PANTS_LEG);
        model.f_102817_ = player.m_6047_();
        // Only empty and item poses are set here; Minecraft also picks poses such as block, bow or
        // crossbow from the item in use.
        HumanoidModel.ArmPose main = player.m_21205_().m_41619_() ? HumanoidModel.ArmPose.EMPTY : HumanoidModel.ArmPose.ITEM;
        HumanoidModel.ArmPose off = player.m_21206_().m_41619_() ? HumanoidModel.ArmPose.EMPTY : HumanoidModel.ArmPose.ITEM;
        model.f_102816_ = player.m_5737_() == HumanoidArm.RIGHT ? main : off;
        model.f_102815_ = player.m_5737_() == HumanoidArm.RIGHT ? off : main;
        pose.m_85836_();
        if (player.m_6047_()) pose.m_85837_(0.0D, -0.125D, 0.0D);
        super.m_7392_(player, yaw, partialTick, pose, buffers, light);
        pose.m_85849_();
        MinecraftForge.EVENT_BUS.post(new RenderPlayerEvent.Post(player, this, partialTick, pose, buffers, light));
    }

    @Override
    protected void m_7546_(Player player, PoseStack pose, float partialTick) { pose.m_85841_(0.9375F, 0.9375F, 0.9375F); }

    /** The skin from the tab list entry, else the default skin for the player's id. */
    @Override
    public ResourceLocation m_5478_(Player player) {
        Minecraft client = Minecraft.m_91087_();
        PlayerInfo info = client.m_91403_() == null ? null : client.m_91403_().m_104949_(player.m_20148_());
        return info != null ? info.m_105337_() : DefaultPlayerSkin.m_118627_(player.m_20148_());
    }
}

// Stand-in of Forge for running bellera here: a player is drawn.
package net.minecraftforge.client.event;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.entity.player.PlayerEvent;

public abstract class RenderPlayerEvent extends PlayerEvent {
    private final PlayerRenderer renderer;

    /**
     * The partial tick, pose stack, buffers and light are dropped here, while Forge's
     * RenderPlayerEvent keeps them behind getPartialTick, getPoseStack, getMultiBufferSource and
     * getPackedLight.
     */
    protected RenderPlayerEvent(Player player, PlayerRenderer renderer, float partialTick, PoseStack poseStack,
            MultiBufferSource multiBufferSource, int packedLight) {
        super(player);
        this.renderer = renderer;
    }

    public PlayerRenderer getRenderer() { return renderer; }

    /** Cancel to skip drawing the player. */
    public static class Pre extends RenderPlayerEvent {
        public Pre(Player player, PlayerRenderer renderer, float partialTick, PoseStack poseStack, MultiBufferSource buffers, int light) {
            super(player, renderer, partialTick, poseStack, buffers, light);
        }

        @Override public boolean isCancelable() { return true; }
    }

    public static class Post extends RenderPlayerEvent {
        public Post(Player player, PlayerRenderer renderer, float partialTick, PoseStack poseStack, MultiBufferSource buffers, int light) {
            super(player, renderer, partialTick, poseStack, buffers, light);
        }
    }
}

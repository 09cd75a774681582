// Stand-in of Minecraft 1.20.1 for running bellera here: draws an item held by an entity.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

/**
 * Draws held items but ignores leftHand, unlike Minecraft, which passes entity and hand on for
 * left-hand transforms.
 */
public class ItemInHandRenderer {
    private final ItemRenderer itemRenderer;

    public ItemInHandRenderer(ItemRenderer itemRenderer) { this.itemRenderer = itemRenderer; }

    public void m_269530_(LivingEntity entity, ItemStack stack, ItemDisplayContext context, boolean leftHand, PoseStack pose,
            MultiBufferSource buffers, int light) { // renderItem
        if (stack.m_41619_()) return;
        itemRenderer.m_269128_(stack, context, light, net.minecraft.client.renderer.texture.OverlayTexture.f_118083_, pose, buffers,
                entity.m_9236_(), entity.m_19879_() + context.ordinal());
    }
}

// Stand-in of Minecraft 1.20.1 for running bellera here: draws a block worn on the head (pumpkin, skull).
package net.minecraft.client.renderer.entity.layers;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.HeadedModel;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.renderer.ItemInHandRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Draws a head-slot block at the head's pose through the held-item renderer.
 */
public class CustomHeadLayer<T extends LivingEntity, M extends EntityModel<T> & HeadedModel> extends RenderLayer<T, M> {
    private final ItemInHandRenderer itemInHandRenderer;

    public CustomHeadLayer(RenderLayerParent<T, M> renderer, EntityModelSet models, ItemInHandRenderer itemInHandRenderer) {
        super(renderer);
        this.itemInHandRenderer = itemInHandRenderer;
    }

    static ResourceLocation id(ItemStack stack) { return ForgeRegistries.ITEMS.getKey(stack.m_41720_()); }

    /** A head-slot item that is also a block (same id) is worn as a block, not as armour. */
    static boolean isHeadBlock(EquipmentSlot slot, ItemStack stack) {
        return slot == EquipmentSlot.HEAD && id(stack) != null && ForgeRegistries.BLOCKS.containsKey(id(stack));
    }

    @Override
    public void m_6494_(PoseStack pose, MultiBufferSource buffers, int light, T entity, float limbSwing, float limbSwingAmount,
            float partialTick, float ageInTicks, float netHeadYaw, float headPitch) {
        ItemStack stack = entity.m_6844_(EquipmentSlot.HEAD);
        // Only items whose id is also a block are drawn; Minecraft draws any non-armour head item
        // and uses its skull renderer for skulls.
        if (stack.m_41619_() || !isHeadBlock(EquipmentSlot.HEAD, stack)) return;
        pose.m_85836_();
        m_117386_().m_5585_().m_104299_(pose);
        pose.m_85837_(0.0D, -0.25D, 0.0D);
        pose.m_85841_(0.625F, -0.625F, -0.625F);
        itemInHandRenderer.m_269530_(entity, stack, ItemDisplayContext.HEAD, false, pose, buffers, light);
        pose.m_85849_();
    }
}

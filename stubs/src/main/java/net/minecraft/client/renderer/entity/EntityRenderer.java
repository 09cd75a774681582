// Stand-in of Minecraft 1.20.1 for running bellera here: base of every entity renderer.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;

public abstract class EntityRenderer<T extends Entity> {
    protected final EntityRenderDispatcher f_114476_; // entityRenderDispatcher
    protected float f_114477_; // shadowRadius

    protected EntityRenderer(EntityRendererProvider.Context context) { f_114476_ = context.m_174022_(); }

    /** The light the entity is drawn with, from its block and sky light at its position. */
    public final int m_114505_(T entity, float partialTick) { // getPackedLightCoords
        BlockPos pos = entity.m_20183_();
        return LightTexture.m_109885_(m_6086_(entity, pos), m_114508_(entity, pos));
    }

    /** No light engine here: open sky everywhere. */
    protected int m_114508_(T entity, BlockPos pos) { return 15; } // getSkyLightLevel

    /** No light engine here: dark, unless the entity burns. */
    protected int m_6086_(T entity, BlockPos pos) { return entity.m_6060_() ? 15 : 0; } // getBlockLightLevel

    public void m_7392_(T entity, float yaw, float partialTick, PoseStack pose, MultiBufferSource buffers, int light) {} // render

    public abstract ResourceLocation m_5478_(T entity); // getTextureLocation
}

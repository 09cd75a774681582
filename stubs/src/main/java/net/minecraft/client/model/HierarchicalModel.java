// Stand-in of Minecraft 1.20.1 for running bellera here: a model drawn from one root part.
package net.minecraft.client.model;

import java.util.function.Function;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;

public abstract class HierarchicalModel<E extends Entity> extends EntityModel<E> {
    public HierarchicalModel() { this(RenderType::m_110458_); }

    public HierarchicalModel(Function<ResourceLocation, RenderType> renderType) { super(renderType); }

    @Override
    public void m_7695_(PoseStack pose, VertexConsumer buffer, int light, int overlay, float red, float green, float blue, float alpha) {
        // Drops red, green, blue and alpha; Minecraft passes them to the root part's render.
        m_142109_().m_104301_(pose, buffer, light, overlay);
    }

    public abstract ModelPart m_142109_(); // root
}

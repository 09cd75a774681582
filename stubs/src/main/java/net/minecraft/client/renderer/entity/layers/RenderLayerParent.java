// Stand-in of Minecraft 1.20.1 for running bellera here: a renderer that layers draw on top of.
package net.minecraft.client.renderer.entity.layers;

import net.minecraft.client.model.EntityModel;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;

public interface RenderLayerParent<T extends Entity, M extends EntityModel<T>> {
    M m_7200_(); // getModel

    ResourceLocation m_5478_(T entity); // getTextureLocation
}

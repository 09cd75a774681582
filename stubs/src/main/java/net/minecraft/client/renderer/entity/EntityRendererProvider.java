// Stand-in of Minecraft 1.20.1 for running bellera here: makes a renderer from the shared render context.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.ItemInHandRenderer;
import net.minecraft.client.resources.model.ModelManager;
import net.minecraft.world.entity.Entity;

/**
 * Builds a renderer from the shared context, which here holds only five parts; Minecraft's context
 * also supplies block rendering, resources and the font.
 */
@FunctionalInterface
public interface EntityRendererProvider<T extends Entity> {
    EntityRenderer<T> m_174009_(Context context); // create

    class Context {
        private final EntityRenderDispatcher dispatcher;
        private final ItemRenderer itemRenderer;
        private final ItemInHandRenderer itemInHandRenderer;
        private final EntityModelSet modelSet;
        private final ModelManager modelManager;

        public Context(EntityRenderDispatcher dispatcher, ItemRenderer itemRenderer, ItemInHandRenderer itemInHandRenderer,
                EntityModelSet modelSet, ModelManager modelManager) {
            this.dispatcher = dispatcher;
            this.itemRenderer = itemRenderer;
            this.itemInHandRenderer = itemInHandRenderer;
            this.modelSet = modelSet;
            this.modelManager = modelManager;
        }

        public EntityRenderDispatcher m_174022_() { return dispatcher; } // getEntityRenderDispatcher

        public ItemRenderer m_174025_() { return itemRenderer; } // getItemRenderer

        public ItemInHandRenderer m_234598_() { return itemInHandRenderer; } // getItemInHandRenderer

        public EntityModelSet m_174027_() { return modelSet; } // getModelSet

        public ModelManager m_266367_() { return modelManager; } // getModelManager

        public ModelPart m_174023_(ModelLayerLocation layer) { return modelSet.m_171103_(layer); } // bakeLayer
    }
}

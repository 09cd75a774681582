// Stand-in of Minecraft 1.20.1 for running bellera here: picks each entity's renderer and calls it.
package net.minecraft.client.renderer.entity;

import java.util.HashMap;
import java.util.Map;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.client.renderer.ItemInHandRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraft.client.resources.DefaultPlayerSkin;
import net.minecraft.client.resources.model.ModelManager;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;

public class EntityRenderDispatcher {
    private final Map<EntityType<?>, EntityRenderer<?>> renderers = new HashMap<>();
    private final Map<String, PlayerRenderer> playerRenderers = new HashMap<>();
    private final EntityRendererProvider.Context context;

    public EntityRenderDispatcher(ItemRenderer itemRenderer) {
        context = new EntityRendererProvider.Context(this, itemRenderer, new ItemInHandRenderer(itemRenderer), new EntityModelSet(), new ModelManager());
    }

    /** Builds one renderer per registered entity type (from EntityRenderersEvent.RegisterRenderers) and the two player renderers. */
    public void bake(Map<EntityType<?>, EntityRendererProvider<?>> providers) {
        renderers.clear();
        providers.forEach((type, provider) -> renderers.put(type, provider.m_174009_(context)));
        playerRenderers.put("default", new PlayerRenderer(context, false));
        playerRenderers.put("slim", new PlayerRenderer(context, true));
    }

    /** Players get the renderer of their skin's model; other entities the one of their type (null if none). */
    @SuppressWarnings("unchecked")
    public <T extends Entity> EntityRenderer<? super T> m_114382_(T entity) { // getRenderer
        if (entity instanceof Player player) {
            PlayerInfo info = Minecraft.m_91087_().m_91403_() == null ? null : Minecraft.m_91087_().m_91403_().m_104949_(player.m_20148_());
            String model = info != null ? info.m_105336_() : DefaultPlayerSkin.m_118629_(player.m_20148_());
            return (EntityRenderer<? super T>) playerRenderers.get(model);
        }
        return (EntityRenderer<? super T>) renderers.get(entity.m_6095_());
    }

    /** Draws the entity at (x, y, z) relative to the camera; false when no renderer knows its type. */
    public <E extends Entity> boolean m_114384_(E entity, double x, double y, double z, float yaw, float partialTick, PoseStack pose,
            MultiBufferSource buffers, int light) { // render
        EntityRenderer<? super E> renderer = m_114382_(entity);
        if (renderer == null) return false;
        pose.m_85836_();
        pose.m_85837_(x, y, z);
        renderer.m_7392_(entity, yaw, partialTick, pose, buffers, light);
        pose.m_85849_();
        return true;
    }

    public <E extends Entity> int m_114394_(E entity, float partialTick) { // getPackedLightCoords
        EntityRenderer<? super E> renderer = m_114382_(entity);
        return renderer == null ? 0 : renderer.m_114505_(entity, partialTick);
    }
}

// Stand-in of Minecraft 1.20.1 for running bellera here: records item draws.
package net.minecraft.client.renderer.entity;

import javax.annotation.Nullable;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.registries.ForgeRegistries;

public class ItemRenderer {
    /** Records "item <id> x<count> <context>" at the current pose; empty stacks draw nothing. */
    public void m_269128_(ItemStack stack, ItemDisplayContext context, int light, int overlay, PoseStack pose, MultiBufferSource buffers,
            @Nullable Level level, int seed) { // renderStatic
        if (stack.m_41619_()) return;
        String what = "item " + ForgeRegistries.ITEMS.getKey(stack.m_41720_()) + " x" + stack.m_41613_() + " " + context.name().toLowerCase();
        buffers.m_6299_(new RenderType("item_entity_translucent_cull", TextureAtlas.f_118259_)).draw(what, pose, light, overlay);
    }
}

// Stand-in of Minecraft 1.20.1 for running bellera here: a named render type bound to a texture.
package net.minecraft.client.renderer;

import net.minecraft.resources.ResourceLocation;

public record RenderType(String name, ResourceLocation texture) {
    public static RenderType m_110473_(ResourceLocation texture) { return new RenderType("entity_translucent", texture); } // entityTranslucent

    public static RenderType m_110458_(ResourceLocation texture) { return new RenderType("entity_cutout_no_cull", texture); } // entityCutoutNoCull

    public static RenderType m_110452_(ResourceLocation texture) { return new RenderType("armor_cutout_no_cull", texture); } // armorCutoutNoCull

    @Override public String toString() { return name + "[" + texture + "]"; }
}

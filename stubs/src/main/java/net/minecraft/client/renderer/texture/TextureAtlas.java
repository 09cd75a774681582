// Stand-in of Minecraft 1.20.1 for running bellera here: the block/item atlas location.
package net.minecraft.client.renderer.texture;

import net.minecraft.resources.ResourceLocation;

public class TextureAtlas {
    public static final ResourceLocation f_118259_ = new ResourceLocation("minecraft", "textures/atlas/blocks.png"); // LOCATION_BLOCKS
}

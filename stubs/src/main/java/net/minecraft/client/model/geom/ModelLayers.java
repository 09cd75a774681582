// Stand-in of Minecraft 1.20.1 for running bellera here: the model layers the mod bakes.
package net.minecraft.client.model.geom;

import net.minecraft.resources.ResourceLocation;

/**
 * Only eight layers; Minecraft's ModelLayers declares one for every vanilla model.
 */
public class ModelLayers {
    public static final ModelLayerLocation f_171162_ = main("player"); // PLAYER
    public static final ModelLayerLocation f_171164_ = new ModelLayerLocation(new ResourceLocation("minecraft", "player"), "inner_armor"); // PLAYER_INNER_ARMOR
    public static final ModelLayerLocation f_171165_ = new ModelLayerLocation(new ResourceLocation("minecraft", "player"), "outer_armor"); // PLAYER_OUTER_ARMOR
    public static final ModelLayerLocation f_171166_ = main("player_slim"); // PLAYER_SLIM
    public static final ModelLayerLocation f_171167_ = new ModelLayerLocation(new ResourceLocation("minecraft", "player_slim"), "inner_armor"); // PLAYER_SLIM_INNER_ARMOR
    public static final ModelLayerLocation f_171168_ = new ModelLayerLocation(new ResourceLocation("minecraft", "player_slim"), "outer_armor"); // PLAYER_SLIM_OUTER_ARMOR
    public static final ModelLayerLocation f_171209_ = main("vex"); // VEX
    public static final ModelLayerLocation f_171285_ = main("elytra"); // ELYTRA

    private static ModelLayerLocation main(String name) { return new ModelLayerLocation(new ResourceLocation("minecraft", name), "main"); }
}

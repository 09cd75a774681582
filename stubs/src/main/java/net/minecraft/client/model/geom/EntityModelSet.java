// Stand-in of Minecraft 1.20.1 for running bellera here: builds a fresh part tree for a model layer.
package net.minecraft.client.model.geom;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Builds part trees by hand, with positions only and no cubes, for just the layers tested below;
 * Minecraft bakes whichever layer definitions were registered.
 */
public class EntityModelSet {
    /** Each call gives a new tree, so two models never share parts. */
    public ModelPart m_171103_(ModelLayerLocation layer) { // bakeLayer
        String model = layer.model().m_135815_();
        if (layer == ModelLayers.f_171209_) return vex();
        if (layer == ModelLayers.f_171285_) return root(part("left_wing", 5, 0, 0), part("right_wing", -5, 0, 0));
        boolean slim = model.equals("player_slim");
        if (layer.layer().endsWith("armor")) return humanoid(false, 5);
        if (model.startsWith("player")) return humanoid(true, slim ? 2.5F : 2);
        throw new IllegalArgumentException("No model for layer " + layer);
    }

    private static ModelPart humanoid(boolean player, float armY) {
        Map<String, ModelPart> parts = new LinkedHashMap<>();
        for (ModelPart part : new ModelPart[] {part("head", 0, 0, 0), part("hat", 0, 0, 0), part("body", 0, 0, 0),
                part("right_arm", -5, armY, 0), part("left_arm", 5, armY, 0), part("right_leg", -1.9F, 12, 0), part("left_leg", 1.9F, 12, 0)})
            parts.put(part.name(), part);
        if (player)
            for (ModelPart part : new ModelPart[] {part("ear", 0, 0, 0), part("cloak", 0, 0, 0), part("jacket", 0, 0, 0),
                    part("left_sleeve", 5, armY, 0), part("right_sleeve", -5, armY, 0), part("left_pants", 1.9F, 12, 0), part("right_pants", -1.9F, 12, 0)})
                parts.put(part.name(), part);
        return new ModelPart("root", parts);
    }

    private static ModelPart vex() {
        ModelPart body = new ModelPart("body", children(part("right_arm", -1.75F, 0.25F, 0), part("left_arm", 1.75F, 0.25F, 0),
                part("left_wing", 0.5F, 1, 1), part("right_wing", -0.5F, 1, 1)), 0, 20, 0, 0, 0, 0);
        ModelPart head = new ModelPart("head", Map.of(), 0, 20, 0, 0, 0, 0);
        return root(new ModelPart("root", children(body, head), 0, -2.5F, 0, 0, 0, 0));
    }

    private static ModelPart root(ModelPart... children) { return new ModelPart("root", children(children)); }

    private static ModelPart part(String name, float x, float y, float z) { return new ModelPart(name, Map.of(), x, y, z, 0, 0, 0); }

    private static Map<String, ModelPart> children(ModelPart... parts) {
        Map<String, ModelPart> map = new LinkedHashMap<>();
        for (ModelPart part : parts) map.put(part.name(), part);
        return map;
    }
}

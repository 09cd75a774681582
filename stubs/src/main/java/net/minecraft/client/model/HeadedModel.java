// Stand-in of Minecraft 1.20.1 for running bellera here: a model with a head part.
package net.minecraft.client.model;

import net.minecraft.client.model.geom.ModelPart;

public interface HeadedModel {
    ModelPart m_5585_(); // getHead
}

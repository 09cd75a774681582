// Stand-in of Minecraft 1.20.1 for running bellera here: a model that can hold items.
package net.minecraft.client.model;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.world.entity.HumanoidArm;

public interface ArmedModel {
    void m_6002_(HumanoidArm arm, PoseStack pose); // translateToHand
}

/*
 * Registers with JEI under a fixed plugin id and adds no recipes, only a translatable information
 * page attached to the POWER_SPARK item's default stack.
 */
package com.bellera.compat.jei;

import com.bellera.registry.ModItems;

import mezz.jei.api.IModPlugin;
import mezz.jei.api.JeiPlugin;
import mezz.jei.api.registration.IRecipeRegistration;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

@JeiPlugin
public final class BelleRaJeiPlugin implements IModPlugin {
    @Override
    public ResourceLocation getPluginUid() {
        return new ResourceLocation("bellera", "jei_plugin");
    }

    @Override
    public void registerRecipes(IRecipeRegistration registration) {
        registration.addItemStackInfo(ModItems.POWER_SPARK.get().m_7968_(),
                Component.m_237115_("jei.bellera.power_spark.info"));
    }
}

// Stand-in of Minecraft 1.20.1 for running bellera here: reads a recipe of one type from its JSON.
package net.minecraft.world.item.crafting;

import com.google.gson.JsonObject;
import net.minecraft.resources.ResourceLocation;

public interface RecipeSerializer<T extends Recipe<?>> {
    T m_6729_(ResourceLocation id, JsonObject json); // fromJson
}

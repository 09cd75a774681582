// Stand-in of Minecraft 1.20.1 for running bellera here: the serializer of a custom recipe that only has a category.
package net.minecraft.world.item.crafting;

import com.google.gson.JsonObject;
import net.minecraft.resources.ResourceLocation;

public class SimpleCraftingRecipeSerializer<T extends CraftingRecipe> implements RecipeSerializer<T> {
    private final Factory<T> constructor;

    public SimpleCraftingRecipeSerializer(Factory<T> constructor) {
        this.constructor = constructor;
    }

    /** Reads "category" (building, redstone, equipment or misc; misc when absent). */
    @Override
    public T m_6729_(ResourceLocation id, JsonObject json) { // fromJson
        String name = json.has("category") ? json.get("category").getAsString() : "misc";
        return constructor.m_247453_(id, CraftingBookCategory.byName(name));
    }

    @FunctionalInterface
    public interface Factory<T extends CraftingRecipe> {
        T m_247453_(ResourceLocation id, CraftingBookCategory category); // create
    }
}

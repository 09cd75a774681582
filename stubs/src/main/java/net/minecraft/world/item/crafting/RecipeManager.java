// Stand-in of Minecraft 1.20.1 for running bellera here: the recipes read from data, by id.
package net.minecraft.world.item.crafting;

import com.google.gson.JsonObject;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.inventory.CraftingContainer;
import net.minecraft.world.level.Level;
import net.minecraftforge.registries.ForgeRegistries;

public class RecipeManager {
    private final Map<ResourceLocation, Recipe<?>> recipes = new LinkedHashMap<>();

    /** Reads a recipe JSON through the serializer its "type" names; false when no such serializer is registered. */
    public boolean load(ResourceLocation id, JsonObject json) {
        RecipeSerializer<?> serializer = ForgeRegistries.RECIPE_SERIALIZERS.getValue(new ResourceLocation(json.get("type").getAsString()));
        if (serializer == null) return false;
        recipes.put(id, serializer.m_6729_(id, json));
        return true;
    }

    /** The first crafting recipe that fits the grid's size and matches it. */
    public Optional<CraftingRecipe> craftingRecipeFor(CraftingContainer grid, Level level) {
        for (Recipe<?> r : recipes.values()) {
            if (r instanceof CraftingRecipe c && c.m_8004_(grid.m_39347_(), grid.m_39346_()) && c.m_5818_(grid, level)) return Optional.of(c);
        }
        return Optional.empty();
    }
}

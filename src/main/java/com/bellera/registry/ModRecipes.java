/*
 * Registers the serializer for the special crafting recipe PocketColorRecipe under the "bellera"
 * namespace through a deferred register.
 */
package com.bellera.registry;

import com.bellera.recipe.PocketColorRecipe;

import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.SimpleCraftingRecipeSerializer;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/**
 * Custom crafting-recipe serializers, such as the special crafting recipe
 * {@link PocketColorRecipe}.
 */
public final class ModRecipes {
    /**
     * Entries are built lazily when Forge fires the recipe serializer registry event, so
     * POCKET_COLOR must not be resolved with get() before then.
     */
    public static final DeferredRegister<RecipeSerializer<?>> RECIPES =
            DeferredRegister.create(ForgeRegistries.RECIPE_SERIALIZERS, "bellera");

    /**
     * SimpleCraftingRecipeSerializer builds each recipe from its id and category alone. Recipe
     * JSON of type bellera:pocket_color therefore lists no ingredients, and PocketColorRecipe
     * itself decides matches and results.
     */
    public static final RegistryObject<SimpleCraftingRecipeSerializer<PocketColorRecipe>> POCKET_COLOR =
            RECIPES.register("pocket_color",
                    () -> new SimpleCraftingRecipeSerializer<>(PocketColorRecipe::new));
}

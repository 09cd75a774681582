/*
 * Custom crafting recipe that recolors a PersonalPocketItem. m_5818_ accepts a grid holding
 * exactly one pocket plus one DyeItem or Items.f_42447_. m_5874_ copies the pocket with
 * m_255036_(1) and stores the chosen color's m_41060_() value under the "PocketColor" key. m_7457_
 * leaves an Items.f_42446_ wherever an Items.f_42447_ stood.
 */
package com.bellera.recipe;

import com.bellera.item.PersonalPocketItem;
import com.bellera.registry.ModRecipes;

import net.minecraft.core.NonNullList;
import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.Container;
import net.minecraft.world.inventory.CraftingContainer;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.item.DyeItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.CraftingBookCategory;
import net.minecraft.world.item.crafting.CustomRecipe;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.level.Level;

/** Stores a color on a single Personal Pocket, taken from one dye; the one accepted
 *  non-dye ingredient sets it back to the default purple. */
public final class PocketColorRecipe extends CustomRecipe {

    public PocketColorRecipe(ResourceLocation id, CraftingBookCategory category) {
        super(id, category);
    }

    /**
     * Any item other than these fails at once. Items.f_42447_ counts as a dye, so a dye plus an
     * Items.f_42447_ gives dyes == 2 and no match, and two pockets fail the same way.
     */
    public boolean m_5818_(CraftingContainer grid, Level level) {
        int pockets = 0, dyes = 0;
        for (int i = 0; i < grid.m_6643_(); i++) {
            ItemStack stack = grid.m_8020_(i);
            if (stack.m_41619_()) continue;
            if (stack.m_41720_() instanceof PersonalPocketItem) {
                pockets++;
            } else if (stack.m_41720_() instanceof DyeItem || stack.m_150930_(Items.f_42447_)) {
                dyes++;
            } else {
                return false;
            }
        }
        return pockets == 1 && dyes == 1;
    }

    public ItemStack m_5874_(CraftingContainer grid, RegistryAccess registries) {
        ItemStack result = ItemStack.f_41583_;
        // The color only changes when a DyeItem is found. Items.f_42447_ is not a DyeItem, so
        // pairing the pocket with it keeps PURPLE.
        DyeColor color = DyeColor.PURPLE;
        for (int i = 0; i < grid.m_6643_(); i++) {
            ItemStack stack = grid.m_8020_(i);
            if (stack.m_41720_() instanceof PersonalPocketItem) {
                result = stack.m_255036_(1);
            } else if (stack.m_41720_() instanceof DyeItem dye) {
                color = dye.m_41089_();
            }
        }
        if (!result.m_41619_()) {
            result.m_41784_().m_128405_("PocketColor", color.m_41060_());
        }
        return result;
    }

    public NonNullList<ItemStack> m_7457_(CraftingContainer grid) {
        // Every slot starts as ItemStack.f_41583_, and only slots holding Items.f_42447_ are
        // replaced.
        NonNullList<ItemStack> remaining = NonNullList.m_122780_(grid.m_6643_(), ItemStack.f_41583_);
        for (int i = 0; i < grid.m_6643_(); i++) {
            ItemStack stack = grid.m_8020_(i);
            if (stack.m_150930_(Items.f_42447_)) {
                remaining.set(i, new ItemStack(Items.f_42446_));
            }
        }
        return remaining;
    }

    @Override
    public boolean m_8004_(int width, int height) {
        // Two ingredients need at least two slots: 1x1 gives 1 and is rejected, while 1x2 or 2x1
        // gives 2 and passes.
        return width * height >= 2;
    }

    @Override
    public RecipeSerializer<?> m_7707_() {
        return ModRecipes.POCKET_COLOR.get();
    }
}

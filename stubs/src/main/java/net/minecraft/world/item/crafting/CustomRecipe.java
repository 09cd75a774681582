// Stand-in of Minecraft 1.20.1 for running bellera here: a crafting recipe computed in code.
package net.minecraft.world.item.crafting;

import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

/**
 * A crafting recipe whose matching and assembly are left to subclasses; its listed result is
 * always empty.
 */
public abstract class CustomRecipe implements CraftingRecipe {
    private final ResourceLocation id;
    private final CraftingBookCategory category;

    public CustomRecipe(ResourceLocation id, CraftingBookCategory category) {
        this.id = id;
        this.category = category;
    }

    @Override
    public ResourceLocation m_6423_() { // getId
        return id;
    }

    @Override
    public CraftingBookCategory m_245232_() { // category
        return category;
    }

    @Override
    public boolean m_5598_() { // isSpecial
        return true;
    }

    @Override
    public ItemStack m_8043_(RegistryAccess registries) { // getResultItem
        return ItemStack.f_41583_;
    }
}

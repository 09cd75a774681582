// Stand-in of Minecraft 1.20.1 for running bellera here: a recipe over a container.
package net.minecraft.world.item.crafting;

import net.minecraft.core.NonNullList;
import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.Container;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public interface Recipe<C extends Container> {
    boolean m_5818_(C container, Level level); // matches

    ItemStack m_5874_(C container, RegistryAccess registries); // assemble

    boolean m_8004_(int width, int height); // canCraftInDimensions

    ItemStack m_8043_(RegistryAccess registries); // getResultItem

    ResourceLocation m_6423_(); // getId

    RecipeSerializer<?> m_7707_(); // getSerializer

    /** What stays in each slot after crafting: the items' crafting remainders. */
    default NonNullList<ItemStack> m_7457_(C container) { // getRemainingItems
        NonNullList<ItemStack> out = NonNullList.m_122780_(container.m_6643_(), ItemStack.f_41583_);
        for (int i = 0; i < out.size(); i++) {
            Item remainder = container.m_8020_(i).m_41720_().m_41469_();
            if (remainder != null) out.set(i, new ItemStack(remainder));
        }
        return out;
    }

    default boolean m_5598_() { // isSpecial
        return false;
    }
}

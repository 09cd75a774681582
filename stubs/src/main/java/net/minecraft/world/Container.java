// Stand-in of Minecraft 1.20.1 for running bellera here: a numbered set of item stacks.
package net.minecraft.world;

import net.minecraft.world.item.ItemStack;

public interface Container {
    int m_6643_(); // getContainerSize

    ItemStack m_8020_(int slot); // getItem

    default ItemStack m_7407_(int slot, int count) { // removeItem
        ItemStack stack = m_8020_(slot);
        return stack.m_41619_() || count <= 0 ? ItemStack.f_41583_ : stack.m_41620_(count);
    }

    ItemStack m_8016_(int slot); // removeItemNoUpdate

    void m_6836_(int slot, ItemStack stack); // setItem

    void m_6596_(); // setChanged

    default boolean m_7983_() { // isEmpty
        for (int i = 0; i < m_6643_(); i++) if (!m_8020_(i).m_41619_()) return false;
        return true;
    }

    default int m_6893_() { // getMaxStackSize
        return 64;
    }
}

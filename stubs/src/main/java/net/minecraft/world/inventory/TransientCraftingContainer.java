// Stand-in of Minecraft 1.20.1 for running bellera here: a crafting grid of width x height stacks.
package net.minecraft.world.inventory;

import javax.annotation.Nullable;
import net.minecraft.core.NonNullList;
import net.minecraft.world.item.ItemStack;

public class TransientCraftingContainer implements CraftingContainer {
    private final NonNullList<ItemStack> items;
    private final int width;
    private final int height;
    @Nullable private final AbstractContainerMenu menu; // told of every change to the grid

    /**
     * The game's class always takes a menu; here a null menu makes changes notify nobody.
     */
    public TransientCraftingContainer(int width, int height) {
        this(null, width, height);
    }

    public TransientCraftingContainer(@Nullable AbstractContainerMenu menu, int width, int height) {
        this.menu = menu;
        this.width = width;
        this.height = height;
        this.items = NonNullList.m_122780_(width * height, ItemStack.f_41583_);
    }

    @Override
    public int m_39347_() { // getWidth
        return width;
    }

    @Override
    public int m_39346_() { // getHeight
        return height;
    }

    @Override
    public int m_6643_() { // getContainerSize
        return items.size();
    }

    @Override
    public ItemStack m_8020_(int slot) { // getItem
        // Negative slots give EMPTY here; the game's getItem checks only the upper bound and fails
        // on them.
        return slot >= 0 && slot < items.size() ? items.get(slot) : ItemStack.f_41583_;
    }

    @Override
    public ItemStack m_7407_(int slot, int count) { // removeItem
        ItemStack stack = m_8020_(slot);
        if (stack.m_41619_() || count <= 0) return ItemStack.f_41583_;
        ItemStack taken = stack.m_41620_(count);
        if (menu != null) menu.m_6199_(this);
        return taken;
    }

    @Override
    public ItemStack m_8016_(int slot) { // removeItemNoUpdate
        ItemStack stack = m_8020_(slot);
        if (!stack.m_41619_()) items.set(slot, ItemStack.f_41583_);
        return stack;
    }

    @Override
    public void m_6836_(int slot, ItemStack stack) { // setItem
        items.set(slot, stack);
        if (menu != null) menu.m_6199_(this);
    }

    @Override
    public void m_6596_() { // setChanged
    }
}

// Stand-in of Minecraft 1.20.1 for running bellera here: a slot of a menu, showing one stack of a container.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class Slot {
    public final Container f_40218_; // container
    private final int slot;
    public int f_40219_; // index

    public Slot(Container container, int slot, int x, int y) {
        this.f_40218_ = container;
        this.slot = slot;
    }

    public int m_150661_() { // getContainerSlot
        return slot;
    }

    public ItemStack m_7993_() { // getItem
        return f_40218_.m_8020_(slot);
    }

    public boolean m_5857_(ItemStack stack) { // mayPlace
        return true;
    }

    public void m_142406_(Player player, ItemStack stack) { // onTake
    }

}

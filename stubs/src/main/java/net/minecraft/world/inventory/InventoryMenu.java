// Stand-in of Minecraft 1.20.1 for running bellera here: the player's own inventory menu (2x2 grid, armour, main, hotbar, offhand).
package net.minecraft.world.inventory;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class InventoryMenu extends AbstractContainerMenu {
    public final CraftingContainer craftSlots = new TransientCraftingContainer(this, 2, 2);
    public final CraftingContainer resultSlots = new TransientCraftingContainer(1, 1);
    public final Player owner;

    /** Slots: 0 result, 1-4 grid, 5-8 armour (head first), 9-35 main, 36-44 hotbar, 45 offhand. */
    public InventoryMenu(Inventory inventory, boolean active, Player owner) {
        super(0);
        this.owner = owner;
        m_38897_(new ResultSlot(craftSlots, resultSlots, 0, 154, 28));
        for (int i = 0; i < 4; i++) m_38897_(new Slot(craftSlots, i, 98 + i % 2 * 18, 18 + i / 2 * 18));
        for (int i = 0; i < 4; i++) m_38897_(new Slot(inventory, 39 - i, 8, 8 + i * 18));
        for (int i = 9; i < 36; i++) m_38897_(new Slot(inventory, i, 8 + i % 9 * 18, 84 + (i / 9 - 1) * 18));
        for (int i = 0; i < 9; i++) m_38897_(new Slot(inventory, i, 8 + i * 18, 142));
        m_38897_(new Slot(inventory, 40, 77, 62));
    }

    /** A changed grid shows the matching crafting recipe's assemble in the result slot (worked out on the server). */
    @Override
    public void m_6199_(Container container) { // slotsChanged
        if (owner.m_9236_() instanceof ServerLevel level) resultSlots.m_6836_(0, level.m_7654_().m_129894_()
                .craftingRecipeFor(craftSlots, level).map(recipe -> recipe.m_5874_(craftSlots, level.m_9598_())).orElse(ItemStack.f_41583_));
    }
}

// Stand-in of Minecraft 1.20.1 for running bellera here: the result slot of a crafting grid; taking from it uses the grid up.
package net.minecraft.world.inventory;

import net.minecraft.core.NonNullList;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class ResultSlot extends Slot {
    private final CraftingContainer craftSlots;

    public ResultSlot(CraftingContainer craftSlots, Container container, int slot, int x, int y) {
        super(container, slot, x, y);
        this.craftSlots = craftSlots;
    }

    @Override
    public boolean m_5857_(ItemStack stack) { // mayPlace
        return false;
    }

    /** One of each grid stack is used up; what the recipe leaves (getRemainingItems) takes its place, or goes to the inventory. */
    @Override
    public void m_142406_(Player player, ItemStack stack) { // onTake
        ServerLevel level = (ServerLevel) player.m_9236_(); // taken on the server
        NonNullList<ItemStack> remaining = level.m_7654_().m_129894_().craftingRecipeFor(craftSlots, level)
                .map(recipe -> recipe.m_7457_(craftSlots)).orElse(NonNullList.m_122780_(craftSlots.m_6643_(), ItemStack.f_41583_));
        for (int i = 0; i < remaining.size(); i++) {
            ItemStack left = remaining.get(i);
            if (!craftSlots.m_8020_(i).m_41619_()) craftSlots.m_7407_(i, 1);
            ItemStack now = craftSlots.m_8020_(i);
            if (left.m_41619_()) continue;
            if (now.m_41619_()) {
                craftSlots.m_6836_(i, left);
            } else if (ItemStack.m_150942_(now, left)) {
                left.m_41769_(now.m_41613_());
                craftSlots.m_6836_(i, left);
            } else if (!player.m_150109_().m_36054_(left)) {
                player.m_36176_(left, false);
            }
        }
    }
}

// Stand-in of Curios for running bellera here: an item with curio behaviour; the inventory calls these.
package top.theillusivec4.curios.api.type.capability;

import net.minecraft.world.item.ItemStack;
import top.theillusivec4.curios.api.SlotContext;

public interface ICurioItem {
    default boolean canEquip(SlotContext slotContext, ItemStack stack) { return true; }

    default boolean canUnequip(SlotContext slotContext, ItemStack stack) { return true; }

    default boolean canEquipFromUse(SlotContext slotContext, ItemStack stack) { return false; }

    /** Called on the stack leaving a slot; newStack is what replaces it (may be empty). */
    default void onUnequip(SlotContext slotContext, ItemStack newStack, ItemStack stack) {}
}

// Stand-in of Minecraft 1.20.1 for running bellera here: a player's 36 item slots, 4 armour slots and offhand.
package net.minecraft.world.entity.player;

import java.util.List;

import net.minecraft.core.NonNullList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

public class Inventory implements Container {
    public static final int INVENTORY_SIZE = 36;
    public final NonNullList<ItemStack> items = NonNullList.m_122780_(INVENTORY_SIZE, ItemStack.f_41583_);
    public final NonNullList<ItemStack> armor = NonNullList.m_122780_(4, ItemStack.f_41583_);
    public final NonNullList<ItemStack> offhand = NonNullList.m_122780_(1, ItemStack.f_41583_);
    private final List<NonNullList<ItemStack>> compartments = List.of(items, armor, offhand);
    public int f_35977_; // selected
    public final Player f_35978_; // player

    public Inventory(Player player) { this.f_35978_ = player; }

    public ItemStack getSelected() { return f_35977_ >= 0 && f_35977_ < 9 ? items.get(f_35977_) : ItemStack.f_41583_; }

    @Override
    public int m_6643_() { return items.size() + armor.size() + offhand.size(); } // getContainerSize

    @Override
    public ItemStack m_8020_(int slot) { // getItem
        for (NonNullList<ItemStack> list : compartments) {
            if (slot < list.size()) return list.get(slot);
            slot -= list.size();
        }
        return ItemStack.f_41583_;
    }

    @Override
    public void m_6836_(int slot, ItemStack stack) { // setItem
        for (NonNullList<ItemStack> list : compartments) {
            if (slot < list.size()) {
                list.set(slot, stack);
                return;
            }
            slot -= list.size();
        }
    }

    @Override
    public ItemStack m_8016_(int slot) { // removeItemNoUpdate
        ItemStack stack = m_8020_(slot);
        m_6836_(slot, ItemStack.f_41583_);
        return stack;
    }

    /**
     * Minecraft increments a change counter here; this stub ignores the call and keeps no count.
     */
    @Override
    public void m_6596_() {} // setChanged

    public int m_36062_() { // getFreeSlot
        for (int i = 0; i < items.size(); i++) if (items.get(i).m_41619_()) return i;
        return -1;
    }

    public boolean m_36054_(ItemStack stack) { // add
        return m_36040_(-1, stack);
    }

    /**
     * Slot -1: tops up matching stacks (selected, offhand, then the rest), then fills free slots. Otherwise into that
     * slot only (if empty or matching). The stack shrinks by what fit; true when anything did.
     */
    public boolean m_36040_(int slot, ItemStack stack) { // add
        if (stack.m_41619_()) return false;
        int before = stack.m_41613_();
        int max = Math.min(stack.m_41720_().m_41459_(), m_6893_());
        if (slot >= 0) {
            if (m_8020_(slot).m_41619_()) m_6836_(slot, stack.m_41620_(Math.min(max, before)));
            else mergeInto(m_8020_(slot), stack, max);
            return stack.m_41613_() < before;
        }
        mergeInto(getSelected(), stack, max);
        mergeInto(offhand.get(0), stack, max);
        for (ItemStack other : items) mergeInto(other, stack, max);
        while (!stack.m_41619_()) {
            int free = m_36062_();
            if (free < 0) break;
            items.set(free, stack.m_41620_(Math.min(max, stack.m_41613_())));
        }
        return stack.m_41613_() < before;
    }

    /** Puts a stack back (e.g. the cursor stack of a closed menu); what does not fit is dropped. */
    public void m_150079_(ItemStack stack) { // placeItemBackInInventory
        m_36054_(stack);
        if (!stack.m_41619_()) f_35978_.m_36176_(stack.m_278832_(), false);
    }

    private static void mergeInto(ItemStack slot, ItemStack stack, int max) {
        if (stack.m_41619_() || slot.m_41619_() || !ItemStack.m_150942_(slot, stack)) return;
        int moved = Math.min(stack.m_41613_(), max - slot.m_41613_());
        if (moved <= 0) return;
        slot.m_41769_(moved);
        stack.m_41774_(moved);
    }

    /** Each non-empty stack as a compound with its "Slot": 0-35 items, 100-103 armour, 150 offhand. */
    public ListTag m_36026_(ListTag list) { // save
        int[] bases = {0, 100, 150};
        for (int c = 0; c < compartments.size(); c++) {
            NonNullList<ItemStack> part = compartments.get(c);
            for (int i = 0; i < part.size(); i++) {
                if (part.get(i).m_41619_()) continue;
                CompoundTag tag = new CompoundTag();
                tag.m_128344_("Slot", (byte) (bases[c] + i));
                part.get(i).m_41739_(tag);
                list.add(tag);
            }
        }
        return list;
    }

    public void m_36035_(ListTag list) { // load
        items.replaceAll(stack -> ItemStack.f_41583_);
        armor.replaceAll(stack -> ItemStack.f_41583_);
        offhand.replaceAll(stack -> ItemStack.f_41583_);
        for (int i = 0; i < list.size(); i++) {
            CompoundTag tag = list.m_128728_(i);
            int slot = tag.m_128445_("Slot") & 255;
            ItemStack stack = ItemStack.m_41712_(tag);
            if (stack.m_41619_()) continue;
            if (slot < items.size()) items.set(slot, stack);
            else if (slot >= 100 && slot < 100 + armor.size()) armor.set(slot - 100, stack);
            else if (slot == 150) offhand.set(0, stack);
        }
    }
}

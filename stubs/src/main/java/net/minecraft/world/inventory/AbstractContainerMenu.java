// Stand-in of Minecraft 1.20.1 for running bellera here: an open menu: slots and the stack on the cursor.
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.NonNullList;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public abstract class AbstractContainerMenu {
    public final NonNullList<Slot> f_38839_ = NonNullList.m_122779_(); // slots
    private final List<ItemStack> lastSlots = new ArrayList<>();
    private ItemStack carried = ItemStack.f_41583_;
    public final int f_38840_; // containerId
    /** How many times slot contents were sent to the client (full sync or changes). */
    public int syncs;

    protected AbstractContainerMenu(int containerId) {
        this.f_38840_ = containerId;
    }

    protected Slot m_38897_(Slot slot) { // addSlot
        slot.f_40219_ = f_38839_.size();
        f_38839_.add(slot);
        lastSlots.add(ItemStack.f_41583_);
        return slot;
    }

    public ItemStack m_142621_() { // getCarried
        return carried;
    }

    public void m_142503_(ItemStack stack) { // setCarried
        carried = stack;
    }

    /** A pickup click by the player (button 0 the whole stack, 1 half or one): takes (telling the slot), places if the slot allows it, tops up or swaps with the cursor. */
    public void clicked(int slotId, int button, Player player) {
        if (slotId < 0 || slotId >= f_38839_.size()) return;
        Slot slot = f_38839_.get(slotId);
        ItemStack held = slot.m_7993_();
        if (carried.m_41619_()) {
            if (held.m_41619_()) return;
            carried = held.m_41620_(button == 0 ? held.m_41613_() : (held.m_41613_() + 1) / 2);
            if (held.m_41619_()) slot.f_40218_.m_6836_(slot.m_150661_(), ItemStack.f_41583_);
            slot.m_142406_(player, carried);
        } else if (slot.m_5857_(carried)) {
            int amount = button == 0 ? carried.m_41613_() : 1;
            if (held.m_41619_()) {
                slot.f_40218_.m_6836_(slot.m_150661_(), carried.m_41620_(amount));
            } else if (ItemStack.m_150942_(held, carried)) {
                int moved = Math.min(amount, held.m_41741_() - held.m_41613_());
                held.m_41769_(Math.max(0, moved));
                carried.m_41774_(Math.max(0, moved));
            } else {
                slot.f_40218_.m_6836_(slot.m_150661_(), carried);
                carried = held;
            }
        }
    }

    public void m_6199_(Container container) { // slotsChanged
        m_38946_();
    }

    /** Sends changed slots to the client (records that a sync happened when any slot changed). */
    public void m_38946_() { // broadcastChanges
        boolean changed = false;
        for (int i = 0; i < f_38839_.size(); i++) {
            ItemStack now = f_38839_.get(i).m_7993_();
            if (!ItemStack.m_41728_(lastSlots.get(i), now)) {
                lastSlots.set(i, now.m_41777_());
                changed = true;
            }
        }
        if (changed) syncs++;
    }

    public void m_182423_() { // sendAllDataToRemote
        for (int i = 0; i < f_38839_.size(); i++) lastSlots.set(i, f_38839_.get(i).m_7993_().m_41777_());
        syncs++;
    }
}

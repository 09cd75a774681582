/*
 * Keeps each player to one stack of Spare Change of at most CARRY_LIMIT coins, counting the stack
 * carried on the cursor as part of the inventory. add and mayPlace gate insertion into inventory
 * slots, and returnCurrency sends a stack back, dropping what does not fit. Every server player
 * tick, normalize merges any extra stacks into the first one found and drops the overflow.
 */
package com.bellera.ability;

import com.bellera.item.SpareChangeItem;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/** Enforces Spare Change's single stack of at most eight coins. */
@Mod.EventBusSubscriber(modid = "bellera")
public final class SpareChangeInventory {
    public static boolean currency(ItemStack stack) {
        return !stack.m_41619_() && stack.m_41720_() instanceof SpareChangeItem;
    }

    private static ItemStack carried(Player player) { return player.f_36096_.m_142621_(); }

    /**
     * Inventory slots are searched before the cursor stack, so a slotted stack is preferred as the
     * single held one.
     */
    private static ItemStack existing(Inventory inventory) {
        for (int slot = 0; slot < inventory.m_6643_(); slot++) {
            if (currency(inventory.m_8020_(slot))) return inventory.m_8020_(slot);
        }
        return currency(carried(inventory.f_35978_)) ? carried(inventory.f_35978_) : ItemStack.f_41583_;
    }

    /** @return 1 if placed, 0 if rejected, -1 if not currency. */
    public static int add(Inventory inventory, int preferredSlot, ItemStack incoming) {
        // Placing the very stack that is already held counts as rejected (0). This stops a stack
        // from being merged into itself.
        if (!currency(incoming)) return -1;
        ItemStack held = existing(inventory);
        if (held == incoming) return 0;
        if (!held.m_41619_()) {
            // With a held stack, incoming must match item and tags. A given preferredSlot must
            // contain that same stack object, so coins never land in a second slot.
            if (!ItemStack.m_150942_(held, incoming) || preferredSlot >= 0
                    && inventory.m_8020_(preferredSlot) != held) return 0;
            // Only the room below the limit moves: held 6, incoming 5, limit 8 gives 2 moved and
            // leaves 3 in incoming for the caller.
            int amount = Math.min(incoming.m_41613_(), SpareChangeItem.CARRY_LIMIT - held.m_41613_());
            if (amount <= 0) return 0;
            held.m_41769_(amount);
            incoming.m_41774_(amount);
        } else {
            // A negative preferredSlot means the first free slot; when none is free, or the slot
            // is occupied or out of range, the add is rejected.
            if (preferredSlot < 0) preferredSlot = inventory.m_36062_();
            if (preferredSlot < 0 || preferredSlot >= inventory.m_6643_()
                    || !inventory.m_8020_(preferredSlot).m_41619_()) return 0;
            // At most the limit is split off: 12 incoming puts 8 in the slot and leaves 4 in
            // incoming.
            inventory.m_6836_(preferredSlot, incoming.m_41620_(Math.min(SpareChangeItem.CARRY_LIMIT,
                    incoming.m_41613_())));
        }
        inventory.m_6596_();
        inventory.f_35978_.f_36096_.m_38946_();
        return 1;
    }

    /** Currency may only go into the slot already holding it, or anywhere while none is held. */
    public static boolean mayPlace(Slot target, ItemStack incoming) {
        // Non-currency items and slots outside a player Inventory are not restricted here.
        if (!currency(incoming) || !(target.f_40218_ instanceof Inventory inventory)) return true;
        for (int slot = 0; slot < inventory.m_6643_(); slot++) {
            ItemStack held = inventory.m_8020_(slot);
            if (currency(held) && held != incoming && slot != target.m_150661_()) return false;
        }
        return true;
    }

    public static boolean returnCurrency(Inventory inventory, ItemStack stack) {
        if (!currency(stack)) return false;
        // Clearing the cursor first keeps the returned stack from being found by existing() and
        // rejected as "already held".
        if (carried(inventory.f_35978_) == stack) inventory.f_35978_.f_36096_.m_142503_(ItemStack.f_41583_);
        add(inventory, -1, stack);
        // Whatever add() could not take is copied out, the original is emptied, and the copy is
        // dropped, so the caller's stack always ends up empty.
        if (!stack.m_41619_()) drop(inventory.f_35978_, stack.m_278832_());
        inventory.f_35978_.f_36096_.m_38946_();
        return true;
    }

    /**
     * Drops in chunks of at most the limit, each with a 60-tick pickup delay so the player doesn't
     * grab them straight back. A failed drop still consumes the split-off coins.
     */
    private static void drop(Player player, ItemStack excess) {
        while (!excess.m_41619_()) {
            ItemEntity item = player.m_36176_(excess.m_41620_(Math.min(SpareChangeItem.CARRY_LIMIT,
                    excess.m_41613_())), false);
            if (item != null) item.m_32010_(60);
        }
    }

    /** Merges extra currency stacks into the first one and drops whatever does not fit. */
    public static void normalize(ServerPlayer player) {
        if (!player.m_6084_()) return;
        Inventory inventory = player.m_150109_();
        ItemStack first = ItemStack.f_41583_;
        boolean changed = false;
        // The extra index equal to the container size stands for the cursor stack, so carried
        // coins are merged or dropped too.
        for (int slot = 0; slot <= inventory.m_6643_(); slot++) {
            ItemStack stack = slot == inventory.m_6643_() ? carried(player)
                    : inventory.m_8020_(slot);
            if (!currency(stack)) continue;
            if (first.m_41619_()) {
                first = stack;
                // The first stack found becomes the kept one; a stack of 11 with limit 8 has 3
                // split off and dropped.
                if (stack.m_41613_() > SpareChangeItem.CARRY_LIMIT) {
                    drop(player, stack.m_41620_(stack.m_41613_() - SpareChangeItem.CARRY_LIMIT));
                    changed = true;
                }
            } else {
                // A later stack tops up the first only when item and tags match; any remainder is
                // dropped and its slot or cursor emptied.
                if (ItemStack.m_150942_(first, stack)) {
                    int amount = Math.min(stack.m_41613_(), SpareChangeItem.CARRY_LIMIT - first.m_41613_());
                    first.m_41769_(amount);
                    stack.m_41774_(amount);
                }
                if (!stack.m_41619_()) drop(player, stack.m_278832_());
                if (slot == inventory.m_6643_()) player.f_36096_.m_142503_(ItemStack.f_41583_);
                else inventory.m_6836_(slot, ItemStack.f_41583_);
                changed = true;
            }
        }
        // Marks the inventory changed and syncs the open menu only when something was altered.
        if (changed) {
            inventory.m_6596_();
            player.f_36096_.m_38946_();
        }
    }

    @SubscribeEvent
    public static void tick(TickEvent.PlayerTickEvent event) {
        if (event.phase == TickEvent.Phase.END && event.player instanceof ServerPlayer player) {
            normalize(player);
        }
    }
}

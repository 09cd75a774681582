/*
 * Persists Ninja's Discipline charges owed to kunai items, keyed by the UUID stored in each item's
 * NinjaId tag. A miss queues a one-charge refund due 160 ticks later and starts the owner's
 * cooldown for the same span. tick moves due refunds into the pending map, and apply credits and
 * clears the whole owed amount when a matching stack is passed in. Both the pending map and the
 * delayed queue are saved and reloaded.
 */
package com.bellera.ability;

import com.bellera.item.NinjasDisciplineItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.saveddata.SavedData;

public final class KunaiRefunds extends SavedData {
    /**
     * Charges owed per item id, never above NinjasDisciplineItem.CAPACITY.
     */
    private final Map<UUID, Integer> pending = new HashMap<>();
    private record Delayed(UUID item,long due){}
    private final List<Delayed> delayed = new ArrayList<>();
    public static KunaiRefunds get(MinecraftServer server){return server.m_129783_().m_8895_().m_164861_(KunaiRefunds::load,KunaiRefunds::new,"bellera_kunai_refunds");}
    /**
     * Non-positive amounts are ignored, and new and merged totals are capped, e.g. owed 2 plus 3
     * becomes min(CAPACITY, 5).
     */
    public void refund(UUID item,int amount){if(amount>0){pending.merge(item,Math.min(NinjasDisciplineItem.CAPACITY,amount),(owed,added)->Math.min(NinjasDisciplineItem.CAPACITY,owed+added));m_77762_();}}
    public void missed(MinecraftServer server, UUID owner, UUID item) {
        long now = server.m_129783_().m_46467_();
        delayed.add(new Delayed(item, now + 160));
        m_77762_();
        // The cooldown starts on the same tick as the delay, so both last 160 ticks.
        PowerState.startCooldownAt(server, owner, now, 160);
    }

    public void tick(MinecraftServer server) {
        long now = server.m_129783_().m_46467_();
        // Each delay whose due tick has passed becomes one owed charge and is dropped, and refund
        // marks the data dirty.
        delayed.removeIf(delay -> { if (delay.due() > now) return false; refund(delay.item(), 1); return true; });
    }
    public boolean apply(ItemStack stack) {
        // Only Ninja's Discipline stacks that carry a NinjaId can be credited.
        if(!(stack.m_41720_() instanceof NinjasDisciplineItem)||!stack.m_41782_()||!stack.m_41783_().m_128403_("NinjaId")) return false;
        // Removing the entry means owed charges are credited to one stack only once, even if the
        // same id shows up again.
        Integer owed=pending.remove(stack.m_41783_().m_128342_("NinjaId")); if(owed==null)return false; NinjasDisciplineItem.charges(stack,NinjasDisciplineItem.charges(stack)+owed); m_77762_(); return true;
    }
    /**
     * Entries without an Item id are skipped, and loaded charge counts are clamped to 0..CAPACITY.
     */
    public static KunaiRefunds load(CompoundTag tag){KunaiRefunds refunds=new KunaiRefunds();for(Tag raw:tag.m_128437_("Refunds",Tag.TAG_COMPOUND)){CompoundTag entry=(CompoundTag)raw;if(entry.m_128403_("Item"))refunds.pending.put(entry.m_128342_("Item"),Math.max(0,Math.min(NinjasDisciplineItem.CAPACITY,entry.m_128451_("Charges"))));}for(Tag raw:tag.m_128437_("Delayed",Tag.TAG_COMPOUND)){CompoundTag entry=(CompoundTag)raw;if(entry.m_128403_("Item"))refunds.delayed.add(new Delayed(entry.m_128342_("Item"),entry.m_128454_("Due")));}return refunds;}
    @Override public CompoundTag m_7176_(CompoundTag tag){ListTag refunds=new ListTag();pending.forEach((id,owed)->{CompoundTag entry=new CompoundTag();entry.m_128362_("Item",id);entry.m_128405_("Charges",owed);refunds.add(entry);});tag.m_128365_("Refunds",refunds);ListTag delays=new ListTag();delayed.forEach(delay->{CompoundTag entry=new CompoundTag();entry.m_128362_("Item",delay.item);entry.m_128356_("Due",delay.due);delays.add(entry);});tag.m_128365_("Delayed",delays);return tag;}
}

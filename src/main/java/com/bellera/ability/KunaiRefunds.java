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

/**
 * Kunai charges owed to NinjasDisciplineItem stacks, keyed by each stack's NinjaId. A stack
 * receives them when passed to apply.
 */
public final class KunaiRefunds extends SavedData {
    private final Map<UUID, Integer> pending = new HashMap<>();
    private record Delayed(UUID item,long due){}
    private final List<Delayed> delayed = new ArrayList<>();
    public static KunaiRefunds get(MinecraftServer s){return s.m_129783_().m_8895_().m_164861_(KunaiRefunds::load,KunaiRefunds::new,"bellera_kunai_refunds");}
    /**
     * Owed charges cap at 3 per item, and zero or negative refunds are ignored. For example, 2
     * owed plus 2 refunded leaves 3.
     */
    public void refund(UUID item,int n){if(n>0){pending.merge(item,Math.min(NinjasDisciplineItem.CAPACITY,n),(a,b)->Math.min(NinjasDisciplineItem.CAPACITY,a+b));m_77762_();}}
    public void missed(MinecraftServer server, UUID owner, UUID item) {
        long now = server.m_129783_().m_46467_();
        // A miss refunds one charge 160 ticks later, and the owner's cooldown runs for the same
        // 160 ticks.
        delayed.add(new Delayed(item, now + 160));
        m_77762_();
        PowerState.startCooldownAt(server, owner, now, 160);
    }

    public void tick(MinecraftServer server) {
        long now = server.m_129783_().m_46467_();
        // Due entries pay one charge and are dropped. Entries not yet due stay queued.
        delayed.removeIf(d -> { if (d.due() > now) return false; refund(d.item(), 1); return true; });
    }
    public boolean apply(ItemStack stack) {
        if(!(stack.m_41720_() instanceof NinjasDisciplineItem)||!stack.m_41782_()||!stack.m_41783_().m_128403_("NinjaId")) return false;
        // Removing the entry means each owed amount is paid only once.
        Integer q=pending.remove(stack.m_41783_().m_128342_("NinjaId")); if(q==null)return false; NinjasDisciplineItem.charges(stack,NinjasDisciplineItem.charges(stack)+q); m_77762_(); return true;
    }
    /**
     * Loaded counts are clamped to 0..3 to match the refund cap, and entries without an Item UUID
     * are skipped.
     */
    public static KunaiRefunds load(CompoundTag t){KunaiRefunds r=new KunaiRefunds();for(Tag raw:t.m_128437_("Refunds",Tag.TAG_COMPOUND)){CompoundTag e=(CompoundTag)raw;if(e.m_128403_("Item"))r.pending.put(e.m_128342_("Item"),Math.max(0,Math.min(NinjasDisciplineItem.CAPACITY,e.m_128451_("Charges"))));}for(Tag raw:t.m_128437_("Delayed",Tag.TAG_COMPOUND)){CompoundTag e=(CompoundTag)raw;if(e.m_128403_("Item"))r.delayed.add(new Delayed(e.m_128342_("Item"),e.m_128454_("Due")));}return r;}
    @Override public CompoundTag m_7176_(CompoundTag t){ListTag l=new ListTag();pending.forEach((id,q)->{CompoundTag e=new CompoundTag();e.m_128362_("Item",id);e.m_128405_("Charges",q);l.add(e);});t.m_128365_("Refunds",l);ListTag d=new ListTag();delayed.forEach(x->{CompoundTag tag=new CompoundTag();tag.m_128362_("Item",x.item);tag.m_128356_("Due",x.due);d.add(tag);});t.m_128365_("Delayed",d);return t;}
}

/*
 * Holds mana owed to Eldritch Tomes, keyed by each tome's "TomeId" UUID, as saved world data under
 * "bellera_tome_refunds". refund adds to a tome's pending amount, and apply pays the whole amount
 * into a matching stack once and then forgets it.
 */
package com.bellera.ability;

import com.bellera.item.EldritchTomeItem;
import com.bellera.registry.ModItems;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.saveddata.SavedData;

public final class TomeManaRefunds extends SavedData {
    private final Map<UUID, Integer> pending = new HashMap<>();

    public static TomeManaRefunds get(MinecraftServer server) {
        return server.m_129783_().m_8895_()
                .m_164861_(TomeManaRefunds::load, TomeManaRefunds::new,
                        "bellera_tome_refunds");
    }

    /**
     * When the tome already has a pending amount, the new amount is added and the sum is clamped
     * to EldritchTomeItem.CAPACITY.
     */
    public void refund(UUID tome, int amount) {
        pending.merge(tome, amount, (existing, added) -> Math.min(EldritchTomeItem.CAPACITY, existing + added));
        m_77762_();
    }

    /**
     * Needs an ELDRITCH_TOME stack whose tag has a "TomeId". Removing the entry means each pending
     * refund is paid at most once; false means there was nothing to pay.
     */
    public boolean apply(ItemStack stack) {
        if (!stack.m_150930_(ModItems.ELDRITCH_TOME.get()) || !stack.m_41782_()
                || !stack.m_41783_().m_128403_("TomeId")) {
            return false;
        }
        Integer amount = pending.remove(stack.m_41783_().m_128342_("TomeId"));
        if (amount == null) {
            return false;
        }
        // Adds the pending amount to the tome's current mana through EldritchTomeItem's setter.
        EldritchTomeItem.mana(stack, EldritchTomeItem.mana(stack) + amount);
        m_77762_();
        return true;
    }

    /**
     * Entries without a "Tome" id are dropped, and stored mana is clamped to the range 0 to
     * CAPACITY.
     */
    public static TomeManaRefunds load(CompoundTag tag) {
        TomeManaRefunds state = new TomeManaRefunds();
        for (Tag entry : tag.m_128437_("Refunds", Tag.TAG_COMPOUND)) {
            CompoundTag saved = (CompoundTag) entry;
            if (saved.m_128403_("Tome")) {
                state.pending.put(saved.m_128342_("Tome"), Math.max(0, Math.min(EldritchTomeItem.CAPACITY, saved.m_128451_("Mana"))));
            }
        }
        return state;
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        ListTag entries = new ListTag();
        pending.forEach((id, amount) -> {
            CompoundTag entry = new CompoundTag();
            entry.m_128362_("Tome", id);
            entry.m_128405_("Mana", amount);
            entries.add(entry);
        });
        tag.m_128365_("Refunds", entries);
        return tag;
    }
}

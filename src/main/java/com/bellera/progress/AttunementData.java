/*
 * Keeps every attunement, keyed by owner UUID, as saved data named "bellera_attunements" that get
 * fetches per server. bind refuses a second attunement for the same owner, and remove drops one.
 * bind, remove and changed all call m_77762_, and changed also broadcasts a full snapshot to every
 * client through ProgressNetwork. Saving writes each attunement into an "Attunements" list.
 */
package com.bellera.progress;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.saveddata.SavedData;

public final class AttunementData extends SavedData {
    private final Map<UUID, Attunement> owners = new HashMap<>();

    public static AttunementData get(MinecraftServer server) {
        // load and the constructor are handed over as reader and factory for the named entry.
        return server.m_129783_().m_8895_()
                .m_164861_(AttunementData::load, AttunementData::new, "bellera_attunements");
    }

    @Nullable
    public Attunement find(UUID owner) {
        return owners.get(owner);
    }

    public boolean bind(Attunement progress) {
        // On a duplicate owner the existing attunement stays and the new one is dropped.
        if (owners.putIfAbsent(progress.owner, progress) != null) {
            return false;
        }
        m_77762_();
        return true;
    }

    public void remove(UUID owner) {
        owners.remove(owner);
        m_77762_();
    }

    public void changed(MinecraftServer server) {
        m_77762_();
        ProgressNetwork.broadcast(server);
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        ListTag entries = new ListTag();
        owners.values().forEach(progress -> entries.add(progress.save()));
        tag.m_128365_("Attunements", entries);
        return tag;
    }

    public static AttunementData load(CompoundTag tag) {
        AttunementData data = new AttunementData();
        // Reads only compound entries from the list.
        for (Tag entry : tag.m_128437_("Attunements", Tag.TAG_COMPOUND)) {
            CompoundTag value = (CompoundTag) entry;
            // Skips entries lacking either identifier, so Attunement.load only gets tags that
            // carry both.
            if (!value.m_128403_("Owner") || !value.m_128403_("Husk")) {
                continue;
            }

            Attunement progress = Attunement.load(value);
            // Uses put, so a later entry for the same owner replaces an earlier one.
            data.owners.put(progress.owner, progress);
        }
        return data;
    }
}

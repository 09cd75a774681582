/*
 * Tracks one player's attunement: owner and husk identifiers, the owner's name, a kill count, and
 * an optional ritual entity id. Kills climb one at a time to REQUIRED_KILLS and stop there. No
 * kill counts while a ritual is recorded. reset clears both the count and the ritual. save and
 * load move the state into and out of a compound tag.
 */
package com.bellera.progress;

import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;

public final class Attunement {
    public static final int REQUIRED_KILLS = 20;

    public final UUID owner;
    public final UUID husk;
    public final String ownerName;
    private int kills;
    @Nullable
    private UUID ritual;

    public Attunement(UUID owner, UUID husk, String ownerName) {
        this.owner = owner;
        this.husk = husk;
        this.ownerName = ownerName;
    }

    public int kills() {
        return kills;
    }

    public boolean ready() {
        // Uses == rather than >=. addKill never counts past REQUIRED_KILLS, and load clamps to it.
        return kills == REQUIRED_KILLS;
    }

    @Nullable
    public UUID ritual() {
        return ritual;
    }

    public void startRitual(UUID entity) {
        ritual = entity;
    }

    public void cancelRitual() {
        ritual = null;
    }

    public boolean addKill() {
        // Returns false without counting when the count is full or a ritual is running, so callers
        // can skip the curse update and the sync.
        if (ready() || ritual != null) {
            return false;
        }

        kills++;
        return true;
    }

    public void reset() {
        kills = 0;
        ritual = null;
    }

    public CompoundTag save() {
        CompoundTag tag = new CompoundTag();
        tag.m_128362_("Owner", owner);
        tag.m_128362_("Husk", husk);
        tag.m_128359_("OwnerName", ownerName);
        tag.m_128405_("Kills", kills);
        if (ritual != null) {
            tag.m_128362_("Ritual", ritual);
        }
        return tag;
    }

    public static Attunement load(CompoundTag tag) {
        Attunement progress = new Attunement(
                tag.m_128342_("Owner"),
                tag.m_128342_("Husk"),
                tag.m_128461_("OwnerName")
        );
        // Clamps the stored count into 0..REQUIRED_KILLS, e.g. 35 becomes 20 and -3 becomes 0.
        progress.kills = Math.max(0, Math.min(REQUIRED_KILLS, tag.m_128451_("Kills")));
        // A tag saved without a ritual leaves ritual null.
        if (tag.m_128403_("Ritual")) {
            progress.ritual = tag.m_128342_("Ritual");
        }
        return progress;
    }
}

/*
 * Keeps each player's active vex group as saved world data: the cast id, the dimension and the
 * remaining vex ids, keyed by owner UUID. begin records a group and starts the PowerState cast.
 * gone removes a single vex, and dismiss removes the whole group, discarding any vexes it can
 * find. Both finish the PowerState cast when the group ends. update runs every tick and dismisses
 * groups whose owner or dimension no longer qualifies. It also gives vexes that cannot be found a
 * 100-tick grace period before counting them as gone.
 */
package com.bellera.ability;

import com.bellera.entity.SummonedVexEntity;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.saveddata.SavedData;

public final class SpiritMaracasData extends SavedData {
    /**
     * vexes is the live mutable set that gone removes from, so the record holds state even though
     * its fields are final.
     */
    private record Group(UUID cast, ResourceKey<Level> dimension, Set<UUID> vexes) {
    }

    private final Map<UUID, Group> groups = new HashMap<>();
    /**
     * Grace deadline per owner, in game time. It is only held in memory and not written by
     * m_7176_, so after a reload any grace period starts again.
     */
    private final Map<UUID, Long> missingUntil = new HashMap<>();

    /**
     * Shares one instance per server, stored in the data storage of server.m_129783_() under
     * "bellera_spirit_maracas".
     */
    public static SpiritMaracasData get(MinecraftServer server) {
        return server.m_129783_().m_8895_()
                .m_164861_(SpiritMaracasData::load, SpiritMaracasData::new,
                        "bellera_spirit_maracas");
    }

    public boolean active(UUID owner) {
        return groups.containsKey(owner);
    }

    public int remaining(UUID owner) {
        Group group = groups.get(owner);
        return group == null ? 0 : group.vexes().size();
    }

    public Set<UUID> members(UUID owner) {
        Group group = groups.get(owner);
        // Returns a copy, so callers can keep iterating while gone changes the group.
        return group == null ? Set.of() : Set.copyOf(group.vexes());
    }

    /**
     * A match needs the same owner, the same cast id and a listed vex. A vex from an earlier cast
     * with a reused owner key is rejected.
     */
    public boolean contains(UUID owner, UUID cast, UUID vex) {
        Group group = groups.get(owner);
        return group != null && group.cast().equals(cast) && group.vexes().contains(vex);
    }

    /**
     * Replaces any earlier group for this owner and resets its grace timer. It then registers the
     * cast with PowerState, passing Long.MAX_VALUE where StormglassAbility passes game time plus
     * 200.
     */
    public void begin(MinecraftServer server, UUID owner, UUID cast, ResourceKey<Level> dimension,
                      Set<UUID> vexes) {
        groups.put(owner, new Group(cast, dimension, new LinkedHashSet<>(vexes)));
        missingUntil.remove(owner);
        m_77762_();
        PowerState.get(server).begin(owner, cast, Long.MAX_VALUE, SpiritMaracasAbility.COOLDOWN_TICKS, 0);
    }

    /**
     * Returns false when the vex is not part of the owner's current cast. A repeat call for the
     * same vex is therefore harmless.
     */
    public boolean gone(MinecraftServer server, UUID owner, UUID cast, UUID vex) {
        if (!contains(owner, cast, vex)) {
            return false;
        }
        Group group = groups.get(owner);
        group.vexes().remove(vex);
        m_77762_();
        // Removing the last vex ends the group and closes the PowerState cast with the same cast
        // id begin used.
        if (group.vexes().isEmpty()) {
            groups.remove(owner);
            missingUntil.remove(owner);
            PowerState.get(server).finish(server, owner, cast);
        }
        return true;
    }

    /**
     * Removes the group first, so a second dismiss or a later gone for the same owner finds
     * nothing. Vexes are only discarded if their dimension is still loaded and belongsTo confirms
     * the owner and cast. PowerState is finished whether or not any vex was found.
     */
    public void dismiss(MinecraftServer server, UUID owner) {
        Group group = groups.remove(owner);
        if (group == null) {
            return;
        }
        missingUntil.remove(owner);
        m_77762_();
        ServerLevel level = server.m_129880_(group.dimension());
        if (level != null) {
            for (UUID id : group.vexes()) {
                Entity entity = level.m_8791_(id);
                if (entity instanceof SummonedVexEntity vex && vex.belongsTo(owner, group.cast())) {
                    vex.m_146870_();
                }
            }
        }
        PowerState.get(server).finish(server, owner, group.cast());
    }

    /**
     * Dismisses a group when the owner is offline, fails m_6084_, is in another dimension or no
     * longer has maracas equipped, or when the group's level is not loaded.
     */
    public void update(MinecraftServer server) {
        long now = server.m_129783_().m_46467_();
        // Iterates over a copy because dismiss and gone remove entries from groups during the
        // loop.
        for (Map.Entry<UUID, Group> entry : Map.copyOf(groups).entrySet()) {
            UUID owner = entry.getKey();
            Group group = entry.getValue();
            ServerPlayer player = server.m_6846_().m_11259_(owner);
            if (player == null || !player.m_6084_()
                    || !player.m_9236_().m_46472_().equals(group.dimension())
                    || SpiritMaracasAbility.equipped(player).m_41619_()) {
                dismiss(server, owner);
                continue;
            }
            ServerLevel level = server.m_129880_(group.dimension());
            if (level == null) {
                dismiss(server, owner);
                continue;
            }
            Set<UUID> missing = new LinkedHashSet<>();
            // Copies the set because gone below shrinks it.
            for (UUID id : Set.copyOf(group.vexes())) {
                Entity entity = level.m_8791_(id);
                if (entity instanceof SummonedVexEntity vex && vex.m_6084_()) {
                    vex.updateBond();
                }
                // Counts as missing if the id does not resolve, fails m_6084_, or belongs to
                // another owner or cast.
                if (!(entity instanceof SummonedVexEntity vex)
                        || !vex.m_6084_() || !vex.belongsTo(owner, group.cast())) {
                    missing.add(id);
                }
            }
            if (missing.isEmpty()) {
                missingUntil.remove(owner);
                continue;
            }
            // Missing vexes get a short grace period before they count as gone.
            long deadline = missingUntil.computeIfAbsent(owner, ignored -> now + 100L);
            if (now >= deadline) {
                for (UUID id : missing) {
                    gone(server, owner, group.cast(), id);
                }
            }
        }
    }

    /**
     * Rebuilds groups from the "Groups" list. Groups with no vex ids are skipped, so an empty
     * group is never restored as active.
     */
    public static SpiritMaracasData load(CompoundTag tag) {
        SpiritMaracasData data = new SpiritMaracasData();
        // NbtUtils writes each UUID as an int array.
        for (Tag value : tag.m_128437_("Groups", Tag.TAG_COMPOUND)) {
            CompoundTag group = (CompoundTag) value;
            Set<UUID> ids = new LinkedHashSet<>();
            for (Tag id : group.m_128437_("Vexes", Tag.TAG_INT_ARRAY)) {
                ids.add(NbtUtils.m_129233_(id));
            }
            if (!ids.isEmpty()) {
                data.groups.put(group.m_128342_("Owner"), new Group(group.m_128342_("Cast"),
                        ResourceKey.m_135785_(Registries.f_256858_,
                                new ResourceLocation(group.m_128461_("Dimension"))), ids));
            }
        }
        return data;
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        ListTag entries = new ListTag();
        groups.forEach((owner, group) -> {
            CompoundTag entry = new CompoundTag();
            entry.m_128362_("Owner", owner);
            entry.m_128362_("Cast", group.cast());
            entry.m_128359_("Dimension", group.dimension().m_135782_().toString());
            ListTag ids = new ListTag();
            group.vexes().forEach(id -> ids.add(NbtUtils.m_129226_(id)));
            entry.m_128365_("Vexes", ids);
            entries.add(entry);
        });
        tag.m_128365_("Groups", entries);
        return tag;
    }
}

/*
 * Keeps per-player scarf state in the server's saved data under bellera_scarf: a pillar (a
 * position tied to one scarf identity and dimension) and a shroud end time. At the end of every
 * server tick, update drops expired pillars, finishes shrouds that ran out or whose online owner
 * fails the m_6084_ check, and every fifth tick shows particles at each pillar. finish removes the
 * shroud, starts a 500 cooldown through PowerState and clears the player's session flag. load and
 * m_7176_ move both maps to and from tag lists.
 */
package com.bellera.ability;

import com.bellera.item.ShroudingScarfItem;
import com.bellera.registry.ModEffects;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "bellera")
public final class ScarfState extends SavedData {
    /**
     * scarf is the identity of the scarf that placed the pillar; pillar only returns it for that
     * same scarf.
     */
    public record Pillar(UUID scarf, ResourceLocation dimension, Vec3 position, long expires) {}

    /**
     * Keyed by player UUID, so placing again replaces the earlier pillar.
     */
    private final Map<UUID, Pillar> pillars = new HashMap<>();
    /**
     * Player UUID to the game time at which the shroud ends.
     */
    private final Map<UUID, Long> shrouds = new HashMap<>();

    public static ScarfState get(MinecraftServer server) {
        // Fetched by name from data storage, built by load from saved data or by the constructor
        // when none exists.
        return server.m_129783_().m_8895_().m_164861_(ScarfState::load, ScarfState::new, "bellera_scarf");
    }

    public Pillar pillar(ServerPlayer player, ItemStack scarf) {
        Pillar pillar = pillars.get(player.m_20148_());
        // Expired pillars count as absent even before update removes them, and a pillar from a
        // different scarf is ignored.
        return pillar != null
            && pillar.expires > player.f_8924_.m_129783_().m_46467_()
            && pillar.scarf.equals(ShroudingScarfItem.identity(scarf)) ? pillar : null;
    }

    public void place(ServerPlayer player, ItemStack scarf) {
        // Stores the dimension by its location and lasts 1200 ticks.
        pillars.put(player.m_20148_(), new Pillar(ShroudingScarfItem.identity(scarf), player.m_9236_().m_46472_().m_135782_(), player.m_20182_(), player.f_8924_.m_129783_().m_46467_() + 1200L));
        m_77762_();
    }

    public void clearPillar(UUID player) {
        if (pillars.remove(player) != null) {
            m_77762_();
        }
    }

    public void begin(ServerPlayer player) {
        // Ends 400 ticks from now; the SESSION flag set here is cleared again in finish.
        shrouds.put(player.m_20148_(), player.f_8924_.m_129783_().m_46467_() + 400L);
        player.getPersistentData().m_128379_(ShroudingScarfAbility.SESSION, true);
        m_77762_();
    }

    public boolean shrouded(UUID player) {
        return shrouds.containsKey(player);
    }

    public void finish(MinecraftServer server, UUID owner, long ended) {
        // Returns early for players without a shroud, so a repeated finish does not restart the
        // cooldown.
        if (shrouds.remove(owner) == null) {
            return;
        }
        m_77762_();
        PowerState.startCooldownAt(server, owner, ended, 500);
        ServerPlayer player = server.m_6846_().m_11259_(owner);
        if (player != null) {
            player.getPersistentData().m_128473_(ShroudingScarfAbility.SESSION);
        }
    }

    public void update(MinecraftServer server) {
        long now = server.m_129783_().m_46467_();
        if (pillars.entrySet().removeIf(pillarEntry -> pillarEntry.getValue().expires <= now)) {
            m_77762_();
        }
        // Iterates a copy because finish removes entries from shrouds during the loop.
        for (Map.Entry<UUID, Long> entry : Map.copyOf(shrouds).entrySet()) {
            ServerPlayer player = server.m_6846_().m_11259_(entry.getKey());
            // Offline owners keep their shroud until it expires
            if (entry.getValue() > now && (player == null || player.m_6084_())) {
                continue;
            }
            // ended is the expiry for a shroud that ran out and now for one ended early, so the
            // cooldown counts from when the shroud actually stopped.
            finish(server, entry.getKey(), Math.min(entry.getValue(), now));
            if (player != null) {
                player.m_21195_(ModEffects.SHROUDED.get());
            }
        }
        // Expiry is handled every tick, particles only every fifth tick.
        if (now % 5 != 0) {
            return;
        }
        for (Pillar pillar : pillars.values()) {
            for (ServerLevel level : server.m_129785_()) {
                // Each pillar is matched to its level by dimension location; five puffs are
                // stacked 0.3 apart, from 0.15 to 1.35 above the stored position.
                if (level.m_46472_().m_135782_().equals(pillar.dimension) && level.m_46805_(BlockPos.m_274446_(pillar.position))) {
                    for (int height = 0; height < 5; height++) {
                        level.m_8767_(ParticleTypes.f_123762_, pillar.position.f_82479_, pillar.position.f_82480_ + 0.15 + height * 0.3, pillar.position.f_82481_, 2, 0.12, 0.06, 0.12, 0.01);
                    }
                }
            }
        }
    }

    @SubscribeEvent
    public static void tick(TickEvent.ServerTickEvent event) {
        if (event.phase == TickEvent.Phase.END) {
            get(event.getServer()).update(event.getServer());
        }
    }

    public static ScarfState load(CompoundTag tag) {
        ScarfState state = new ScarfState();
        // Entries lacking Owner, Scarf or a parsable Dimension are skipped rather than failing the
        // whole load.
        for (Tag entry : tag.m_128437_("Pillars", Tag.TAG_COMPOUND)) {
            CompoundTag saved = (CompoundTag) entry;
            ResourceLocation dimension = ResourceLocation.m_135820_(saved.m_128461_("Dimension"));
            if (saved.m_128403_("Owner") && saved.m_128403_("Scarf") && dimension != null) {
                state.pillars.put(saved.m_128342_("Owner"), new Pillar(saved.m_128342_("Scarf"), dimension, new Vec3(saved.m_128459_("X"), saved.m_128459_("Y"), saved.m_128459_("Z")), saved.m_128454_("Expires")));
            }
        }
        for (Tag entry : tag.m_128437_("Shrouds", Tag.TAG_COMPOUND)) {
            CompoundTag saved = (CompoundTag) entry;
            // Shroud entries without an Owner are skipped.
            if (saved.m_128403_("Owner")) {
                state.shrouds.put(saved.m_128342_("Owner"), saved.m_128454_("Expires"));
            }
        }
        return state;
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        // Writes the same keys load reads; the two lists are independent, so a player may have a
        // pillar, a shroud or both.
        ListTag anchors = new ListTag();
        ListTag effects = new ListTag();
        pillars.forEach((owner, pillar) -> {
            CompoundTag saved = new CompoundTag();
            saved.m_128362_("Owner", owner);
            saved.m_128362_("Scarf", pillar.scarf);
            saved.m_128359_("Dimension", pillar.dimension.toString());
            saved.m_128347_("X", pillar.position.f_82479_);
            saved.m_128347_("Y", pillar.position.f_82480_);
            saved.m_128347_("Z", pillar.position.f_82481_);
            saved.m_128356_("Expires", pillar.expires);
            anchors.add(saved);
        });
        shrouds.forEach((owner, expires) -> {
            CompoundTag saved = new CompoundTag();
            saved.m_128362_("Owner", owner);
            saved.m_128356_("Expires", expires);
            effects.add(saved);
        });
        tag.m_128365_("Pillars", anchors);
        tag.m_128365_("Shrouds", effects);
        return tag;
    }
}

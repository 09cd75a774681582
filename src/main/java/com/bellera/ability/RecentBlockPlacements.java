/*
 * Remembers which block positions, per dimension, an entity placed within the last 15 seconds,
 * stored as saved data in the overworld's storage. placed() records each position, recent()
 * answers lookups and removes an expired entry when it finds one, and tick() prunes all expired
 * entries every 20 ticks. All times use the overworld game clock, so expiry behaves the same in
 * every dimension.
 */
package com.bellera.ability;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "bellera")
public final class RecentBlockPlacements extends SavedData {
    /**
     * 20 ticks per second times 15 gives 300 ticks.
     */
    public static final int EXCLUSION_TICKS = 20 * 15;
    /**
     * The position is the BlockPos packed into a long; a record compares its fields, so the
     * dimension and position together work as a map key.
     */
    private record Location(ResourceLocation dimension, long position) {}
    private final Map<Location, Long> expires = new HashMap<>();

    public static RecentBlockPlacements get(MinecraftServer server) {
        // Loads the data from the overworld's storage under this name, or creates an empty
        // instance.
        return server.m_129783_().m_8895_().m_164861_(RecentBlockPlacements::load,
                RecentBlockPlacements::new, "bellera_recent_block_placements");
    }

    private static Location location(ServerLevel level, BlockPos pos) {
        return new Location(level.m_46472_().m_135782_(), pos.m_121878_());
    }

    public void record(ServerLevel level, BlockPos pos) {
        // Example: a placement at overworld time 1000 expires at 1300, and placing at the same
        // spot again resets the expiry. Marking the data dirty gets it saved.
        this.expires.put(location(level, pos), level.m_7654_().m_129783_().m_46467_() + EXCLUSION_TICKS);
        this.m_77762_();
    }

    public boolean recent(ServerLevel level, BlockPos pos) {
        Location location = location(level, pos);
        Long expiry = this.expires.get(location);
        if (expiry == null) return false;
        // The comparison is strict: at time 1299 the entry is recent, and at 1300 it has expired
        // and is removed.
        if (expiry > level.m_7654_().m_129783_().m_46467_()) return true;
        this.expires.remove(location);
        this.m_77762_();
        return false;
    }

    public void prune(MinecraftServer server) {
        long currentTime = server.m_129783_().m_46467_();
        // The data is marked dirty only when an entry was actually removed.
        if (this.expires.entrySet().removeIf(entry -> entry.getValue() <= currentTime)) this.m_77762_();
    }

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void placed(BlockEvent.EntityPlaceEvent event) {
        if (!(event.getLevel() instanceof ServerLevel level)) return;
        RecentBlockPlacements placements = get(level.m_7654_());
        // A multi-block placement records every replaced snapshot position, not only the event's
        // own position.
        if (event instanceof BlockEvent.EntityMultiPlaceEvent multiPlace) multiPlace.getReplacedBlockSnapshots()
                .forEach(snapshot -> placements.record(level, snapshot.getPos()));
        else placements.record(level, event.getPos());
    }

    @SubscribeEvent
    public static void tick(TickEvent.ServerTickEvent event) {
        // Prunes once every 20 overworld ticks, on ticks where the game time is a multiple of 20.
        if (event.phase == TickEvent.Phase.END && event.getServer().m_129783_().m_46467_() % 20 == 0)
            get(event.getServer()).prune(event.getServer());
    }

    public static RecentBlockPlacements load(CompoundTag data) {
        RecentBlockPlacements placements = new RecentBlockPlacements();
        for (Tag saved : data.m_128437_("Placements", Tag.TAG_COMPOUND)) {
            CompoundTag tag = (CompoundTag) saved;
            // A dimension string that does not parse gives null, and that entry is skipped.
            ResourceLocation dimension = ResourceLocation.m_135820_(tag.m_128461_("Dimension"));
            if (dimension != null) placements.expires.put(new Location(dimension, tag.m_128454_("Position")),
                    tag.m_128454_("Expires"));
        }
        return placements;
    }

    @Override
    public CompoundTag m_7176_(CompoundTag data) {
        ListTag placements = new ListTag();
        this.expires.forEach((location, expires) -> {
            CompoundTag tag = new CompoundTag();
            tag.m_128359_("Dimension", location.dimension().toString());
            tag.m_128356_("Position", location.position());
            tag.m_128356_("Expires", expires);
            placements.add(tag);
        });
        data.m_128365_("Placements", placements);
        return data;
    }
}

/*
 * Keeps the server-wide state for personal pocket rooms and converts it to and from NBT tags. Each
 * owner UUID gets a permanent integer slot, and the static helpers turn that slot into a fixed
 * room position on a grid. Active sessions, pending return points, pending rooms and stored death
 * inventories are all keyed by UUID. The instance save method and the static load method mirror
 * each other key by key, and get hands both the loader and the constructor to the server's storage
 * under one name.
 */
package com.bellera.ability;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public final class PersonalPocketData extends SavedData {
	/**
	 * Key for the dimension that the pocket rooms use, built from the "bellera" namespace and the
	 * "personal_pocket" path.
	 */
	public static final ResourceKey<Level> DIMENSION = ResourceKey.m_135785_(
			Registries.f_256858_, new ResourceLocation("bellera", "personal_pocket"));
	public final Map<UUID, Integer> assignments = new HashMap<>();
	public final Map<UUID, Session> sessions = new HashMap<>();
	public final Map<UUID, ReturnPoint> pendingPlayers = new HashMap<>();
	public final Map<UUID, ReturnPoint> pendingMobs = new HashMap<>();
	public final Map<UUID, Integer> pendingRooms = new HashMap<>();
	/**
	 * The save method never writes this map, so it is always empty after load.
	 */
	public final Map<UUID, Entity> liveEntities = new HashMap<>();
	public final Map<UUID, CompoundTag> deathInventories = new HashMap<>();
	/**
	 * Next slot to hand out; slots are never reused, so each value is given out at most once.
	 */
	private int next;

	public static PersonalPocketData get(MinecraftServer server) {
		// Passes load and the no-arg constructor together with the storage name
		// "bellera_personal_pockets".
		return server.m_129783_().m_8895_().m_164861_(
				PersonalPocketData::load, PersonalPocketData::new, "bellera_personal_pockets");
	}

	/**
	 * Returns the owner's existing slot unchanged; state changes only when a new owner takes the
	 * next free slot.
	 */
	public int assign(UUID owner) {
		Integer existing = assignments.get(owner);
		if (existing != null) return existing;
		int slot = next++;
		assignments.put(owner, slot);
		m_77762_();
		return slot;
	}

	/**
	 * Lays slots out on a grid with 4096 rooms per row, 64 blocks apart at y 64; slot 4097 gives x
	 * (4097 % 4096) * 64 = 64 and z (4097 / 4096) * 64 = 64.
	 */
	public static BlockPos base(int slot) {
		return new BlockPos((slot % 4096) * 64, 64, (slot / 4096) * 64);
	}

	/**
	 * Box 32 by 16 by 32 from the base, so rooms 64 apart keep a 32-block gap; slot 0 spans 0,64,0
	 * to 32,80,32.
	 */
	public static AABB bounds(int slot) {
		BlockPos pos = base(slot);
		return new AABB(pos.m_123341_(), pos.m_123342_(), pos.m_123343_(), pos.m_123341_() + 32, pos.m_123342_() + 16,
				pos.m_123343_() + 32);
	}

	public static Vec3 center(int slot) {
		// Built from the block 16,1,16 from the base, which is the middle of the 32 by 32
		// footprint one block above the base.
		return Vec3.m_82539_(base(slot).m_7918_(16, 1, 16));
	}

	public record ReturnPoint(ResourceKey<Level> dimension, Vec3 position, float yaw, float pitch) {
		public static ReturnPoint at(Entity entity) {
			return new ReturnPoint(entity.m_9236_().m_46472_(), entity.m_20182_(), entity.m_146908_(),
					entity.m_146909_());
		}

		public CompoundTag save() {
			CompoundTag tag = new CompoundTag();
			// The dimension is stored as its id string, and load parses that string back into a
			// key.
			tag.m_128359_("Dimension", dimension.m_135782_().toString());
			tag.m_128347_("X", position.f_82479_);
			tag.m_128347_("Y", position.f_82480_);
			tag.m_128347_("Z", position.f_82481_);
			tag.m_128350_("Yaw", yaw);
			tag.m_128350_("Pitch", pitch);
			return tag;
		}

		public static ReturnPoint load(CompoundTag tag) {
			return new ReturnPoint(ResourceKey.m_135785_(Registries.f_256858_,
					new ResourceLocation(tag.m_128461_("Dimension"))),
					new Vec3(tag.m_128459_("X"), tag.m_128459_("Y"), tag.m_128459_("Z")),
					tag.m_128457_("Yaw"), tag.m_128457_("Pitch"));
		}
	}

	/**
	 * Mutable pair of long values, next and until, held per block position in a session.
	 */
	public static final class Geyser {
		public long next, until;
		public Geyser(long next, long until) {
			this.next = next;
			this.until = until;
		}
	}

	public static final class Session {
		public final UUID owner, cast;
		public final int slot;
		public final DyeColor color;
		public final ReturnPoint origin;
		public final long start;
		public final Map<UUID, ReturnPoint> victims = new HashMap<>();
		public final Map<BlockPos, Geyser> geysers = new HashMap<>();
		/**
		 * A new session starts at phase 1, but load replaces it with the stored value.
		 */
		public int phase = 1, reverberance;
		public long abilityReady, parryUntil, flightUntil;
		public boolean usedFlight, oldMayfly, oldFlying;

		public Session(UUID owner, UUID cast, int slot, DyeColor color, ReturnPoint origin, long start) {
			this.owner = owner;
			this.cast = cast;
			this.slot = slot;
			this.color = color;
			this.origin = origin;
			this.start = start;
		}

		public CompoundTag save() {
			CompoundTag tag = new CompoundTag();
			tag.m_128362_("Owner", owner);
			tag.m_128362_("Cast", cast);
			tag.m_128405_("Slot", slot);
			tag.m_128405_("Color", color.m_41060_());
			tag.m_128365_("Origin", origin.save());
			tag.m_128356_("Start", start);
			tag.m_128405_("Phase", phase);
			tag.m_128405_("Reverberance", reverberance);
			tag.m_128356_("AbilityReady", abilityReady);
			tag.m_128356_("ParryUntil", parryUntil);
			tag.m_128356_("FlightUntil", flightUntil);
			tag.m_128379_("UsedFlight", usedFlight);
			tag.m_128379_("OldMayfly", oldMayfly);
			tag.m_128379_("OldFlying", oldFlying);
			tag.m_128365_("Victims", PersonalPocketData.saveReturns(victims));
			ListTag vents = new ListTag();
			geysers.forEach((pos, geyser) -> {
				CompoundTag v = new CompoundTag();
				// The position is packed into one long, and load unpacks it with the matching
				// BlockPos call.
				v.m_128356_("Pos", pos.m_121878_());
				v.m_128356_("Next", geyser.next);
				v.m_128356_("Until", geyser.until);
				vents.add(v);
			});
			tag.m_128365_("Geysers", vents);
			return tag;
		}

		public static Session load(CompoundTag tag) {
			// Constructor arguments are read first, then every mutable field is overwritten, so
			// the saved and loaded fields match one for one.
			Session s = new Session(tag.m_128342_("Owner"), tag.m_128342_("Cast"), tag.m_128451_("Slot"),
					DyeColor.m_41053_(tag.m_128451_("Color")), ReturnPoint.load(tag.m_128469_("Origin")),
					tag.m_128454_("Start"));
			s.phase = tag.m_128451_("Phase");
			s.reverberance = tag.m_128451_("Reverberance");
			s.abilityReady = tag.m_128454_("AbilityReady");
			s.parryUntil = tag.m_128454_("ParryUntil");
			s.flightUntil = tag.m_128454_("FlightUntil");
			s.usedFlight = tag.m_128471_("UsedFlight");
			s.oldMayfly = tag.m_128471_("OldMayfly");
			s.oldFlying = tag.m_128471_("OldFlying");
			readReturns(tag.m_128437_("Victims", Tag.TAG_COMPOUND), s.victims);
			for (Tag raw : tag.m_128437_("Geysers", Tag.TAG_COMPOUND)) {
				CompoundTag v = (CompoundTag) raw;
				s.geysers.put(BlockPos.m_122022_(v.m_128454_("Pos")),
						new Geyser(v.m_128454_("Next"), v.m_128454_("Until")));
			}
			return s;
		}
	}

	/**
	 * Writes each entity id as "Id" inside the return point's own tag, so "Id" must not collide
	 * with any ReturnPoint key.
	 */
	private static ListTag saveReturns(Map<UUID, ReturnPoint> map) {
		ListTag list = new ListTag();
		map.forEach((id, point) -> {
			CompoundTag tag = point.save();
			tag.m_128362_("Id", id);
			list.add(tag);
		});
		return list;
	}

	/**
	 * The list was read as compound elements, which makes the cast safe to rely on; a repeated Id
	 * keeps the last entry.
	 */
	private static void readReturns(ListTag list, Map<UUID, ReturnPoint> out) {
		for (Tag raw : list) {
			CompoundTag tag = (CompoundTag) raw;
			out.put(tag.m_128342_("Id"), ReturnPoint.load(tag));
		}
	}

	@Override
	public CompoundTag m_7176_(CompoundTag tag) {
		tag.m_128405_("Next", next);
		ListTag slots = new ListTag();
		assignments.forEach((id, slot) -> {
			CompoundTag entry = new CompoundTag();
			entry.m_128362_("Owner", id);
			entry.m_128405_("Slot", slot);
			slots.add(entry);
		});
		tag.m_128365_("Assignments", slots);
		ListTag active = new ListTag();
		// Only session values are written, and load rebuilds the map key from each session's owner
		// field.
		sessions.values().forEach(session -> active.add(session.save()));
		tag.m_128365_("Sessions", active);
		tag.m_128365_("PlayerReturns", saveReturns(pendingPlayers));
		tag.m_128365_("MobReturns", saveReturns(pendingMobs));
		ListTag rooms = new ListTag();
		pendingRooms.forEach((id, slot) -> {
			CompoundTag entry = new CompoundTag();
			entry.m_128362_("Id", id);
			entry.m_128405_("Slot", slot);
			rooms.add(entry);
		});
		tag.m_128365_("ReturnRooms", rooms);
		ListTag deaths = new ListTag();
		deathInventories.forEach((id, inv) -> {
			CompoundTag entry = new CompoundTag();
			entry.m_128362_("Owner", id);
			// Each inventory tag is nested under "Inventory" next to its owner id.
			entry.m_128365_("Inventory", inv.m_6426_());
			deaths.add(entry);
		});
		tag.m_128365_("Deaths", deaths);
		return tag;
	}

	public static PersonalPocketData load(CompoundTag tag) {
		PersonalPocketData data = new PersonalPocketData();
		// Starts from the stored counter, then raises it above every assigned slot; with Next 3
		// and slots 0 and 5 it becomes 6, so no slot can be handed out twice.
		data.next = tag.m_128451_("Next");
		for (Tag raw : tag.m_128437_("Assignments", Tag.TAG_COMPOUND)) {
			CompoundTag entry = (CompoundTag) raw;
			data.assignments.put(entry.m_128342_("Owner"), entry.m_128451_("Slot"));
			data.next = Math.max(data.next, entry.m_128451_("Slot") + 1);
		}
		for (Tag raw : tag.m_128437_("Sessions", Tag.TAG_COMPOUND)) {
			Session session = Session.load((CompoundTag) raw);
			// Keyed by owner, so two stored sessions for one owner leave only the later one.
			data.sessions.put(session.owner, session);
		}
		readReturns(tag.m_128437_("PlayerReturns", Tag.TAG_COMPOUND), data.pendingPlayers);
		readReturns(tag.m_128437_("MobReturns", Tag.TAG_COMPOUND), data.pendingMobs);
		for (Tag raw : tag.m_128437_("ReturnRooms", Tag.TAG_COMPOUND)) {
			CompoundTag entry = (CompoundTag) raw;
			data.pendingRooms.put(entry.m_128342_("Id"), entry.m_128451_("Slot"));
		}
		for (Tag raw : tag.m_128437_("Deaths", Tag.TAG_COMPOUND)) {
			CompoundTag entry = (CompoundTag) raw;
			data.deathInventories.put(entry.m_128342_("Owner"), entry.m_128469_("Inventory"));
		}
		return data;
	}
}

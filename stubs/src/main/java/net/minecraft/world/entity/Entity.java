// Stand-in of Minecraft 1.20.1 for running bellera here: the base of everything that lives in a level.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.portal.PortalInfo;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.util.ITeleporter;
import net.minecraftforge.event.entity.EntityMountEvent;
import net.minecraftforge.event.entity.EntityTravelToDimensionEvent;

public abstract class Entity {
    private static final AtomicInteger NEXT_ID = new AtomicInteger();

    public enum RemovalReason {
        KILLED(true), DISCARDED(true), UNLOADED_TO_CHUNK(false), UNLOADED_WITH_PLAYER(false), CHANGED_DIMENSION(false);

        private final boolean destroy;

        RemovalReason(boolean destroy) { this.destroy = destroy; }

        public boolean m_146965_() { return destroy; } // shouldDestroy
    }

    public float f_19789_; // fallDistance
    public boolean f_19794_; // noPhysics
    public final RandomSource f_19796_ = RandomSource.m_216327_(); // random
    public int f_19797_; // tickCount
    public final SynchedEntityData f_19804_; // entityData
    public boolean f_19812_; // hasImpulse
    public boolean f_19864_; // hurtMarked
    public double xo, yo, zo;
    public boolean onGround;
    private final EntityType<?> type;
    private Level level;
    private final int id = NEXT_ID.incrementAndGet();
    private UUID uuid = UUID.randomUUID();
    private Vec3 position = Vec3.f_82478_;
    private Vec3 deltaMovement = Vec3.f_82478_;
    private AABB bb;
    private float yRot, xRot;
    private boolean noGravity;
    private int remainingFireTicks;
    private RemovalReason removalReason;
    private CompoundTag persistentData;
    private Component customName;
    private boolean customNameVisible;
    private boolean shiftKeyDown;
    @Nullable private Entity vehicle;
    private final List<Entity> passengers = new ArrayList<>();

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        this.f_19804_ = new SynchedEntityData(this);
        m_8097_();
        m_6034_(0.0, 0.0, 0.0);
    }

    protected abstract void m_8097_(); // defineSynchedData

    protected abstract void m_7378_(CompoundTag tag); // readAdditionalSaveData

    protected abstract void m_7380_(CompoundTag tag); // addAdditionalSaveData

    public Level m_9236_() { return level; } // level

    public void m_284535_(Level level) { this.level = level; } // setLevel

    public EntityType<?> m_6095_() { return type; } // getType

    public int m_19879_() { return id; } // getId

    public UUID m_20148_() { return uuid; } // getUUID

    public void setUUID(UUID uuid) { this.uuid = uuid; }

    public RandomSource m_217043_() { return f_19796_; } // getRandom

    /**
     * The game's entities share their level's DamageSources; here each call makes a new one.
     */
    public DamageSources m_269291_() { return new DamageSources(level.m_9598_()); } // damageSources

    // ---- position, rotation, motion

    public Vec3 m_20182_() { return position; } // position

    public double m_20185_() { return position.f_82479_; } // getX

    public double m_20186_() { return position.f_82480_; } // getY

    public double m_20189_() { return position.f_82481_; } // getZ

    public BlockPos m_20183_() { return BlockPos.m_274561_(m_20185_(), m_20186_(), m_20189_()); } // blockPosition

    public void m_146884_(Vec3 pos) { m_6034_(pos.f_82479_, pos.f_82480_, pos.f_82481_); } // setPos

    public void m_6034_(double x, double y, double z) { // setPos
        position = new Vec3(x, y, z);
        float half = m_20205_() / 2.0F;
        bb = new AABB(x - half, y, z - half, x + half, y + m_20206_(), z + half);
    }

    public void m_7678_(double x, double y, double z, float yRot, float xRot) { // moveTo
        xo = x; yo = y; zo = z;
        m_146922_(yRot);
        setXRot(xRot);
        m_6034_(x, y, z);
    }

    public void m_6021_(double x, double y, double z) { // teleportTo
        m_7678_(x, y, z, yRot, xRot);
    }

    public float m_146908_() { return yRot; } // getYRot

    public float m_146909_() { return xRot; } // getXRot

    public void m_146922_(float yRot) { this.yRot = yRot; } // setYRot

    public void setXRot(float xRot) { this.xRot = xRot; }

    public Direction m_6350_() { // getDirection
        return switch ((int) Math.floor(yRot / 90.0 + 0.5) & 3) {
            case 0 -> Direction.SOUTH;
            case 1 -> Direction.WEST;
            case 2 -> Direction.NORTH;
            default -> Direction.EAST;
        };
    }

    public Vec3 m_20154_() { // getLookAngle
        double pitch = Math.toRadians(xRot), yaw = Math.toRadians(-yRot);
        double cosPitch = Math.cos(pitch);
        return new Vec3(Math.sin(yaw) * cosPitch, -Math.sin(pitch), Math.cos(yaw) * cosPitch);
    }

    public Vec3 m_20184_() { return deltaMovement; } // getDeltaMovement

    public void m_20256_(Vec3 motion) { deltaMovement = motion; } // setDeltaMovement

    public void m_20334_(double x, double y, double z) { m_20256_(new Vec3(x, y, z)); } // setDeltaMovement

    public void m_5997_(double x, double y, double z) { // push
        m_20256_(deltaMovement.m_82520_(x, y, z));
        f_19812_ = true;
    }

    public boolean isNoGravity() { return noGravity; }

    public void m_20242_(boolean noGravity) { this.noGravity = noGravity; } // setNoGravity

    /**
     * The game shortens a blocked move to the point of contact and can step up; here an axis whose
     * move would collide is dropped whole, tried y, then x, then z.
     */
    public void m_6478_(MoverType type, Vec3 movement) { // move
        if (f_19794_) {
            m_6034_(m_20185_() + movement.f_82479_, m_20186_() + movement.f_82480_, m_20189_() + movement.f_82481_);
            return;
        }
        double dx = movement.f_82479_, dy = movement.f_82480_, dz = movement.f_82481_;
        AABB box = m_20191_();
        if (dy != 0.0 && !level.m_45756_(this, box.m_82386_(0.0, dy, 0.0))) dy = 0.0;
        box = box.m_82386_(0.0, dy, 0.0);
        if (dx != 0.0 && !level.m_45756_(this, box.m_82386_(dx, 0.0, 0.0))) dx = 0.0;
        box = box.m_82386_(dx, 0.0, 0.0);
        if (dz != 0.0 && !level.m_45756_(this, box.m_82386_(0.0, 0.0, dz))) dz = 0.0;
        onGround = movement.f_82480_ < 0.0 && dy == 0.0;
        m_20256_(new Vec3(dx == movement.f_82479_ ? deltaMovement.f_82479_ : 0.0,
                dy == movement.f_82480_ ? deltaMovement.f_82480_ : 0.0,
                dz == movement.f_82481_ ? deltaMovement.f_82481_ : 0.0));
        m_6034_(m_20185_() + dx, m_20186_() + dy, m_20189_() + dz);
        checkFallDamage(dy, onGround);
    }

    /** A fall adds up while moving down; on landing the block below takes it (fallOn) and it starts over. */
    protected void checkFallDamage(double dy, boolean onGround) {
        if (!onGround) {
            if (dy < 0.0) f_19789_ -= (float) dy;
            return;
        }
        if (f_19789_ > 0.0F) { // the block landed on: a move here stops short of it, by less than a tick's drop
            BlockPos on = BlockPos.m_274561_(m_20185_(), m_20186_() - 0.2, m_20189_());
            for (int i = 0; i < 4 && level.m_8055_(on).m_60795_(); i++) on = on.m_7495_();
            level.m_8055_(on).m_60734_().fallOn(level, level.m_8055_(on), on, this, f_19789_);
        }
        f_19789_ = 0.0F;
    }

    public void m_20101_() {} // checkInsideBlocks: no block reacts to entities inside it here

    public AABB m_20191_() { return bb; } // getBoundingBox

    public float m_20205_() { return type.getWidth(); } // getBbWidth

    public float m_20206_() { return type.getHeight(); } // getBbHeight

    public float m_20192_() { return m_20206_() * 0.85F; } // getEyeHeight

    public double m_20188_() { return m_20186_() + m_20192_(); } // getEyeY

    public Vec3 m_146892_() { return new Vec3(m_20185_(), m_20188_(), m_20189_()); } // getEyePosition

    public double m_20238_(Vec3 pos) { return position.m_82557_(pos); } // distanceToSqr

    public double m_20280_(Entity other) { return m_20238_(other.m_20182_()); } // distanceToSqr

    public float m_6143_() { return 0.0F; } // getPickRadius

    // ---- ticking

    public void m_146867_() { xo = m_20185_(); yo = m_20186_(); zo = m_20189_(); } // setOldPosAndRot

    public void m_8119_() { baseTick(); } // tick

    /**
     * The game's base tick also handles water, lava, portals and more; here only fire and the
     * below-world check run.
     */
    public void baseTick() {
        if (remainingFireTicks > 0) {
            if (type.fireImmune()) remainingFireTicks = Math.max(0, remainingFireTicks - 4);
            else {
                if (remainingFireTicks % 20 == 0 && !level.f_46443_) m_6469_(m_269291_().onFire(), 1.0F);
                remainingFireTicks--;
            }
        }
        if (m_20186_() < level.m_141937_() - 64) onBelowWorld();
    }

    protected void onBelowWorld() { m_146870_(); }

    /**
     * The game ignores fire immunity when setting the time and lets fire protection shorten it for
     * living entities; here an immune type never burns and nothing shortens it.
     */
    public void m_20254_(int seconds) { // setSecondsOnFire
        if (!type.fireImmune()) remainingFireTicks = Math.max(remainingFireTicks, seconds * 20);
    }

    public boolean m_6060_() { return remainingFireTicks > 0; } // isOnFire

    // ---- damage and life

    public boolean m_6469_(DamageSource source, float amount) { // hurt
        if (!m_6673_(source)) f_19864_ = true;
        return false;
    }

    /**
     * The game also counts the invulnerable flag, fire against fire-immune types and falls against
     * fall-immune types; here only removal makes an entity invulnerable.
     */
    public boolean m_6673_(DamageSource source) { return removalReason != null; } // isInvulnerableTo

    public boolean m_142535_(float distance, float multiplier, DamageSource source) { return false; } // causeFallDamage

    public boolean m_6084_() { return !m_213877_(); } // isAlive

    public boolean m_6097_() { return true; } // isAttackable

    public boolean m_6087_() { return false; } // isPickable

    public boolean m_6094_() { return false; } // isPushable

    public boolean m_5833_() { return false; } // isSpectator

    public boolean m_7307_(Entity other) { return false; } // isAlliedTo

    public void m_6074_() { m_142687_(RemovalReason.KILLED); } // kill

    public void m_146870_() { m_142687_(RemovalReason.DISCARDED); } // discard

    /**
     * The game's removal also dismounts passengers and, for a destroying reason, leaves the
     * vehicle; here riding links stay.
     */
    public void m_142687_(RemovalReason reason) { // remove
        if (removalReason != null) return;
        removalReason = reason;
        level.removeEntity(this);
    }

    /** Marks the entity removed and drops it from its level without running remove() (how the client drops its copies). */
    public void m_142467_(RemovalReason reason) { // setRemoved
        if (removalReason != null) return;
        removalReason = reason;
        level.removeEntity(this);
    }

    public RemovalReason m_146911_() { return removalReason; } // getRemovalReason

    public boolean m_213877_() { return removalReason != null; } // isRemoved

    /** Forge: whether the level holds this entity now. */
    public boolean isAddedToWorld() { return level.m_6815_(id) == this; }

    // ---- riding: who rides what (a passenger is not carried along here)

    /** Mounts the vehicle unless either is already riding the other, or EntityMountEvent is cancelled. */
    public boolean startRiding(Entity vehicle) {
        // The game checks the vehicle's whole chain of vehicles for this entity; here only the
        // vehicle's own vehicle is checked.
        if (vehicle == this.vehicle || vehicle == this || vehicle.vehicle == this
                || MinecraftForge.EVENT_BUS.post(new EntityMountEvent(this, vehicle, level, true))) return false;
        m_8127_();
        if (m_20159_()) return false;
        this.vehicle = vehicle;
        vehicle.passengers.add(this);
        return true;
    }

    @Nullable public Entity getVehicle() { return vehicle; }

    public boolean m_20159_() { return vehicle != null; } // isPassenger

    public void m_8127_() { // stopRiding
        if (vehicle == null || MinecraftForge.EVENT_BUS.post(new EntityMountEvent(this, vehicle, level, false))) return;
        vehicle.passengers.remove(this);
        vehicle = null;
    }

    public void m_20153_() { List.copyOf(passengers).forEach(Entity::m_8127_); } // ejectPassengers

    // ---- names, sounds, input

    public Component m_7755_() { // getName
        return customName != null ? customName : Component.m_237115_(type.getDescriptionId());
    }

    public void m_6593_(@Nullable Component name) { customName = name; } // setCustomName

    public void m_20340_(boolean visible) { customNameVisible = visible; } // setCustomNameVisible

    public void m_5496_(SoundEvent sound, float volume, float pitch) {} // playSound: no sound here

    public boolean m_6144_() { return shiftKeyDown; } // isShiftKeyDown

    public void setShiftKeyDown(boolean down) { shiftKeyDown = down; }

    /**
     * The game reads the crouching pose; with no poses here, the shift key alone decides.
     */
    public boolean m_6047_() { return m_6144_(); } // isCrouching

    public Packet<ClientGamePacketListener> m_5654_() { return null; } // getAddEntityPacket

    // ---- save and load

    public CompoundTag getPersistentData() {
        if (persistentData == null) persistentData = new CompoundTag();
        return persistentData;
    }

    /**
     * The game saves position, motion and rotation as lists under Pos, Motion and Rotation; these
     * separate keys do not match its tags.
     */
    public CompoundTag m_20240_(CompoundTag tag) { // saveWithoutId
        tag.m_128347_("PosX", m_20185_());
        tag.m_128347_("PosY", m_20186_());
        tag.m_128347_("PosZ", m_20189_());
        tag.m_128347_("MotionX", deltaMovement.f_82479_);
        tag.m_128347_("MotionY", deltaMovement.f_82480_);
        tag.m_128347_("MotionZ", deltaMovement.f_82481_);
        tag.m_128350_("Yaw", yRot);
        tag.m_128350_("Pitch", xRot);
        tag.m_128350_("FallDistance", f_19789_);
        tag.m_128405_("Fire", remainingFireTicks);
        tag.m_128379_("OnGround", onGround);
        tag.m_128379_("NoGravity", noGravity);
        tag.m_128362_("UUID", uuid);
        if (customName != null) tag.m_128359_("CustomName", customName.getString());
        tag.m_128379_("CustomNameVisible", customNameVisible);
        if (persistentData != null) tag.m_128365_("ForgeData", persistentData.m_6426_());
        m_7380_(tag);
        return tag;
    }

    public void m_20258_(CompoundTag tag) { // load
        m_20256_(new Vec3(tag.m_128459_("MotionX"), tag.m_128459_("MotionY"), tag.m_128459_("MotionZ")));
        m_7678_(tag.m_128459_("PosX"), tag.m_128459_("PosY"), tag.m_128459_("PosZ"), tag.m_128457_("Yaw"), tag.m_128457_("Pitch"));
        f_19789_ = tag.m_128457_("FallDistance");
        remainingFireTicks = tag.m_128451_("Fire");
        onGround = tag.m_128471_("OnGround");
        noGravity = tag.m_128471_("NoGravity");
        if (tag.m_128403_("UUID")) uuid = tag.m_128342_("UUID");
        // The game saves the name as component JSON; here plain text is saved and read back as a
        // translation key.
        if (tag.m_128441_("CustomName")) customName = Component.m_237115_(tag.m_128461_("CustomName"));
        customNameVisible = tag.m_128471_("CustomNameVisible");
        if (tag.m_128441_("ForgeData")) persistentData = tag.m_128469_("ForgeData");
        m_7378_(tag);
    }

    // ---- dimension change (Forge)

    @Nullable
    public Entity changeDimension(ServerLevel destination, ITeleporter teleporter) {
        // The game also dismounts the entity before moving it.
        if (!(level instanceof ServerLevel origin) || m_213877_()) return null;
        if (MinecraftForge.EVENT_BUS.post(new EntityTravelToDimensionEvent(this, destination.m_46472_()))) return null;
        return teleporter.placeEntity(this, origin, destination, yRot, spawnPortal -> {
            // The game gets this portal info before placing, falling back on the entity's own
            // entry-point search; here the fallback always gives null.
            PortalInfo info = teleporter.getPortalInfo(this, destination, l -> null);
            if (info == null) return null;
            Entity copy = type.m_20615_(destination);
            if (copy == null) return null;
            copy.m_20258_(m_20240_(new CompoundTag()));
            copy.m_7678_(info.pos.f_82479_, info.pos.f_82480_, info.pos.f_82481_, info.yRot, info.xRot);
            copy.m_20256_(info.speed);
            m_142687_(RemovalReason.CHANGED_DIMENSION);
            destination.m_143334_(copy);
            return copy;
        });
    }
}

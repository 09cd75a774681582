// Stand-in of Minecraft 1.20.1 for running bellera here: an entity shot by an owner that hits what its flight crosses.
package net.minecraft.world.entity.projectile;

import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.ProjectileImpactEvent;

public abstract class Projectile extends Entity {
    @Nullable private UUID ownerUUID;
    @Nullable private Entity cachedOwner;
    private boolean leftOwner;
    private boolean hasBeenShot;

    protected Projectile(EntityType<? extends Projectile> type, Level level) { super(type, level); }

    public void m_5602_(@Nullable Entity owner) { // setOwner
        ownerUUID = owner == null ? null : owner.m_20148_();
        cachedOwner = owner;
    }

    @Nullable
    public Entity m_19749_() { // getOwner
        if (cachedOwner != null && !cachedOwner.m_213877_()) return cachedOwner;
        if (ownerUUID != null && m_9236_() instanceof ServerLevel level) cachedOwner = level.m_8791_(ownerUUID);
        return cachedOwner;
    }

    @Override
    public void m_8119_() { // tick
        // Minecraft sends a projectile-shoot game event on the first tick before setting this
        // flag; this stub only sets the flag.
        hasBeenShot = true;
        if (!leftOwner) leftOwner = checkLeftOwner();
        super.m_8119_();
    }

    /**
     * Minecraft counts the projectile as still near its owner while anything riding in the owner's
     * vehicle is nearby; this stub checks only the owner's own box.
     */
    private boolean checkLeftOwner() {
        Entity owner = m_19749_();
        if (owner == null) return true;
        AABB reach = m_20191_().m_82369_(m_20184_()).m_82400_(1.0);
        return !owner.m_20191_().m_82381_(reach);
    }

    /** Direction from pitch/yaw (+ roll offset), at the given speed, plus the shooter's own motion. */
    public void m_37251_(Entity shooter, float xRot, float yRot, float roll, float velocity, float inaccuracy) { // shootFromRotation
        double x = -Math.sin(Math.toRadians(yRot)) * Math.cos(Math.toRadians(xRot));
        double y = -Math.sin(Math.toRadians(xRot + roll));
        double z = Math.cos(Math.toRadians(yRot)) * Math.cos(Math.toRadians(xRot));
        shoot(x, y, z, velocity, inaccuracy);
        Vec3 motion = shooter.m_20184_();
        m_20256_(m_20184_().m_82520_(motion.f_82479_, shooter.onGround ? 0.0 : motion.f_82480_, motion.f_82481_));
    }

    public void shoot(double x, double y, double z, float velocity, float inaccuracy) {
        Vec3 direction = new Vec3(x, y, z).m_82541_().m_82520_(f_19796_.m_188583_() * 0.0075 * inaccuracy,
                f_19796_.m_188583_() * 0.0075 * inaccuracy, f_19796_.m_188583_() * 0.0075 * inaccuracy).m_82490_(velocity);
        m_20256_(direction);
        m_146922_((float) Math.toDegrees(Math.atan2(direction.f_82479_, direction.f_82481_)));
        setXRot((float) Math.toDegrees(Math.atan2(direction.f_82480_, Math.sqrt(direction.f_82479_ * direction.f_82479_ + direction.f_82481_ * direction.f_82481_))));
    }

    /**
     * Minecraft also spares entities riding in the owner's vehicle until the projectile has left
     * the owner; this stub spares only the owner itself.
     */
    protected boolean m_5603_(Entity target) { // canHitEntity
        if (!target.m_6087_() || target.m_5833_() || !target.m_6084_()) return false;
        Entity owner = m_19749_();
        return leftOwner || owner == null || target != owner;
    }

    /**
     * Moves one step along the motion: the first block or hittable entity on the way is hit (after
     * ProjectileImpactEvent), then the position advances and the motion takes drag and gravity.
     */
    protected void flyAndHit(float drag, float gravity) {
        Vec3 from = m_20182_(), motion = m_20184_(), to = from.m_82549_(motion);
        HitResult hit = m_9236_().m_45547_(new ClipContext(from, to, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this));
        if (hit.m_6662_() != HitResult.Type.MISS) to = hit.m_82450_();
        EntityHitResult entityHit = findHitEntity(from, to);
        if (entityHit != null) hit = entityHit;
        if (hit.m_6662_() != HitResult.Type.MISS && !m_213877_()) {
            ProjectileImpactEvent event = new ProjectileImpactEvent(this, hit);
            if (!MinecraftForge.EVENT_BUS.post(event)) onHit(hit);
        }
        m_6034_(from.f_82479_ + motion.f_82479_, from.f_82480_ + motion.f_82480_, from.f_82481_ + motion.f_82481_);
        motion = motion.m_82490_(drag);
        if (!isNoGravity()) motion = motion.m_82520_(0.0, -gravity, 0.0);
        m_20256_(motion);
    }

    @Nullable
    private EntityHitResult findHitEntity(Vec3 from, Vec3 to) {
        Entity nearest = null;
        Vec3 nearestPoint = null;
        double best = Double.MAX_VALUE;
        AABB sweep = m_20191_().m_82369_(to.m_82546_(from)).m_82400_(1.0);
        for (Entity target : m_9236_().m_6249_(this, sweep, this::m_5603_)) {
            var point = target.m_20191_().m_82400_(0.3).m_82371_(from, to);
            if (point.isEmpty()) continue;
            double distance = from.m_82557_(point.get());
            if (distance < best) {
                best = distance;
                nearest = target;
                nearestPoint = point.get();
            }
        }
        return nearest == null ? null : new EntityHitResult(nearest, nearestPoint);
    }

    protected void onHit(HitResult hit) {
        if (hit instanceof EntityHitResult entityHit) m_5790_(entityHit);
        else if (hit instanceof BlockHitResult blockHit) m_8060_(blockHit);
    }

    protected void m_5790_(EntityHitResult hit) {} // onHitEntity

    protected void m_8060_(BlockHitResult hit) {} // onHitBlock

    @Override
    protected void m_7380_(CompoundTag tag) { // addAdditionalSaveData
        if (ownerUUID != null) tag.m_128362_("Owner", ownerUUID);
        tag.m_128379_("LeftOwner", leftOwner);
        tag.m_128379_("HasBeenShot", hasBeenShot);
    }

    @Override
    protected void m_7378_(CompoundTag tag) { // readAdditionalSaveData
        if (tag.m_128403_("Owner")) {
            ownerUUID = tag.m_128342_("Owner");
            cachedOwner = null;
        }
        leftOwner = tag.m_128471_("LeftOwner");
        hasBeenShot = tag.m_128471_("HasBeenShot");
    }
}

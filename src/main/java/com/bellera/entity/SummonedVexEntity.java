/*
 * A flying companion bound to one player and one cast session, kept in formation around that
 * player and pointed at opponents on command. begin fixes the owner, session UUID and formation
 * slot. On the server, m_8119_ first runs updateBond, which removes the vex once its
 * SpiritMaracasData membership, summoner or shared level is gone, and otherwise keeps it close and
 * drops bad opponents. BattleGoal and FollowGoal split control by whether opponent() resolves.
 * Damage whose source traces back to the owner never lands, and session, slot, damage total and
 * cooldown persist through the tag methods.
 */
package com.bellera.entity;

import com.bellera.ability.EtherealGreatswordAbility;
import com.bellera.ability.SpiritMaracasData;

import java.util.EnumSet;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.ai.control.MoveControl;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkHooks;

/** Player-bonded magical vex that follows its summoner and fights chosen opponents. It cannot be fed, bred or leashed. */
public final class SummonedVexEntity extends TamableAnimal {
    /**
     * Compared against squared distance in updateBond, so the teleport trigger is 16 × 16 = 256.
     */
    public static final double TELEPORT_DISTANCE = 16.0;
    /**
     * Synced flag: set true when BattleGoal starts, and false when it stops or clearOpponent runs.
     */
    private static final EntityDataAccessor<Boolean> CHARGING =
            SynchedEntityData.m_135353_(SummonedVexEntity.class, EntityDataSerializers.f_135035_);
    /**
     * Session UUID, null until begin or load; together with owner and own UUID it forms the key
     * checked by validMember, belongsTo and the removal report.
     */
    private UUID cast;
    /**
     * Kept as a UUID and re-resolved and re-validated on every opponent() call, not held as an
     * entity reference.
     */
    private UUID opponent;
    /**
     * Slot that rotates this vex's spot by slot × 120 degrees; loading clamps it to 0..2.
     */
    private int formation;
    /**
     * Running damage total, capped at 24 by recordDamage and again on load.
     */
    private double dealt;
    /**
     * Time value before which BattleGoal will not strike; it is pushed 20 ahead after each strike
     * attempt.
     */
    private long nextAttack;

    public SummonedVexEntity(EntityType<? extends SummonedVexEntity> type, Level level) {
        super(type, level);
        // FlightControl replaces the default controller, so movement targets set by the goals and
        // updateBond are flown to in 3D.
        f_21342_ = new FlightControl();
        f_21364_ = 0;
        m_21530_();
        m_20242_(true);
        m_6593_(Component.m_237115_("entity.bellera.summoned_vex"));
        m_20340_(true);
        m_8061_(EquipmentSlot.MAINHAND, new ItemStack(Items.f_42383_));
        m_21409_(EquipmentSlot.MAINHAND, 0.0F);
    }

    @Override
    protected void m_8099_() {
        // Both goals claim MOVE and LOOK, and their start conditions exclude each other through
        // opponent(), so at most one of them drives the vex.
        f_21345_.m_25352_(0, new BattleGoal());
        f_21345_.m_25352_(2, new FollowGoal());
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        f_19804_.m_135372_(CHARGING, false);
    }

    public boolean isCharging() { return f_19804_.m_135370_(CHARGING); }

    public void setIsCharging(boolean charging) { f_19804_.m_135381_(CHARGING, charging); }

    @Override public boolean m_6898_(ItemStack stack) { return false; }
    @Override public boolean m_7848_(Animal mate) { return false; }
    @Override public boolean m_6573_(Player player) { return false; }
    @Override public AgeableMob m_142606_(ServerLevel level, AgeableMob mate) { return null; }
    @Override public boolean m_142535_(float distance, float multiplier, DamageSource source) { return false; }
    @Override protected SoundEvent m_7515_() { return SoundEvents.f_12499_; }
    @Override protected SoundEvent m_7975_(DamageSource source) { return SoundEvents.f_12502_; }
    @Override protected SoundEvent m_5592_() { return SoundEvents.f_12501_; }
    @Override protected boolean m_8028_() { return false; }
    @Override public boolean m_6785_(double distance) { return false; }
    @Override protected void m_6668_(DamageSource source) {}

    /**
     * formation must be stored before formationPosition is called, because the angle is computed
     * from it.
     */
    public void begin(ServerPlayer owner, UUID session, int index) {
        m_21816_(owner.m_20148_());
        m_7105_(true);
        cast = session;
        formation = index;
        m_146884_(formationPosition(owner));
    }

    public UUID summoner() { return m_21805_(); }

    public boolean ownedBy(Entity entity) {
        // Compares UUIDs only, so it matches the owner's entities even when the owner is not
        // online; null entity or no owner gives false.
        return entity != null && m_21805_() != null && m_21805_().equals(entity.m_20148_());
    }

    private boolean ownerDamage(DamageSource source) {
        // Matches if either entity reported by the source belongs to the owner, or the direct
        // entity is a projectile whose owner does.
        return ownedBy(source.m_7639_()) || ownedBy(source.m_7640_())
                || source.m_7640_() instanceof Projectile projectile && ownedBy(projectile.m_19749_());
    }

    /**
     * Owner-caused damage short-circuits both checks, so super is never consulted for it.
     */
    @Override public boolean m_6673_(DamageSource source) { return ownerDamage(source) || super.m_6673_(source); }
    @Override public boolean m_6469_(DamageSource source, float amount) { return !ownerDamage(source) && super.m_6469_(source, amount); }

    public UUID cast() { return cast; }
    /**
     * Both the owner and the session must match; a null argument always fails.
     */
    public boolean belongsTo(UUID owner, UUID session) { return owner != null && session != null && owner.equals(m_21805_()) && session.equals(cast); }
    public double damageDealt() { return dealt; }
    /**
     * NaN, infinite, zero and negative amounts are ignored; for example, 20 + 7 is stored as 24.
     */
    public void recordDamage(double amount) { if (Double.isFinite(amount) && amount > 0.0) dealt = Math.min(24.0, dealt + amount); }

    @Nullable public ServerPlayer summonerPlayer() {
        // Null on the client or with no owner; the lookup goes by UUID in the server's player
        // list, so an offline summoner also gives null.
        return m_9236_() instanceof ServerLevel level && m_21805_() != null
                ? level.m_7654_().m_6846_().m_11259_(m_21805_()) : null;
    }

    public boolean validMember() {
        // Always false on the client; on the server it asks the saved data whether the owner,
        // session and own UUID triple is still registered.
        return m_9236_() instanceof ServerLevel level && SpiritMaracasData.get(level.m_7654_())
                .contains(m_21805_(), cast, m_20148_());
    }

    private boolean safeOpponent(Entity target) {
        // When the summoner is offline every target fails, which makes opponent() drop the current
        // one. The later m_21805_().equals call is reached only with a non-null owner, since
        // summonerPlayer needs one.
        ServerPlayer owner = summonerPlayer();
        return owner != null && target != null && target != this && target.m_6084_() && !target.m_5833_()
                && target.m_9236_() == m_9236_() && target != owner && !owner.m_7307_(target)
                && (!(target instanceof Player player) || !player.m_7500_())
                && (!(target instanceof SummonedVexEntity vex) || !m_21805_().equals(vex.summoner()))
                && target.m_6097_();
    }

    public void engage(Entity target) {
        // Unsuitable targets are ignored silently; a non-living target is still stored by UUID
        // while m_6710_ receives null.
        if (!safeOpponent(target)) return;
        opponent = target.m_20148_();
        m_6710_(target instanceof LivingEntity living ? living : null);
    }

    @Nullable public Entity opponent() {
        if (opponent == null || !(m_9236_() instanceof ServerLevel level)) return null;
        Entity target = level.m_8791_(opponent);
        // Reading the opponent has a side effect: an unresolvable or no-longer-suitable target is
        // cleared here, which also resets CHARGING.
        if (!safeOpponent(target)) { clearOpponent(); return null; }
        return target;
    }

    public void clearOpponent() {
        opponent = null;
        m_6710_(null);
        setIsCharging(false);
    }

    public Vec3 formationPosition(ServerPlayer player) {
        // Example: owner yaw 90 and slot 1 give angle π/2 + 2π/3 = 7π/6, so the offset is about
        // (−1.30, +1, −0.75) from the owner.
        double angle = Math.toRadians(player.m_146908_()) + formation * Math.PI * 2.0 / 3.0;
        Vec3 position = player.m_20182_().m_82520_(Math.cos(angle) * 1.5, 1.0, Math.sin(angle) * 1.5);
        // Keeps the point between the level's lower bound and its upper bound minus this entity's
        // height.
        double y = Math.max(m_9236_().m_141937_(), Math.min(m_9236_().m_151558_() - m_20206_(), position.f_82480_));
        position = new Vec3(position.f_82479_, y, position.f_82481_);
        // The moved bounding box is tested; if that check fails, the spot falls back to the
        // owner's x and z at the clamped height.
        if (!m_9236_().m_6857_().m_61935_(m_20191_().m_82383_(position.m_82546_(m_20182_())))) {
            position = new Vec3(player.m_20185_(), y, player.m_20189_());
        }
        return position;
    }

    public void updateBond() {
        if (!(m_9236_() instanceof ServerLevel)) return;
        ServerPlayer player = summonerPlayer();
        // Validity checks come first, so an orphaned vex removes itself before any movement or
        // targeting work.
        if (!validMember() || player == null || !player.m_6084_() || player.m_9236_() != m_9236_()) { m_146870_(); return; }
        // Teleporting clears the opponent first. It then zeroes motion and points the move
        // controller at the destination with speed 0, so FlightControl does not keep steering
        // toward an old target.
        if (m_20280_(player) > TELEPORT_DISTANCE * TELEPORT_DISTANCE) {
            clearOpponent();
            Vec3 destination = formationPosition(player);
            m_6021_(destination.f_82479_, destination.f_82480_, destination.f_82481_);
            m_20256_(Vec3.f_82478_);
            m_21566_().m_6849_(destination.f_82479_, destination.f_82480_, destination.f_82481_, 0.0);
        }
        if (EtherealGreatswordAbility.phased(player)) clearOpponent();
        Entity target = opponent();
        // An opponent more than 32 blocks from the owner, 1024 when squared, is dropped.
        if (target != null && target.m_20280_(player) > 32.0 * 32.0) clearOpponent();
    }

    @Override
    public void m_6478_(MoverType type, Vec3 movement) {
        // Apply block-inside effects after every move.
        super.m_6478_(type, movement);
        m_20101_();
    }

    @Override
    public void m_8119_() {
        // updateBond may have removed the vex, and the m_213877_ check stops the rest of this
        // method when it has.
        if (m_9236_() instanceof ServerLevel) { updateBond(); if (m_213877_()) return; }
        // Fly through blocks during the tick, then keep gravity disabled.
        f_19794_ = true;
        super.m_8119_();
        f_19794_ = false;
        m_20242_(true);
    }

    @Override
    public boolean m_7327_(Entity target) {
        ServerPlayer owner = summonerPlayer();
        // All three checks run before super, so a strike from any path still needs a registered
        // vex, a suitable target and an owner who is not phased.
        return validMember() && safeOpponent(target) && !EtherealGreatswordAbility.phased(owner)
                && super.m_7327_(target);
    }

    @Override
    public void m_142687_(RemovalReason reason) {
        // Reports the loss to SpiritMaracasData before the superclass handles removal, only on the
        // server and only while m_130010_ holds.
        if (m_9236_() instanceof ServerLevel level && level.m_7654_().m_130010_())
            SpiritMaracasData.get(level.m_7654_()).gone(level.m_7654_(), m_21805_(), cast, m_20148_());
        super.m_142687_(reason);
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        // The owner is also saved under its own key, so loading can restore it when the "Owner"
        // tag is absent.
        if (m_21805_() != null) tag.m_128362_("Summoner", m_21805_());
        if (cast != null) tag.m_128362_("SpiritCast", cast);
        if (opponent != null) tag.m_128362_("SpiritOpponent", opponent);
        tag.m_128405_("Formation", formation);
        tag.m_128347_("SpiritDamage", dealt);
        tag.m_128356_("NextSpiritAttack", nextAttack);
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        // The fallback applies only when "Owner" is missing, so an existing owner tag always wins.
        if (!tag.m_128403_("Owner") && tag.m_128403_("Summoner")) {
            m_21816_(tag.m_128342_("Summoner"));
            m_7105_(true);
        }
        cast = tag.m_128403_("SpiritCast") ? tag.m_128342_("SpiritCast") : null;
        opponent = tag.m_128403_("SpiritOpponent") ? tag.m_128342_("SpiritOpponent") : null;
        formation = Math.max(0, Math.min(2, tag.m_128451_("Formation")));
        // A non-finite saved total resets to 0; any other value is clamped to 0..24.
        dealt = Double.isFinite(tag.m_128459_("SpiritDamage")) ? Math.max(0.0, Math.min(24.0, tag.m_128459_("SpiritDamage"))) : 0.0;
        nextAttack = tag.m_128454_("NextSpiritAttack");
    }

    @Override
    public Packet<ClientGamePacketListener> m_5654_() { return NetworkHooks.getEntitySpawningPacket(this); }

    /**
     * Acts only in MOVE_TO. The push added on each call has length speed × 0.05 whatever the
     * distance, for example 0.05 at speed 1.0 or 0.035 at speed 0.7.
     */
    private final class FlightControl extends MoveControl {
        FlightControl() { super(SummonedVexEntity.this); }

        @Override
        public void m_8126_() {
            if (f_24981_ != Operation.MOVE_TO) return;
            Vec3 offset = new Vec3(f_24975_ - m_20185_(), f_24976_ - m_20186_(), f_24977_ - m_20189_());
            double distance = offset.m_82553_();
            // Arrival means being closer than the bounding box size; motion is then halved each
            // call, not stopped at once.
            if (distance < m_20191_().m_82309_()) {
                f_24981_ = Operation.WAIT;
                m_20256_(m_20184_().m_82490_(0.5));
                return;
            }
            // Accelerate toward the wanted position in full 3D, then face the target or the flight direction.
            m_20256_(m_20184_().m_82549_(offset.m_82490_(f_24978_ * 0.05 / distance)));
            Vec3 facing = m_5448_() == null ? m_20184_()
                    : m_5448_().m_20182_().m_82546_(m_20182_());
            // The atan2 result in radians is turned into degrees; the vex faces its target if it
            // has one, and its own motion otherwise.
            m_146922_(-(float) Mth.m_14136_(facing.f_82479_, facing.f_82481_) * 57.295776F);
            f_20883_ = m_146908_();
        }
    }

    /**
     * m_8045_ reuses m_8036_, so the goal ends as soon as opponent() stops resolving.
     */
    private final class BattleGoal extends Goal {
        BattleGoal() { m_7021_(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.LOOK)); }

        @Override
        public boolean m_8036_() { return opponent() != null; }

        @Override
        public boolean m_8045_() { return m_8036_(); }

        @Override
        public boolean m_183429_() { return true; }

        @Override
        public void m_8056_() {
            setIsCharging(true); m_5496_(SoundEvents.f_12500_, 0.4F, 1.1F);
        }

        @Override
        public void m_8041_() { setIsCharging(false); }

        @Override
        public void m_8037_() {
            Entity target = opponent();
            if (target == null) {
                return;
            }
            m_21566_().m_6849_(target.m_20185_(), target.m_20186_() + target.m_20206_() * 0.5, target.m_20189_(), 1.0);
            m_21563_().m_24960_(target, 180.0F, 20.0F);
            // The cooldown is measured against the time from the server's m_129783_ level, not the
            // vex's own level.
            long now = ((ServerLevel) m_9236_()).m_7654_().m_129783_().m_46467_();
            // A strike needs the boxes to touch within 0.2 and the cooldown to have passed; the
            // cooldown advances even if m_7327_ refuses.
            if (m_20191_().m_82400_(0.2).m_82381_(target.m_20191_()) && now >= nextAttack)
                { m_7327_(target); nextAttack = now + 20L; }
        }
    }

    private final class FollowGoal extends Goal {
        FollowGoal() { m_7021_(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.LOOK)); }

        @Override
        public boolean m_8036_() { return summonerPlayer() != null && opponent() == null; }

        @Override
        public boolean m_8045_() { return m_8036_(); }

        @Override
        public boolean m_183429_() { return true; }

        @Override
        public void m_8037_() {
            ServerPlayer player = summonerPlayer();
            if (player == null) {
                return;
            }
            Vec3 destination = formationPosition(player);
            // Moves only while more than about 0.71 blocks away (0.5 squared); closer than that,
            // motion is cut to 60% instead.
            if (m_20182_().m_82557_(destination) > 0.5) {
                m_21566_().m_6849_(destination.f_82479_, destination.f_82480_, destination.f_82481_, 0.7);
            } else {
                m_20256_(m_20184_().m_82490_(0.6));
            }
            m_21563_().m_24960_(player, 180.0F, 20.0F);
        }
    }
}

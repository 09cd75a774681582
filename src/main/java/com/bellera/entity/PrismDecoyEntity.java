/*
 * Shows a player illusion built from a snapshot of their profile and its properties, position,
 * rotation, hand, crouch, visible model parts and equipment. begin takes the snapshot and sets the
 * expiry to the game time of the server's m_129783_ level plus RealityPrismAbility.DURATION. Each
 * server update checks the owner, their REFRACTION effect and RealityPrismAbility.owns, and calls
 * lure every fifth update. Removal shatters the illusion into particles, releases its targets and
 * ends the owner's ability if the owner still owns it. The snapshot is both saved and sent whole
 * to clients as spawn data, and combatDuplicate lets a subclass skip the illusion-only behaviour.
 */
package com.bellera.entity;

import com.mojang.authlib.GameProfile;
import com.bellera.ability.RealityPrismAbility;
import com.bellera.registry.ModEffects;

import java.util.UUID;

import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.player.PlayerModelPart;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.entity.IEntityAdditionalSpawnData;
import net.minecraftforge.network.NetworkHooks;

import org.joml.Vector3f;

/** A temporary illusion of a player. It stands still and vanishes when hit. */
public class PrismDecoyEntity extends PathfinderMob implements IEntityAdditionalSpawnData {

    /**
     * VIOLET and CYAN alternate point by point along the shatter spiral.
     */
    private static final DustParticleOptions VIOLET = new DustParticleOptions(new Vector3f(0.65F, 0.35F, 1.0F), 0.9F);
    private static final DustParticleOptions CYAN = new DustParticleOptions(new Vector3f(0.35F, 0.85F, 1.0F), 0.8F);
    /**
     * A placeholder identity until begin copies the player's profile or a load restores one;
     * owner() returns its id.
     */
    private GameProfile profile = new GameProfile(new UUID(0L, 0L), "Illusion");
    private long expires;
    /**
     * A bit mask of shown model parts with the seven low bits set; begin rebuilds it from the
     * player's settings.
     */
    private int modelParts = 0b1111111;
    private boolean leftHanded;
    private boolean crouched;

    public PrismDecoyEntity(EntityType<? extends PrismDecoyEntity> type, Level level) {
        super(type, level);
        // The same three flags are set again after loading, and the subclass constructor overrides
        // the first two.
        m_21557_(true); m_20242_(true); m_21553_(false);
    }

    public void begin(ServerPlayer player) {
        this.profile = new GameProfile(player.m_20148_(), player.m_36316_().getName());
        profile.getProperties().putAll(player.m_36316_().getProperties());
        // The expiry is an absolute game time, checked on each update against the same level's
        // clock.
        this.expires = player.f_8924_.m_129783_().m_46467_() + RealityPrismAbility.DURATION;
        m_7678_(player.m_20185_(), player.m_20186_(), player.m_20189_(), player.m_146908_(), player.m_146909_());
        f_20883_ = f_20884_ = player.f_20883_; f_20885_ = f_20886_ = player.f_20885_;
        leftHanded = player.m_5737_() == HumanoidArm.LEFT;
        crouched = player.m_6047_();
        modelParts = 0;
        // ORs the mask of each enabled part into modelParts, which shows() tests with a bitwise
        // AND.
        for (PlayerModelPart part : PlayerModelPart.values()) if (player.m_36170_(part)) modelParts |= part.m_36445_();
        // Copies the player's equipment for display.
        for (EquipmentSlot slot : EquipmentSlot.values()) m_8061_(slot, player.m_6844_(slot).m_41777_());
        m_6593_(player.m_7755_()); m_20340_(true);
    }

    public GameProfile profile() { return profile; }
    public UUID owner() { return profile.getId(); }
    public boolean shows(PlayerModelPart part) { return (modelParts & part.m_36445_()) != 0; }
    public boolean crouched() { return crouched; }
    public long expires() { return expires; }
    public boolean combatDuplicate() { return false; }
    @Override public HumanoidArm m_5737_() { return leftHanded ? HumanoidArm.LEFT : HumanoidArm.RIGHT; }
    @Override public boolean m_6094_() { return false; }

    /** Any real hit removes the illusion instead of damaging it. */
    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        // Duplicates take normal damage. An illusion ignores client calls, calls after removal,
        // amounts of zero or less and excluded sources; any other hit removes it and reports the
        // hit as taken.
        if (combatDuplicate()) return super.m_6469_(source, amount);
        if (m_9236_().f_46443_ || m_213877_() || amount <= 0.0F
                || RealityPrismAbility.excluded(source.m_7639_())) return false;
        m_146870_();
        return true;
    }

    @Override
    public void m_8119_() {
        if (combatDuplicate()) { super.m_8119_(); return; }
        // Velocity is zeroed before and after the base update, so nothing the update applies can
        // move the decoy.
        m_20256_(Vec3.f_82478_); super.m_8119_(); m_20256_(Vec3.f_82478_);
        if (!(m_9236_() instanceof ServerLevel level)) return;
        ServerPlayer player = level.m_7654_().m_6846_().m_11259_(owner());
        // The illusion is removed once the time reaches expires, or when the owner is offline,
        // fails m_6084_, is in another level, lacks REFRACTION or no longer owns it; otherwise
        // lure runs when f_19797_ is 0, 5, 10 and so on.
        if (level.m_7654_().m_129783_().m_46467_() >= expires || player == null || !player.m_6084_()
                || player.m_9236_() != m_9236_()
                || !player.m_21023_(ModEffects.REFRACTION.get()) || !RealityPrismAbility.owns(player, this)) {
            m_146870_();
        } else if (f_19797_ % 5 == 0) RealityPrismAbility.lure(this);
    }

    @Override
    public void m_142687_(Entity.RemovalReason reason) {
        // A repeat call after removal returns here, so the shatter and cleanup run once.
        if (m_213877_()) return;
        // Shatter visibly when destroyed while still in the world.
        if (!combatDuplicate() && reason.m_146965_() && isAddedToWorld()
                && m_9236_() instanceof ServerLevel level) shatter(level);
        super.m_142687_(reason);
        if (combatDuplicate()) return;
        // Unlike the shatter above, this cleanup runs on the server for every removal reason; end
        // is called only while the owner still owns this decoy.
        if (m_9236_() instanceof ServerLevel level) {
            RealityPrismAbility.releaseTargets(this);
            ServerPlayer player = level.m_7654_().m_6846_().m_11259_(owner());
            if (player != null && RealityPrismAbility.owns(player, this)) RealityPrismAbility.end(player);
        }
    }

    private void shatter(ServerLevel level) {
        double center = m_20186_() + m_20206_() * 0.5;
        for (int i = 0; i < 24; i++) {
            // The angle grows by π/6, so 24 points wind two full turns while the height climbs
            // from the base (i=0) to the top (i=23).
            double angle = i * Math.PI / 6.0;
            level.m_8767_(i % 2 == 0 ? VIOLET : CYAN, m_20185_() + Math.cos(angle) * 0.4,
                    m_20186_() + m_20206_() * i / 23.0, m_20189_() + Math.sin(angle) * 0.4,
                    1, 0.025, 0.04, 0.025, 0.02);
        }
        level.m_8767_(ParticleTypes.f_123789_, m_20185_(), center, m_20189_(), 24, .3, .65, .3, .06);
        level.m_8767_(ParticleTypes.f_123810_, m_20185_(), center, m_20189_(), 8, .25, .55, .25, .05);
        level.m_8767_(ParticleTypes.f_123759_, m_20185_(), center, m_20189_(), 8, .2, .45, .2, .02);
    }

    @Override public void m_7380_(CompoundTag tag) {
        // The profile is written through NbtUtils, so its properties go with both the save and the
        // spawn snapshot.
        super.m_7380_(tag); tag.m_128365_("Profile", NbtUtils.m_129230_(new CompoundTag(), profile));
        tag.m_128356_("PrismExpires", expires); tag.m_128405_("ModelParts", modelParts);
        tag.m_128379_("PrismLeftHanded", leftHanded); tag.m_128379_("PrismCrouched", crouched);
    }
    @Override public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag); GameProfile saved = NbtUtils.m_129228_(tag.m_128469_("Profile"));
        // A stored profile without an id is ignored, and the current profile stays.
        if (saved != null && saved.getId() != null) profile = saved;
        expires = tag.m_128454_("PrismExpires"); modelParts = tag.m_128451_("ModelParts");
        leftHanded = tag.m_128471_("PrismLeftHanded");
        crouched = tag.m_128471_("PrismCrouched");
        // Reapplies the constructor's flags, because a load does not keep them.
        m_21557_(true); m_20242_(true); m_21553_(false);
    }

    @Override public void writeSpawnData(FriendlyByteBuf buffer) {
        // The full save tag doubles as the spawn snapshot and is followed by two rotation floats;
        // readSpawnData must read them in this same order.
        CompoundTag snapshot = new CompoundTag(); m_7380_(snapshot); buffer.m_130079_(snapshot);
        buffer.writeFloat(f_20883_); buffer.writeFloat(f_20885_);
    }
    @Override public void readSpawnData(FriendlyByteBuf buffer) {
        CompoundTag snapshot = buffer.m_130260_(); if (snapshot != null) m_7378_(snapshot);
        f_20883_ = f_20884_ = buffer.readFloat(); f_20885_ = f_20886_ = buffer.readFloat();
    }
    @Override public Packet<ClientGamePacketListener> m_5654_() { return NetworkHooks.getEntitySpawningPacket(this); }
}

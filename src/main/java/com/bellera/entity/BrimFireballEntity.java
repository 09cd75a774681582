/*
 * A fireball that rises and falls straight up and down from its origin over FLIGHT_TICKS. Each
 * server tick its position is set from the height formula rather than from velocity. Each tick it
 * sweeps its box from the old to the new position: touching blocks removes it, and each
 * overlapping entity takes damage once, with the brimglass damage type and the caster as attacker.
 * Cast id, birth time, origin and the hit set are saved, so flight resumes after a reload, and the
 * area uses belongsTo to discard its fireballs.
 */
package com.bellera.entity;

import com.bellera.ability.PowerState;
import com.bellera.ability.RecursiveAbility;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.nbt.Tag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.ItemSupplier;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkHooks;

public final class BrimFireballEntity extends Entity implements ItemSupplier {
    public static final int FLIGHT_TICKS = 40;
    private static final ResourceKey<DamageType> DAMAGE = ResourceKey.m_135785_(
            Registries.f_268580_, new ResourceLocation("bellera", "brimglass"));

    private UUID caster;
    private UUID cast;
    private long born;
    private Vec3 origin = Vec3.f_82478_;
    /**
     * Ids of entities already damaged; saved to NBT, so an entity is hit at most once per fireball
     * even across reloads.
     */
    private final Set<UUID> hit = new HashSet<>();

    public BrimFireballEntity(EntityType<? extends BrimFireballEntity> type, Level level) {
        super(type, level);
    }

    @Override
    protected void m_8097_() {}

    @Override
    public ItemStack m_7846_() {
        return new ItemStack(Items.f_42613_);
    }

    @Override
    public boolean m_6097_() {
        return false;
    }

    public boolean belongsTo(UUID castId) {
        // Called on the given id, so it returns false when this fireball has no cast.
        return castId.equals(cast);
    }

    public void begin(UUID owner, UUID castId, Vec3 start) {
        caster = owner;
        cast = castId;
        origin = start;
        m_146884_(start);
        born = ((ServerLevel) m_9236_()).m_7654_().m_129783_().m_46467_();
    }

    // Parabolic arc that peaks 3 blocks up halfway through the flight.
    public static double heightAt(int age) {
        double progress = Math.max(0.0, Math.min(1.0, age / (double) FLIGHT_TICKS));
        // For example, age 10 gives progress 0.25 and height 12 × 0.25 × 0.75 = 2.25, and ages
        // outside 0–40 are clamped.
        return 12.0 * progress * (1.0 - progress);
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        if (!(m_9236_() instanceof ServerLevel level)) return;
        // Uses the same overworld clock as begin, so age counts from the birth stamp.
        int age = (int) (level.m_7654_().m_129783_().m_46467_() - born);
        if (caster == null || cast == null || age >= FLIGHT_TICKS ||
                (!RecursiveAbility.echoProjectile(this) &&
                        !PowerState.get(level.m_7654_()).active(level.m_7654_(), caster, cast))) {
            m_146870_();
            return;
        }

        AABB previous = m_20191_();
        // Only the height changes; x and z stay at the origin.
        Vec3 next = origin.m_82520_(0.0, heightAt(age), 0.0);
        Vec3 movement = next.m_82546_(m_20182_());
        // Widening the old box toward the move covers this tick's whole path, so blocks and
        // entities along it are still found when the step is large.
        AABB swept = previous.m_82369_(movement);
        // Any block collision in the swept box removes the fireball before it moves or deals
        // damage.
        if (level.m_186434_(this, swept).iterator().hasNext()) {
            m_146870_();
            return;
        }
        m_146884_(next);

        DamageSource source = new DamageSource(level.m_9598_().m_175515_(Registries.f_268580_)
                .m_246971_(DAMAGE), this, level.m_7654_().m_6846_().m_11259_(caster));
        for (Entity target : level.m_6249_(this, swept, entity ->
                entity.m_6084_() && !entity.m_5833_() && !(entity instanceof BrimFireballEntity) &&
                        !(entity instanceof BrimAreaEntity))) {
            // Set.add returns false for an id already present, which skips targets hit on earlier
            // ticks.
            if (!hit.add(target.m_20148_())) continue;
            // Health plus absorption before the hit; non-living targets use 0.
            float before = target instanceof LivingEntity living
                    ? living.m_21223_() + living.m_6103_() : 0.0F;
            // Only ignite targets that actually lost health or absorption.
            if (target.m_6469_(source, 10.0F) && (!(target instanceof LivingEntity living) ||
                    living.m_21223_() + living.m_6103_() < before)) {
                // A non-living target ignites whenever it accepts the damage, since the health
                // comparison applies only to living ones.
                target.m_20254_(5);
            }
        }
        level.m_8767_(ParticleTypes.f_123744_, m_20185_(), m_20186_() + 0.45, m_20189_(),
                5, 0.25, 0.25, 0.25, 0.01);
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        if (caster != null) tag.m_128362_("Caster", caster);
        if (cast != null) tag.m_128362_("Cast", cast);
        tag.m_128356_("Born", born);
        tag.m_128347_("OriginX", origin.f_82479_);
        tag.m_128347_("OriginY", origin.f_82480_);
        tag.m_128347_("OriginZ", origin.f_82481_);
        ListTag targets = new ListTag();
        // Each UUID is stored as an int array, read back below.
        hit.forEach(id -> targets.add(NbtUtils.m_129226_(id)));
        tag.m_128365_("Hit", targets);
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        caster = tag.m_128403_("Caster") ? tag.m_128342_("Caster") : null;
        cast = tag.m_128403_("Cast") ? tag.m_128342_("Cast") : null;
        born = tag.m_128454_("Born");
        origin = new Vec3(tag.m_128459_("OriginX"), tag.m_128459_("OriginY"),
                tag.m_128459_("OriginZ"));
        hit.clear();
        // Only int-array entries are read, which matches how the write side stores each id.
        for (Tag target : tag.m_128437_("Hit", Tag.TAG_INT_ARRAY)) {
            hit.add(NbtUtils.m_129233_(target));
        }
    }

    @Override
    public Packet<ClientGamePacketListener> m_5654_() {
        return NetworkHooks.getEntitySpawningPacket(this);
    }
}

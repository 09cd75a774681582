/*
 * Runs a timed ritual that consumes a player's husk item at a catalyst block and yields a power
 * spark. begin stores the husk stack in synced entity data and places the entity above the
 * catalyst. Each server-side m_8119_ call checks the owner's Attunement record from
 * AttunementData, draws shrinking orbit particles and sounds, and advances elapsed toward
 * DURATION. A failed check leads to cancel, which drops a copy of the husk and clears the ritual;
 * reaching DURATION leads to finish, which drops a spark, removes the owner's record and damages
 * nearby players. elapsed and the catalyst are saved, so a reload resumes the count.
 */
package com.bellera.entity;

import com.bellera.item.PocketHuskItem;
import com.bellera.progress.Attunement;
import com.bellera.progress.AttunementData;
import com.bellera.progress.HuskCurse;
import com.bellera.progress.HuskProgression;
import com.bellera.registry.ModItems;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkHooks;

public final class SparkRitualEntity extends Entity {
    /**
     * Number of m_8119_ calls from begin to finish; it also scales the orbit radius and sound
     * pitch, and bounds elapsed when loading.
     */
    public static final int DURATION = 100;
    private static final ResourceKey<DamageType> BURST_DAMAGE =
            ResourceKey.m_135785_(Registries.f_268580_, new ResourceLocation("bellera", "spark_burst"));
    /**
     * The husk stack lives in synced entity data rather than a plain field, so the client-side
     * copy of the entity carries the same stack; item() always reads it from there.
     */
    private static final EntityDataAccessor<ItemStack> ITEM =
            SynchedEntityData.m_135353_(SparkRitualEntity.class, EntityDataSerializers.f_135033_);
    /**
     * Stays at BlockPos.f_121853_ until begin or a load sets it, so the block check in m_8119_
     * looks at that position if neither has run.
     */
    private BlockPos catalyst = BlockPos.f_121853_;
    private int elapsed;

    public SparkRitualEntity(EntityType<? extends SparkRitualEntity> type, Level level) { super(type, level); }
    protected void m_8097_() { f_19804_.m_135372_(ITEM, ItemStack.f_41583_); }
    public ItemStack item() { return f_19804_.m_135370_(ITEM); }
    public BlockPos catalyst() { return catalyst; }
    public int elapsed() { return elapsed; }
    /**
     * Places the entity half a block into the catalyst's column and 1.25 above its base, so the
     * particle orbit in m_8119_ centres over the block.
     */
    public void begin(ItemStack stack, BlockPos pos) { f_19804_.m_135381_(ITEM, stack); catalyst = pos.m_7949_(); m_6034_(pos.m_123341_()+.5, pos.m_123342_()+1.25, pos.m_123343_()+.5); }

    public void m_8119_() {
        super.m_8119_();
        // All ritual logic, saved data and drops are server-only; the client copy only runs the
        // base update.
        if (!(m_9236_() instanceof ServerLevel level)) return;
        UUID owner = PocketHuskItem.owner(item()); AttunementData data = AttunementData.get(level.m_7654_());
        // progress is null when the husk stack has no owner UUID; the checks below dereference it
        // only after PowerHuskItem-independent matches has passed first.
        Attunement progress = owner == null ? null : data.find(owner);
        // the ritual needs the owner's ready husk, this ritual's id and an intact catalyst block
        if (!PocketHuskItem.matches(item(), progress) || !progress.ready() || !m_20148_().equals(progress.ritual())
                || !level.m_8055_(catalyst).m_60713_(Blocks.f_220857_)) { cancel(level, data, progress); return; }
        // orbit advances 0.32 radians per call, and radius shrinks linearly to zero, e.g. elapsed
        // 50 gives orbit 16 and radius 0.65 × 0.5 = 0.325.
        double orbit = elapsed * .32, radius = .65 * (1 - elapsed / (double) DURATION);
        level.m_8767_(ParticleTypes.f_123745_, m_20185_() + Math.cos(orbit) * radius, m_20186_()+.15,
                m_20189_() + Math.sin(orbit) * radius, 2, .025, .04, .025, .005);
        // Bursts every 4th call and a sound every 20th call, so with DURATION 100 the sound plays
        // at elapsed 0, 20, 40, 60 and 80, with pitch rising from 0.7 to 1.5.
        if (elapsed % 4 == 0) level.m_8767_(ParticleTypes.f_123809_, m_20185_(), m_20186_(), m_20189_(), 6, .5, .5, .5, .15);
        if (elapsed % 20 == 0) level.m_5594_(null, catalyst, SoundEvents.f_144243_, SoundSource.BLOCKS,
                .8F, .7F + elapsed / (float) DURATION);
        // elapsed is incremented before the comparison, so finish first runs on the call where it
        // reaches 100; if finish returns early, elapsed keeps climbing and finish is retried on
        // each later call.
        if (++elapsed >= DURATION) finish(level, data, progress);
    }

    private void cancel(ServerLevel level, AttunementData data, Attunement progress) {
        // The husk copy is dropped first; when m_7967_ reports false, cancel returns without
        // touching the record or calling m_146870_, so the entity stays and retries on the next
        // call instead of losing the item.
        if (!drop(level, item().m_41777_())) return;
        // Only clears the owner's ritual when this entity's UUID is still the recorded ritual, so
        // a stale entity cannot cancel a newer ritual of the same owner.
        if (PocketHuskItem.matches(item(), progress) && m_20148_().equals(progress.ritual())) {
            progress.cancelRitual();
            data.changed(level.m_7654_());
        }
        m_146870_();
    }

    private boolean drop(ServerLevel level, ItemStack stack) {
        // An empty stack counts as a successful drop, so cancel can proceed without spawning
        // anything.
        if (stack.m_41619_()) return true;
        ItemEntity drop = new ItemEntity(level, m_20185_(), m_20186_(), m_20189_(), stack);
        // The drop gets zero velocity and m_32060_ before being added, so it stays where the
        // ritual entity was.
        drop.m_20256_(Vec3.f_82478_);
        drop.m_32060_();
        return level.m_7967_(drop);
    }

    private void finish(ServerLevel level, AttunementData data, Attunement progress) {
        // Same gate as cancel: the record is removed only if the spark was added, otherwise
        // nothing changes and the next call tries again.
        if (!drop(level, new ItemStack(ModItems.POWER_SPARK.get()))) return;
        // The owner may be offline, in which case m_11259_ gives null and HuskCurse.update is
        // skipped while the record is still removed.
        data.remove(progress.owner); ServerPlayer owner = level.m_7654_().m_6846_().m_11259_(progress.owner);
        if (owner != null) HuskCurse.update(owner, 0);
        data.changed(level.m_7654_());
        Vec3 center = Vec3.m_82512_(catalyst);
        level.m_8767_(ParticleTypes.f_123813_, center.f_82479_, center.f_82480_ + .6, center.f_82481_, 1, 0, 0, 0, 0);
        level.m_8767_(ParticleTypes.f_123745_, center.f_82479_, center.f_82480_ + .6, center.f_82481_, 35, .6, .4, .6, .08);
        level.m_5594_(null, catalyst, SoundEvents.f_11913_, SoundSource.BLOCKS, 1, 1.5F);
        // The box reaches 3 blocks from the catalyst centre on each axis, and the m_20238_ test
        // against 9 narrows it further; players passing m_5833_ are skipped, every other one takes
        // 15 damage of the bellera:spark_burst type.
        AABB area = new AABB(center, center).m_82400_(3);
        for (Player player : level.m_45976_(Player.class, area)) if (!player.m_5833_() && player.m_20238_(center) <= 9) {
            DamageSource source = new DamageSource(level.m_9598_().m_175515_(Registries.f_268580_)
                    .m_246971_(BURST_DAMAGE));
            player.m_6469_(source, 15);
        }
        m_146870_();
    }

    public boolean m_6469_(DamageSource source, float amount) {
        // Returns false on the client side or when m_6673_ rejects the source; otherwise the husk
        // is reported to HuskProgression.destroyed before m_146870_, so hurting the ritual loses
        // the item rather than dropping it.
        if (m_9236_().f_46443_ || m_6673_(source)) return false;
        HuskProgression.destroyed(m_9236_(), item()); m_146870_(); return true;
    }
    /**
     * m_6074_ reports the husk as destroyed too, so this path also ends the ritual without a drop.
     */
    public void m_6074_() { HuskProgression.destroyed(m_9236_(), item()); super.m_6074_(); }
    protected void m_7378_(CompoundTag tag) {
        f_19804_.m_135381_(ITEM, ItemStack.m_41712_(tag.m_128469_("Husk"))); catalyst = BlockPos.m_122022_(tag.m_128454_("Catalyst"));
        // Loaded elapsed is clamped to 0..DURATION, e.g. a stored 150 becomes 100, so finish runs
        // on the first call after loading.
        elapsed = Math.max(0, Math.min(DURATION, tag.m_128451_("Elapsed")));
    }
    protected void m_7380_(CompoundTag tag) {
        tag.m_128365_("Husk", item().m_41739_(new CompoundTag())); tag.m_128356_("Catalyst", catalyst.m_121878_()); tag.m_128405_("Elapsed", elapsed);
    }
    public Packet<ClientGamePacketListener> m_5654_() { return NetworkHooks.getEntitySpawningPacket(this); }
}

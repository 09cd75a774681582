/*
 * Runs the Shrouding Scarf worn in the Curios "pocket_power" slot, and all state lives in
 * ScarfState, the scarf's charge count, mob persistent data and the player's SHROUDED effect.
 * Below five charges, activate stores a pillar at the player's position. Killing a mob while
 * crouching teleports the player back to that pillar and adds a charge. At five charges, activate
 * teleports behind the entity being looked at, spends all charges and starts a shrouded session
 * whose end is detected in the player tick. While shrouded, the player sometimes dodges attacks.
 * Mobs that have been told to forget a player drop their target for 20 ticks, and worn charges
 * shrink how far mobs will aggro.
 */
package com.bellera.ability;

import com.bellera.item.ShroudingScarfItem;
import com.bellera.registry.ModEffects;
import com.bellera.registry.ModItems;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.ai.memory.MemoryStatus;
import net.minecraft.world.entity.monster.piglin.Piglin;
import net.minecraft.world.entity.monster.piglin.PiglinBrute;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingChangeTargetEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Vector3f;

import top.theillusivec4.curios.api.CuriosApi;

/** Shrouding Scarf: pillar placement, teleports behind targets, dodges, and mobs forgetting players. */
@Mod.EventBusSubscriber(modid = "bellera")
public final class ShroudingScarfAbility {
    /**
     * Key of the player's persistent-data flag for a shroud session; the player tick removes it,
     * and the SHROUDED effect, once ScarfState no longer reports the player as shrouded.
     */
    public static final String SESSION = "BelleRaScarfShroud";
    /**
     * Key of a mob's persistent-data compound holding "Player" (a UUID) and "Expires" (an
     * overworld game time) that suppresses targeting of that player.
     */
    public static final String FORGET = "BelleRaScarfForget";
    private static final DustParticleOptions DARK =
            new DustParticleOptions(new Vector3f(0.15F, 0.12F, 0.19F), 0.8F);

    /**
     * Returns the first scarf stack in the player's "pocket_power" Curios slots. If there is no
     * Curios inventory, no such slot type or no scarf, it returns the empty stack, so callers test
     * emptiness rather than null.
     */
    public static ItemStack equipped(ServerPlayer player) {
        return CuriosApi.getCuriosInventory(player).map(inventory -> inventory
                .getStacksHandler("pocket_power")
                .map(handler -> {
                    for (int slot = 0; slot < handler.getStacks().getSlots(); slot++) {
                        ItemStack stack = handler.getStacks().getStackInSlot(slot);
                        if (stack.m_150930_(ModItems.SHROUDING_SCARF.get())) return stack;
                    }
                    return ItemStack.f_41583_;
                })
                .orElse(ItemStack.f_41583_)
        ).orElse(ItemStack.f_41583_);
    }

    /**
     * Blocks the ability for dead, spectating, passenger, sleeping or phased players. It also
     * blocks a player who is already shrouded by either the effect or ScarfState, and one who is
     * on the shared power cooldown.
     */
    private static boolean usable(ServerPlayer player) {
        return player.m_6084_() && !player.m_5833_() && !player.m_20159_()
                && !player.m_5803_() && !EtherealGreatswordAbility.phased(player)
                && !player.m_21023_(ModEffects.SHROUDED.get())
                && !ScarfState.get(player.f_8924_).shrouded(player.m_20148_())
                && !PowerState.coolingDown(player);
    }

    /**
     * Returns true only when something happened (a pillar was placed or a teleport succeeded), so
     * callers can treat false as a failed use.
     */
    public static boolean activate(ServerPlayer player) {
        ItemStack stack = equipped(player);
        if (stack.m_41619_() || !usable(player)) return false;
        ScarfState state = ScarfState.get(player.f_8924_);

        if (ShroudingScarfItem.charges(stack) < 5) {
            // Not fully charged: place a pillar at the current position.
            state.place(player, stack);
            puff(player.m_284548_(), player.m_20182_());
            player.m_5661_(Component.m_237115_("message.bellera.scarf.pillar"), true);
            return true;
        }

        // Traces 16 blocks along the look direction from the eyes; only an entity hit allows the
        // teleport, and a block or miss falls through to the "blocked" message.
        Vec3 eye = player.m_146892_();
        HitResult hit = EldritchTomeAbility.trace(player.m_284548_(), player, eye,
                eye.m_82549_(player.m_20154_().m_82490_(16.0)));
        if (hit instanceof EntityHitResult found
                && teleportBehind(player, found.m_82443_())) {
            ShroudingScarfItem.charges(stack, 0);
            state.begin(player);
            player.m_7292_(new MobEffectInstance(ModEffects.SHROUDED.get(),
                    400, 0, false, false, true));
            // The effect may be refused (for example by immunity); ending the ScarfState session
            // right away keeps it from staying open without the effect that the player tick relies
            // on.
            if (!player.m_21023_(ModEffects.SHROUDED.get())) {
                state.finish(player.f_8924_, player.m_20148_(), player.f_8924_.m_129783_().m_46467_());
            }
            return true;
        }
        player.m_5661_(Component.m_237115_("message.bellera.scarf.blocked"), true);
        return false;
    }

    /**
     * Tests whether the player's hitbox, shifted by (destination − current position), fits there.
     * The box must lie within build height and the world border, with both corner chunks loaded.
     * It must touch no block collisions or fluid, and it needs a collision 0.1 below its base so
     * the player lands on ground.
     */
    public static boolean safe(ServerPlayer player, Vec3 destination) {
        ServerLevel level = player.m_284548_();
        AABB box = player.m_20191_().m_82383_(destination.m_82546_(player.m_20182_()));
        if (box.f_82289_ < level.m_141937_() || box.f_82292_ > level.m_151558_()
                || !level.m_6857_().m_61935_(box)
                || !level.m_46805_(BlockPos.m_274561_(box.f_82288_, box.f_82289_, box.f_82290_))
                || !level.m_46805_(BlockPos.m_274561_(box.f_82291_, box.f_82292_, box.f_82293_))) return false;
        if (level.m_186434_(player, box).iterator().hasNext()) return false;
        var positions = BlockPos.m_121940_(BlockPos.m_274561_(box.f_82288_, box.f_82289_, box.f_82290_),
                BlockPos.m_274561_(box.f_82291_, box.f_82292_, box.f_82293_)).iterator();
        while (positions.hasNext()) {
            if (!level.m_6425_(positions.next()).m_76178_()) return false;
        }
        // Needs solid ground just below the destination.
        return level.m_186434_(player, box.m_82386_(0, -0.1, 0)).iterator().hasNext();
    }

    /**
     * Rejects self, other dimensions, dead targets and spectators. On success the player is moved,
     * faced at the target and the target is made to forget the player.
     */
    public static boolean teleportBehind(ServerPlayer player, Entity target) {
        if (target == player || target.m_9236_() != player.m_9236_()
                || !target.m_6084_() || target.m_5833_()) return false;
        // With target yaw 0 the facing vector is (0,0,1), so the desired spot is the target's
        // position minus (0,0,2): two blocks behind it.
        double yaw = Math.toRadians(target.m_146908_());
        Vec3 desired = target.m_20182_().m_82546_(
                new Vec3(-Math.sin(yaw), 0, Math.cos(yaw)).m_82490_(2.0));
        Vec3 destination = null;
        // Tries the same level first, then one up, one down, two up and two down; the first spot
        // safe() accepts wins.
        for (double offset : new double[]{0, 1, -1, 2, -2}) {
            if (safe(player, desired.m_82520_(0, offset, 0))) {
                destination = desired.m_82520_(0, offset, 0);
                break;
            }
        }
        if (destination == null) return false;
        // Aims from the player's eye height at the destination toward the target's box centre,
        // turning that vector into yaw and pitch with the same sign conventions used for the
        // behind offset.
        Vec3 look = target.m_20191_().m_82399_()
                .m_82546_(destination.m_82520_(0, player.m_20192_(), 0));
        float playerYaw = (float) Math.toDegrees(Math.atan2(-look.f_82479_, look.f_82481_));
        float pitch = (float) -Math.toDegrees(Math.atan2(look.f_82480_,
                Math.sqrt(look.f_82479_ * look.f_82479_ + look.f_82481_ * look.f_82481_)));
        teleport(player, destination, playerYaw, pitch);
        forget(target, player);
        return true;
    }

    /**
     * Puffs at the departure point and zeroes velocity and fall distance, so momentum or an
     * earlier fall doesn't carry over to the new spot.
     */
    private static void teleport(ServerPlayer player, Vec3 destination, float yaw, float pitch) {
        puff(player.m_284548_(), player.m_20182_());
        player.m_8999_(player.m_284548_(), destination.f_82479_, destination.f_82480_, destination.f_82481_, yaw, pitch);
        player.m_20256_(Vec3.f_82478_);
        player.f_19789_ = 0;
        player.m_6330_(SoundEvents.f_11852_, SoundSource.PLAYERS, 0.3F, 1.3F);
    }

    public static void puff(ServerLevel level, Vec3 position) {
        level.m_8767_(ParticleTypes.f_123755_, position.f_82479_, position.f_82480_ + 0.8, position.f_82481_,
                16, 0.35, 0.6, 0.35, 0.03);
    }

    /**
     * True only for a Mob whose FORGET tag names exactly this target and whose expiry (overworld
     * game time) is still in the future; a null target or a client-side mob never counts.
     */
    public static boolean suppressed(LivingEntity mob, Entity target) {
        if (!(mob instanceof Mob) || target == null
                || !(mob.m_9236_() instanceof ServerLevel level)) return false;
        var tag = mob.getPersistentData().m_128469_(FORGET);
        return tag.m_128403_("Player") && tag.m_128342_("Player").equals(target.m_20148_())
                && level.m_7654_().m_129783_().m_46467_() < tag.m_128454_("Expires");
    }

    /**
     * Clears both the classic target and the brain's attack-target memory (only when that memory
     * is registered and holds this entity), and stops navigation only if one of them was actually
     * cleared.
     */
    private static void clearTarget(Mob mob, Entity target) {
        boolean changed = mob.m_5448_() == target;
        if (changed) mob.m_6710_(null);
        if (target instanceof LivingEntity living && (mob.m_6274_().m_21876_(MemoryModuleType.f_26372_, MemoryStatus.REGISTERED)
                && mob.m_6274_().m_21938_(MemoryModuleType.f_26372_, living))) {
            mob.m_6274_().m_21936_(MemoryModuleType.f_26372_);
            changed = true;
        }
        if (changed) mob.m_21573_().m_26573_();
    }

    /**
     * Non-Mob entities are ignored. The tag expires 20 ticks after now in overworld game time, and
     * it overwrites any earlier forget entry, so only the latest player is remembered.
     */
    public static void forget(Entity target, ServerPlayer player) {
        if (!(target instanceof Mob mob)) return;
        CompoundTag tag = new CompoundTag();
        tag.m_128362_("Player", player.m_20148_());
        tag.m_128356_("Expires", player.f_8924_.m_129783_().m_46467_()
                + 20L);
        mob.getPersistentData().m_128365_(FORGET, tag);
        clearTarget(mob, player);
    }

    /**
     * Piglins, piglin brutes and mobs already aware of the player keep the full range. Otherwise
     * each charge removes 1.5 blocks, floored at 0: base 16 with 4 charges gives 16 − 6 = 10.
     */
    public static double aggroRange(double base, LivingEntity mob, LivingEntity target) {
        if (mob instanceof Mob hostile && !(mob instanceof Piglin) && !(mob instanceof PiglinBrute)
                && target instanceof ServerPlayer player && !AssassinsBladeAbility.awareOf(hostile, player)) {
            ItemStack stack = equipped(player);
            return stack.m_41619_() ? base : Math.max(0, base
                    - 1.5 * ShroudingScarfItem.charges(stack));
        }
        return base;
    }

    /**
     * Runs at lowest priority so the suppression has the last word over other listeners' target
     * changes.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void targeting(LivingChangeTargetEvent event) {
        if (suppressed(event.getEntity(), event.getNewTarget())) {
            event.setNewTarget(null);
        } else if (event.getEntity() instanceof Mob mob
                && event.getNewTarget() instanceof ServerPlayer player
                && !AssassinsBladeAbility.awareOf(mob, player)) {
            // Mobs lacking the follow-range attribute are treated as having 16.
            double base = mob.m_21051_(Attributes.f_22277_) == null
                    ? 16 : mob.m_21133_(Attributes.f_22277_);
            double range = aggroRange(base, mob, player);
            // Distances are compared squared: with range 10, a player 12 blocks away gives 144 >
            // 100, so the target is refused.
            if (range < base && mob.m_20280_(player) > range * range) {
                event.setNewTarget(null);
            }
        }
    }

    /**
     * An unaware mob hit by a scarf wearer takes 1.5× damage (10 becomes 15). Melee echoes,
     * non-finite amounts and amounts of zero or less are left alone.
     */
    @SubscribeEvent(priority = EventPriority.HIGH)
    public static void unawareDamage(LivingHurtEvent event) {
        if (RecursiveAbility.meleeEcho(event.getSource())) return;
        if (event.getEntity() instanceof Mob mob
                && event.getSource().m_7639_() instanceof ServerPlayer player
                && !equipped(player).m_41619_() && !AssassinsBladeAbility.awareOf(mob, player)
                && Float.isFinite(event.getAmount()) && event.getAmount() > 0) {
            event.setAmount(event.getAmount() * 1.5F);
        }
    }

    @SubscribeEvent
    public static void mobTick(LivingEvent.LivingTickEvent event) {
        // Re-applies the forgetting every tick while the tag is live, since mob AI may re-acquire
        // the player between target events, and deletes the tag once its expiry time is reached.
        if (!(event.getEntity() instanceof Mob mob) || !(mob.m_9236_() instanceof ServerLevel level)
                || !mob.getPersistentData().m_128441_(FORGET)) return;
        CompoundTag tag = mob.getPersistentData().m_128469_(FORGET);
        if (level.m_7654_().m_129783_().m_46467_() >= tag.m_128454_("Expires")) {
            mob.getPersistentData().m_128473_(FORGET);
        } else if (tag.m_128403_("Player")) {
            Entity player = level.m_8791_(tag.m_128342_("Player"));
            if (player != null) clearTarget(mob, player);
        }
    }

    /**
     * While shrouded and not phased, an attack from another living entity is cancelled with a 33%
     * chance (nextFloat < 0.33). The player then teleports behind the attacker, or just puffs if
     * no safe spot exists.
     */
    @SubscribeEvent(priority = EventPriority.HIGH)
    public static void attacked(LivingAttackEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player) || event.getAmount() <= 0
                || !(event.getSource().m_7639_() instanceof LivingEntity attacker)
                || attacker == player) return;
        if (!player.m_21023_(ModEffects.SHROUDED.get()) || EtherealGreatswordAbility.phased(player)
                || player.m_217043_().m_188501_() >= 0.33F) return;
        event.setCanceled(true);
        if (!teleportBehind(player, attacker)) puff(player.m_284548_(), player.m_20182_());
        player.m_5661_(Component.m_237115_("message.bellera.scarf.dodge"), true);
    }

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void killed(LivingDeathEvent event) {
        if (event.getEntity() instanceof ServerPlayer dead) {
            ScarfState.get(dead.f_8924_).clearPillar(dead.m_20148_());
        }
        LivingEntity entity = event.getEntity();
        Entity source = event.getSource().m_7639_() instanceof ServerPlayer
                ? event.getSource().m_7639_() : entity.m_21232_();
        if (!(source instanceof ServerPlayer player) || entity == player
                || !player.m_6144_() || !usable(player)) return;
        ItemStack stack = equipped(player);
        if (stack.m_41619_()) return;
        ScarfState.Pillar pillar = ScarfState.get(player.f_8924_).pillar(player, stack);
        // The pillar must be in the player's current dimension and still fit the player, otherwise
        // nothing happens and the pillar is kept.
        if (pillar != null && pillar.dimension().equals(player.m_9236_().m_46472_().m_135782_())
                && safe(player, pillar.position())) {
            // Keeps the player's current facing instead of turning them, then consumes the pillar
            // and adds one charge.
            teleport(player, pillar.position(), player.m_146908_(), player.m_146909_());
            forget(entity, player);
            ScarfState.get(player.f_8924_).clearPillar(player.m_20148_());
            ShroudingScarfItem.charges(stack, ShroudingScarfItem.charges(stack) + 1);
            player.m_5661_(Component.m_237110_("message.bellera.scarf.charge",
                    ShroudingScarfItem.charges(stack)), true);
        }
    }

    @SubscribeEvent
    public static void tick(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END
                || !(event.player instanceof ServerPlayer player)) return;
        ScarfState state = ScarfState.get(player.f_8924_);
        // Ends the ScarfState session once the effect is gone (expired or removed); ending it
        // clears shrouded, which lets the next check drop the SESSION flag and the effect.
        if (state.shrouded(player.m_20148_()) && !player.m_21023_(ModEffects.SHROUDED.get())) {
            state.finish(player.f_8924_, player.m_20148_(), player.f_8924_.m_129783_().m_46467_());
        }
        if (player.getPersistentData().m_128471_(SESSION)
                && !state.shrouded(player.m_20148_())) {
            player.getPersistentData().m_128473_(SESSION);
            player.m_21195_(ModEffects.SHROUDED.get());
        }
        // Every other tick, two particles are drawn half a turn (π) apart on a 0.55-block circle,
        // moving up and down by up to 0.5.
        if (player.m_21023_(ModEffects.SHROUDED.get()) && player.f_19797_ % 2 == 0) {
            for (int ring = 0; ring < 2; ring++) {
                double angle = player.f_19797_ * 0.2 + ring * Math.PI;
                player.m_284548_().m_8767_(DARK, player.m_20185_() + Math.cos(angle) * 0.55,
                        player.m_20186_() + 0.7 + Math.sin(angle * 0.7) * 0.5,
                        player.m_20189_() + Math.sin(angle) * 0.55, 1, 0, 0, 0, 0);
            }
        }
    }
}

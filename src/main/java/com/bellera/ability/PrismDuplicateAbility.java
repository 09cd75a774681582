/*
 * Runs the prism duplicate power: summon spends a fully charged prism to spawn a copy one block to
 * one side of the player while moving the player one block to the other side, swap trades places
 * with that copy, and update dismisses it when the link breaks. The player's persistent data holds
 * the copy's UUID, the copy holds the prism's PrismId, and PowerState holds a cast keyed by the
 * copy's UUID that leaves a 600-tick cooldown when it finishes. Hostile attention is split between
 * player and copy through redistribute and detect, and gone and dismiss undo these links when the
 * copy ends.
 */
package com.bellera.ability;

import com.bellera.entity.PrismDuplicateEntity;
import com.bellera.item.RealityPrismItem;
import com.bellera.registry.ModEntities;
import com.bellera.registry.ModItems;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.NeutralMob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.ai.memory.MemoryStatus;
import net.minecraft.world.entity.ai.targeting.TargetingConditions;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public final class PrismDuplicateAbility {
    /**
     * 1200 ticks, one minute at the game's 20 ticks per second.
     */
    public static final int LIFETIME = 20 * 60;
    /**
     * Short cooldown applied right after summon, before the first swap.
     */
    public static final int FIRST_SWAP_COOLDOWN = 60;
    public static final int SWAP_COOLDOWN = 160;
    /**
     * Base cooldown left when the duplicate's cast finishes; summon passes a kill reduction of 0,
     * so kills never shorten it.
     */
    public static final int END_COOLDOWN = 600;
    /**
     * Compared against squared distance in update, so the limit there is 48 * 48 = 2304.
     */
    public static final int MAX_OWNER_DISTANCE = 48;
    /**
     * Persistent-data key on the player holding the UUID of that player's current duplicate.
     */
    private static final String DUPLICATE = "BelleRaPrismDuplicate";

    public static boolean owns(ServerPlayer player, PrismDuplicateEntity duplicate) {
        // True only while the player's stored UUID is this duplicate's, so an older duplicate
        // stops counting as owned once a newer one is recorded.
        return player.getPersistentData().m_128403_(DUPLICATE)
                && player.getPersistentData().m_128342_(DUPLICATE).equals(duplicate.m_20148_());
    }

    public static boolean matches(ServerPlayer player, PrismDuplicateEntity duplicate) {
        return matches(RealityPrismAbility.equippedStack(player), duplicate);
    }

    public static boolean matches(ItemStack prism, PrismDuplicateEntity duplicate) {
        // The stack must be the reality prism item with a tag, and its PrismId must equal the one
        // written onto the duplicate at summon; a prism without an identity, or a different prism,
        // never matches.
        return prism.m_150930_(ModItems.REALITY_PRISM.get()) && prism.m_41782_()
                && prism.m_41783_().m_128403_("PrismId")
                && duplicate.getPersistentData().m_128403_("PrismId")
                && prism.m_41783_().m_128342_("PrismId")
                .equals(duplicate.getPersistentData().m_128342_("PrismId"));
    }

    public static PrismDuplicateEntity duplicate(ServerPlayer player) {
        if (!player.getPersistentData().m_128403_(DUPLICATE)) return null;
        var id = player.getPersistentData().m_128342_(DUPLICATE);
        // Searches every level of the server by UUID, since the duplicate may sit in another level
        // than the player; a found entity failing m_6084_ is treated as absent.
        for (var level : player.f_8924_.m_129785_()) {
            if (level.m_8791_(id) instanceof PrismDuplicateEntity duplicate && duplicate.m_6084_()) {
                return duplicate;
            }
        }
        return null;
    }

    public static boolean safe(Entity entity, Vec3 destination) {
        if (!(entity.m_9236_() instanceof ServerLevel level)) return false;
        // Shifts the entity's current bounding box by the offset to the destination, so the test
        // uses the entity's own size at the target spot.
        AABB box = entity.m_20191_()
                .m_82383_(destination.m_82546_(entity.m_20182_()));
        // Cheap rejections first: a box past either of the level's two height limits, or one
        // failing the level's containment check.
        if (box.f_82289_ < level.m_141937_() || box.f_82292_ > level.m_151558_()
                || !level.m_6857_().m_61935_(box)) return false;
        BlockPos min = BlockPos.m_274561_(box.f_82288_, box.f_82289_, box.f_82290_);
        BlockPos max = BlockPos.m_274561_(box.f_82291_, box.f_82292_, box.f_82293_);
        // Only the two corner positions go through m_46805_; any collision shape returned by
        // m_186434_ also rejects the spot.
        if (!level.m_46805_(min) || !level.m_46805_(max)
                || level.m_186434_(entity, box).iterator().hasNext()) return false;
        // Finally every block position inside the box must pass the per-block test; one failure
        // rejects the destination.
        for (BlockPos position : BlockPos.m_121940_(min, max)) {
            if (!level.m_6425_(position).m_76178_()) return false;
        }
        return true;
    }

    public static boolean summon(ServerPlayer player) {
        var prism = RealityPrismAbility.equippedStack(player);
        // Needs a full charge and no running cast of any id for this player in PowerState.
        if (RealityPrismItem.charges(prism) < RealityPrismItem.MAX_DISTORTION
                || PowerState.get(player.f_8924_).active(player.f_8924_, player.m_20148_(), null)) return false;
        double yaw = Math.toRadians(player.m_146908_());
        // Horizontal unit vector at right angles to the facing direction: yaw 0 gives (-1, 0, 0);
        // the coin flip below mirrors it, picking a side at random.
        Vec3 side = new Vec3(-Math.cos(yaw), 0.0, -Math.sin(yaw));
        if (player.m_217043_().m_188499_()) side = side.m_82490_(-1.0);
        Vec3 original = player.m_20182_();
        // Duplicate and player end up on opposite sides of the original spot, two blocks apart,
        // and both spots are checked before anything is spawned or spent.
        Vec3 duplicatePosition = original.m_82549_(side);
        Vec3 playerPosition = original.m_82546_(side);
        if (!safe(player, duplicatePosition) || !safe(player, playerPosition)) {
            player.m_5661_(Component.m_237115_("message.bellera.prism.blocked"), true);
            return false;
        }

        var duplicate = ModEntities.PRISM_DUPLICATE.get().m_20615_(player.m_284548_());
        duplicate.begin(player);
        duplicate.m_7678_(duplicatePosition.f_82479_, duplicatePosition.f_82480_, duplicatePosition.f_82481_,
                player.m_146908_(), player.m_146909_());
        duplicate.getPersistentData().m_128362_("PrismId",
                RealityPrismItem.identity(prism));
        // If the level refuses the entity, or it is already removed or dead, the method returns
        // before any state is written and the charges are kept.
        if (!player.m_284548_().m_7967_(duplicate) || duplicate.m_213877_() || !duplicate.m_6084_()) {
            return false;
        }

        player.getPersistentData().m_128362_(DUPLICATE, duplicate.m_20148_());
        // The cast id is the duplicate's UUID and its end tick is duplicate.expires(), so expire
        // finishes the cast and starts END_COOLDOWN once that tick passes, even without a dismiss.
        PowerState.get(player.f_8924_).begin(player.m_20148_(), duplicate.m_20148_(),
                duplicate.expires(), END_COOLDOWN, 0);
        // Charges are spent only after the spawn has succeeded.
        RealityPrismItem.charges(prism, 0);
        teleport(player, playerPosition, player.m_146908_(), player.m_146909_());
        // Because PowerState merges cooldowns with max, the later END_COOLDOWN started by finish
        // extends this short one instead of being cut by it.
        PowerState.startCooldown(player, FIRST_SWAP_COOLDOWN);
        redistribute(player, duplicate);
        puff(player.m_284548_(), original);
        puff(player.m_284548_(), duplicatePosition);
        player.m_5661_(Component.m_237115_("message.bellera.prism.duplicate"), true);
        return true;
    }

    public static boolean swap(ServerPlayer player, PrismDuplicateEntity duplicate) {
        // Requires the same level, ownership, the same prism still equipped, a duplicate that
        // fails m_20159_, and each entity fitting with its own box at the other's spot; any
        // failure only shows the blocked message.
        if (duplicate.m_9236_() != player.m_9236_() || !owns(player, duplicate)
                || !matches(player, duplicate) || duplicate.m_20159_()
                || !safe(player, duplicate.m_20182_())
                || !safe(duplicate, player.m_20182_())) {
            player.m_5661_(Component.m_237115_("message.bellera.prism.blocked"), true);
            return false;
        }

        // Position and rotation are captured before teleport overwrites them, so the duplicate can
        // take the player's old place and facing.
        Vec3 originalPosition = player.m_20182_();
        Vec3 copyPosition = duplicate.m_20182_();
        float playerYaw = player.m_146908_();
        float playerPitch = player.m_146909_();
        teleport(player, copyPosition, duplicate.m_146908_(), duplicate.m_146909_());
        duplicate.m_7678_(originalPosition.f_82479_, originalPosition.f_82480_, originalPosition.f_82481_,
                playerYaw, playerPitch);
        // All four rotation fields get the same yaw so none of them keeps the duplicate's previous
        // facing.
        duplicate.f_20885_ = playerYaw;
        duplicate.f_20883_ = playerYaw;
        duplicate.f_20884_ = playerYaw;
        duplicate.f_20886_ = playerYaw;
        // Motion and f_19789_ are reset as teleport does for the player, and m_26573_ is called on
        // its m_21573_ as target does for mobs.
        duplicate.m_20256_(Vec3.f_82478_);
        duplicate.f_19789_ = 0.0f;
        duplicate.m_21573_().m_26573_();
        PowerState.startCooldown(player, SWAP_COOLDOWN);
        redistribute(player, duplicate);
        puff(player.m_284548_(), originalPosition);
        puff(player.m_284548_(), copyPosition);
        return true;
    }

    private static void teleport(ServerPlayer player, Vec3 position, float yaw, float pitch) {
        // Stays in the player's current level, then clears motion and f_19789_ so movement from
        // before the jump is not kept.
        player.m_8999_(player.m_284548_(), position.f_82479_, position.f_82480_, position.f_82481_,
                yaw, pitch);
        player.m_20256_(Vec3.f_82478_);
        player.f_19789_ = 0.0f;
        player.m_6330_(SoundEvents.f_11852_, SoundSource.PLAYERS, 0.4f, 1.3f);
    }

    private static void puff(ServerLevel level, Vec3 position) {
        // 20 particles centred 0.9 above the position, spread 0.3 horizontally and 0.6 vertically.
        level.m_8767_(ParticleTypes.f_123789_, position.f_82479_, position.f_82480_ + 0.9, position.f_82481_,
                20, 0.3, 0.6, 0.3, 0.03);
    }

    private static boolean hunting(Mob mob, LivingEntity target) {
        // A mob counts as hunting the target when its target field, its f_26372_ brain memory, or
        // for a NeutralMob the UUID from m_6120_ points at it.
        return mob.m_5448_() == target
                || mob.m_6274_().m_21938_(MemoryModuleType.f_26372_, target)
                || mob instanceof NeutralMob neutral && target.m_20148_().equals(neutral.m_6120_());
    }

    private static void target(Mob mob, LivingEntity target) {
        mob.m_6710_(target);
        // The memory is only written when the brain has that memory type registered; a null target
        // erases it.
        if (mob.m_6274_().m_21876_(MemoryModuleType.f_26372_, MemoryStatus.REGISTERED)) {
            if (target == null) mob.m_6274_().m_21936_(MemoryModuleType.f_26372_);
            else mob.m_6274_().m_21879_(MemoryModuleType.f_26372_, target);
        }
        // A NeutralMob's stored UUID is only changed while its m_6784_ value is positive.
        if (mob instanceof NeutralMob neutral && neutral.m_6784_() > 0) {
            neutral.m_6925_(target == null ? null : target.m_20148_());
        }
        mob.m_21573_().m_26573_();
    }

    public static void redistribute(ServerPlayer player, PrismDuplicateEntity duplicate) {
        // Checks every entity of the player's level; each mob already after the player or the
        // duplicate is reassigned by coin flip, so attention splits roughly in half.
        for (var entity : player.m_284548_().m_8583_()) {
            if (!(entity instanceof Mob mob) || mob == duplicate || !mob.m_6084_()
                    || !hunting(mob, player) && !hunting(mob, duplicate)) continue;
            target(mob, mob.m_217043_().m_188499_() ? duplicate : player);
        }
    }

    public static void detect(PrismDuplicateEntity duplicate) {
        if (!(duplicate.m_9236_() instanceof ServerLevel level)) return;
        for (var entity : level.m_8583_()) {
            // Only Enemy mobs that are alive and have neither a target nor an f_26372_ memory are
            // considered, so mobs already engaged are not pulled away.
            if (!(entity instanceof Mob mob) || !(mob instanceof Enemy)
                    || !mob.m_6084_() || mob.m_5448_() != null
                    || mob.m_6274_().m_21874_(MemoryModuleType.f_26372_)) continue;
            // Range comes from the f_22277_ attribute, or 16.0 when the mob lacks it; a range of
            // zero or less skips the mob.
            double range = mob.m_21051_(Attributes.f_22277_) == null
                    ? 16.0 : mob.m_21133_(Attributes.f_22277_);
            if (range <= 0.0 || !TargetingConditions.m_148352_().m_26883_(range)
                    .m_26885_(mob, duplicate)) continue;
            var nearest = level.m_5788_(mob.m_20185_(), mob.m_20186_(), mob.m_20189_(), range,
                    player -> player instanceof LivingEntity living
                            && TargetingConditions.m_148352_().m_26883_(range).m_26885_(mob, living));
            // Distances are squared; the duplicate wins ties and also wins when no player
            // qualifies. Example: duplicate at 25 and nearest player at 36 picks the duplicate.
            if (nearest == null || mob.m_20280_(duplicate) <= mob.m_20280_(nearest)) {
                target(mob, duplicate);
            }
        }
    }

    public static void gone(PrismDuplicateEntity duplicate) {
        if (!(duplicate.m_9236_() instanceof ServerLevel level)) return;
        var server = level.m_7654_();
        var owner = server.m_6846_().m_11259_(duplicate.owner());
        // The key is cleared only while the owner still points at this duplicate, so a newer
        // duplicate's record is kept.
        if (owner != null && owns(owner, duplicate)) {
            owner.getPersistentData().m_128473_(DUPLICATE);
        }
        // Finishing with this duplicate's UUID does nothing if the cast was already finished or
        // belongs to another duplicate.
        PowerState.get(server).finish(server, duplicate.owner(), duplicate.m_20148_());
        for (var entity : level.m_8583_()) {
            // Mobs locked on the duplicate get a null target rather than being sent to the player.
            if (entity instanceof Mob mob && hunting(mob, duplicate)) target(mob, null);
        }
    }

    public static void dismiss(ServerPlayer player) {
        if (!player.getPersistentData().m_128403_(DUPLICATE)) return;
        // The id is read before the key is removed, because finish needs it to match the cast.
        var id = player.getPersistentData().m_128342_(DUPLICATE);
        var duplicate = duplicate(player);
        player.getPersistentData().m_128473_(DUPLICATE);
        PowerState.get(player.f_8924_).finish(player.f_8924_, player.m_20148_(), id);
        // The cast is finished even when the entity cannot be found, so the cooldown still starts.
        if (duplicate == null || duplicate.m_213877_()) return;
        puff(player.m_284548_(), duplicate.m_20182_());
        duplicate.m_146870_();
    }

    public static void update(ServerPlayer player) {
        if (!player.getPersistentData().m_128403_(DUPLICATE)) return;
        var duplicate = duplicate(player);
        // Dismisses when the duplicate is gone, the player is dead or passes m_5833_, the two are
        // in different levels or more than 48 blocks apart, or the equipped prism no longer
        // matches.
        if (duplicate == null || !player.m_6084_() || player.m_5833_()
                || duplicate.m_9236_() != player.m_9236_()
                || player.m_20280_(duplicate) > MAX_OWNER_DISTANCE * MAX_OWNER_DISTANCE
                || !matches(player, duplicate)) dismiss(player);
    }
}

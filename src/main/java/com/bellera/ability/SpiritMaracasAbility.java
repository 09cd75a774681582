/*
 * Runs the Spirit Maracas power. Activation spawns three SummonedVexEntity allies that share one
 * random cast id, and SpiritMaracasData then tracks the group and cleans it up. Forge listeners
 * route melee and living-attack events through engage, so each listed vex goes after whoever the
 * owner fights or is hit by. The owner's own swings at a vex are cancelled, and iron golems are
 * turned away from vexes that have not provoked them. When a vex dies, the damage it recorded
 * through damage becomes stacked SPIRIT_SONG levels for the owner. Owner death, logout or a
 * dimension change dismisses the group, and every server tick ends with SpiritMaracasData.update.
 */
package com.bellera.ability;

import com.bellera.entity.SummonedVexEntity;
import com.bellera.registry.ModEffects;
import com.bellera.registry.ModEntities;
import com.bellera.registry.ModItems;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.UUID;
import java.util.stream.Collectors;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.animal.IronGolem;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingChangeTargetEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.player.AttackEntityEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import top.theillusivec4.curios.api.CuriosApi;
import top.theillusivec4.curios.api.type.inventory.ICurioStacksHandler;

@Mod.EventBusSubscriber(modid = "bellera")
public final class SpiritMaracasAbility {
    /**
     * Passed on to PowerState when SpiritMaracasData.begin registers a cast.
     */
    public static final int COOLDOWN_TICKS = 700;
    /**
     * Duration of each SPIRIT_SONG instance applied in death. Every reward restarts this full
     * duration.
     */
    public static final int SONG_TICKS = 300;

    /**
     * Scans the Curios "pocket_power" slots in order and returns the first SPIRIT_MARACAS stack.
     * It returns ItemStack.f_41583_ when there is no such stack, no such slot type or no Curios
     * inventory, so callers test the result with m_41619_ rather than for null.
     */
    public static ItemStack equipped(ServerPlayer player) {
        return CuriosApi.getCuriosInventory(player)
                .map(inventory -> inventory.getStacksHandler("pocket_power")
                        .map(ICurioStacksHandler::getStacks)
                        .map(stacks -> {
                            for (int i = 0; i < stacks.getSlots(); i++) {
                                ItemStack stack = stacks.getStackInSlot(i);
                                if (stack.m_150930_(ModItems.SPIRIT_MARACAS.get())) {
                                    return stack;
                                }
                            }
                            return ItemStack.f_41583_;
                        }).orElse(ItemStack.f_41583_)).orElse(ItemStack.f_41583_);
    }

    /**
     * Resolves the owner's recorded vex ids in the player's current level. An id is skipped if it
     * does not resolve to a SummonedVexEntity there, if it fails m_6084_, or if it fails
     * validMember. The result can therefore hold fewer than three vexes, or none.
     */
    public static List<SummonedVexEntity> summons(ServerPlayer player) {
        List<SummonedVexEntity> result = new ArrayList<>();
        for (UUID id : SpiritMaracasData.get(player.f_8924_).members(player.m_20148_())) {
            Entity entity = player.m_284548_().m_8791_(id);
            // Only the filtered pattern binding is reused below, so a rejected vex never reaches
            // the list.
            if (entity instanceof SummonedVexEntity vex && (!vex.m_6084_() || !vex.validMember())) {
                continue;
            }
            if (entity instanceof SummonedVexEntity vex) {
                result.add(vex);
            }
        }
        return result;
    }

    /**
     * Refuses the cast if any guard fails: the player checks, a phased Ethereal Greatsword, no
     * maracas equipped, a PowerState cooldown, a maracas group already active for this player, or
     * any other PowerState power reported as active.
     */
    public static boolean activate(ServerPlayer player) {
        if (!player.m_6084_() || player.m_5833_()
                || EtherealGreatswordAbility.phased(player)
                || equipped(player).m_41619_() || PowerState.coolingDown(player)
                || SpiritMaracasData.get(player.f_8924_).active(player.m_20148_())
                || PowerState.get(player.f_8924_).active(player.f_8924_, player.m_20148_(), null)) {
            return false;
        }
        // Shared by all three vexes of this activation. SpiritMaracasData.contains and belongsTo
        // compare against it, so vexes from an older cast never count toward this group.
        UUID cast = UUID.randomUUID();
        List<SummonedVexEntity> created = new ArrayList<>();
        // Creates exactly three vexes, with indices 0, 1 and 2 handed to begin.
        for (int index = 0; index < 3; index++) {
            SummonedVexEntity vex = ModEntities.SUMMONED_VEX.get().m_20615_(player.m_284548_());
            vex.begin(player, cast, index);
            created.add(vex);
            // If any one vex fails here, every vex created so far in this cast goes to m_146870_
            // and the method returns before SpiritMaracasData.begin runs, so a partial group is
            // never recorded or charged to PowerState.
            if (!player.m_284548_().m_7967_(vex) || !vex.m_6084_() || vex.m_213877_()) {
                created.forEach(Entity::m_146870_);
                return false;
            }
        }
        // Records the ids in a LinkedHashSet in spawn order; begin also registers the cast with
        // PowerState.
        SpiritMaracasData.get(player.f_8924_).begin(player.f_8924_, player.m_20148_(), cast,
                player.m_9236_().m_46472_(),
                created.stream().map(Entity::m_20148_)
                        .collect(Collectors.toCollection(LinkedHashSet::new)));
        player.m_284548_().m_8767_(ParticleTypes.f_123746_, player.m_20185_(), player.m_20186_() + 1.0,
                player.m_20189_(), 15, 0.7, 0.5, 0.7, 0.02);
        player.m_284548_().m_5594_(null, player.m_20183_(), SoundEvents.f_11868_,
                SoundSource.PLAYERS, 0.4f, 1.3f);
        return true;
    }

    /**
     * Sends every vex currently returned by summons at the target. It does nothing while the owner
     * fails m_6084_ or is phased by the Ethereal Greatsword.
     */
    public static void engage(ServerPlayer player, Entity target) {
        if (!player.m_6084_() || EtherealGreatswordAbility.phased(player)) {
            return;
        }
        for (SummonedVexEntity vex : summons(player)) {
            vex.engage(target);
        }
    }

    /**
     * Runs at HIGH so the owner's strike on their own vex is cancelled before attack sees it.
     * Forge skips cancelled events for listeners that do not opt in, so the vexes are not sent
     * after one of their own.
     */
    @SubscribeEvent(priority = EventPriority.HIGH)
    public static void ownerAttack(AttackEntityEvent event) {
        if (event.getTarget() instanceof SummonedVexEntity vex && vex.ownedBy(event.getEntity())) {
            event.setCanceled(true);
        }
    }

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void attack(AttackEntityEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            engage(player, event.getTarget());
        }
    }

    /**
     * Covers both directions. A hit whose causing entity is a ServerPlayer sends that player's
     * vexes at the victim, unless the player hit themself. A hit on a ServerPlayer that has any
     * causing entity sends the victim's vexes at that entity.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void combat(LivingAttackEvent event) {
        if (event.getSource().m_7639_() instanceof ServerPlayer player && event.getEntity() != player) {
            engage(player, event.getEntity());
        }
        if (event.getEntity() instanceof ServerPlayer player && event.getSource().m_7639_() != null) {
            engage(player, event.getSource().m_7639_());
        }
    }

    /**
     * Drops an iron golem's new target when it is a valid vex, unless that vex's opponent is this
     * golem or the golem's m_21188_ is the vex, so a golem only fights a vex tied to it in one of
     * those two ways.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void friendlyGolem(LivingChangeTargetEvent event) {
        if (event.getEntity() instanceof IronGolem golem
                && event.getNewTarget() instanceof SummonedVexEntity vex
                && vex.validMember()
                && vex.opponent() != golem && golem.m_21188_() != vex) {
            event.setNewTarget(null);
        }
    }

    /**
     * Credits loss to the vex that is the direct source of the damage. It ignores other sources,
     * vexes that fail validMember, and a vex damaging itself.
     */
    public static void damage(DamageSource source, LivingEntity target, double loss) {
        if (!(source.m_7640_() instanceof SummonedVexEntity vex) || !vex.validMember()
                || vex.m_20148_().equals(target.m_20148_())) {
            return;
        }
        vex.recordDamage(loss);
    }

    public static int songLevels(ServerPlayer player) {
        MobEffectInstance effect = player.m_21124_(ModEffects.SPIRIT_SONG.get());
        // Turns the amplifier into a level from 1 to 4: amplifier 0 gives 1, amplifier 5 gives
        // min(4, 6) = 4, and no effect gives 0.
        return effect == null ? 0 : Math.max(1, Math.min(4, effect.m_19564_() + 1));
    }

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void death(LivingDeathEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            SpiritMaracasData.get(player.f_8924_).dismiss(player.f_8924_, player.m_20148_());
        }
        // Only valid vexes on a ServerLevel are counted; others die without touching the group.
        if (event.getEntity() instanceof SummonedVexEntity vex && vex.m_9236_() instanceof ServerLevel level
                && vex.validMember()) {
            ServerPlayer player = vex.summonerPlayer();
            // One song level per full 6 damage, capped at 4: for example, 14 damage gives (int)
            // 2.33 = 2.
            int earned = Math.min(4, (int) (vex.damageDealt() / 6.0));
            int existing = player == null ? 0 : songLevels(player);
            // The reward needs the summoner to pass m_6084_ and be in the vex's level, and there
            // must be something to grant. Either way, the vex is still removed from its group
            // below.
            if (player != null && player.m_6084_() && player.m_9236_() == level
                    && (earned > 0 || existing > 0)) {
                // Example: earned 2 on top of an existing level 3 sums to 5, capped to 4, and is
                // applied as amplifier 3 for 300 ticks. The sound pitch becomes 0.9 + 4 × 0.1 =
                // 1.3.
                int levels = Math.min(4, existing + earned);
                player.m_21195_(ModEffects.SPIRIT_SONG.get());
                player.m_7292_(new MobEffectInstance(ModEffects.SPIRIT_SONG.get(), SONG_TICKS,
                        levels - 1, false, false, true));
                player.m_6330_(SoundEvents.f_12211_.m_203334_(),
                        SoundSource.PLAYERS, 0.4f, 0.9f + levels * 0.1f);
                level.m_8767_(ParticleTypes.f_123745_, player.m_20185_(), player.m_20186_() + 1.0,
                        player.m_20189_(), 8, 0.3, 0.5, 0.3, 0.01);
            }
            // Removes this vex from the owner's group; removing the last one ends the group and
            // finishes the PowerState cast.
            SpiritMaracasData.get(level.m_7654_()).gone(level.m_7654_(), vex.summoner(),
                    vex.cast(), vex.m_20148_());
        }
    }

    @SubscribeEvent
    public static void logout(PlayerEvent.PlayerLoggedOutEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            SpiritMaracasData.get(player.f_8924_).dismiss(player.f_8924_, player.m_20148_());
        }
    }

    @SubscribeEvent
    public static void dimension(PlayerEvent.PlayerChangedDimensionEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            SpiritMaracasData.get(player.f_8924_).dismiss(player.f_8924_, player.m_20148_());
        }
    }

    @SubscribeEvent
    public static void tick(TickEvent.ServerTickEvent event) {
        // Runs the group bookkeeping once per server tick, in the END phase.
        if (event.phase == TickEvent.Phase.END) {
            SpiritMaracasData.get(event.getServer()).update(event.getServer());
        }
    }
}

/*
 * Drives the Cracked Aegis worn in a Curios "pocket_power" slot: taking hits charges it, and
 * activating it spends that charge in a burst. The damage handler feeds heavy hits into
 * CrackedAegisItem, which tracks charges, fracture level and its own cooldown on the stack.
 * Activation needs a fracture of at least 1, no item cooldown and no shared PowerState cooldown.
 * It then discharges the stack, starts the shared cooldown, damages and knocks back nearby
 * entities, and gives the player an effect scaled by fracture.
 */
package com.bellera.ability;

import com.bellera.BelleRa;
import com.bellera.item.CrackedAegisItem;
import com.bellera.registry.ModItems;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import top.theillusivec4.curios.api.CuriosApi;

@Mod.EventBusSubscriber(modid = BelleRa.MOD_ID)
public final class AegisAbility {
    /**
     * Used twice: to inflate the search box and as the true range, checked as squared distance (5
     * × 5 = 25).
     */
    public static final double RADIUS = 5;
    /**
     * Key for the burst's damage type; it is looked up in the level's registry each time the aegis
     * is activated.
     */
    private static final ResourceKey<DamageType> DAMAGE =
            ResourceKey.m_135785_(Registries.f_268580_,
                    new ResourceLocation(BelleRa.MOD_ID, "aegis_burst"));

    /**
     * Returns the first Cracked Aegis found in the player's "pocket_power" curio slots. If there
     * is no Curios inventory, no such slot type, or no matching stack, it returns the empty stack
     * constant.
     */
    public static ItemStack equipped(ServerPlayer player) {
        return CuriosApi.getCuriosInventory(player)
                .map(handler -> handler.getStacksHandler("pocket_power")
                        .map(stacks -> {
                            for (int i = 0; i < stacks.getStacks().getSlots(); i++) {
                                ItemStack stack = stacks.getStacks().getStackInSlot(i);
                                if (stack.m_150930_(ModItems.CRACKED_AEGIS.get())) return stack;
                            }
                            return ItemStack.f_41583_;
                        }).orElse(ItemStack.f_41583_))
                .orElse(ItemStack.f_41583_);
    }

    /**
     * LOWEST priority means this runs after other handlers of the event, so it reads the damage
     * amount after they have changed it.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onDamage(LivingDamageEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player) || !player.m_6084_() || player.m_5833_()) return;
        // Only finite hits above 2 damage count toward charging: a hit of 2.0 is ignored, a hit of
        // 2.5 counts.
        if (!Float.isFinite(event.getAmount()) || event.getAmount() <= 2) return;
        ItemStack aegis = equipped(player);
        if (aegis.m_41619_() || PowerState.coolingDown(player)) return;
        // Reading the fracture before charging lets the code detect whether this hit raised the
        // fracture level.
        int beforeFracture = CrackedAegisItem.fracture(aegis);
        // World time comes from the overworld, so every dimension uses the same clock for the
        // stack's timing.
        if (!CrackedAegisItem.charge(aegis, player.f_8924_.m_129783_().m_46467_())) return;
        int fracture = CrackedAegisItem.fracture(aegis);
        if (fracture > beforeFracture) {
            // Volume drops 0.2 per fracture level: fracture 1 plays at 1.0, 2 at 0.8, 3 at 0.6.
            player.m_6330_(SoundEvents.f_11668_, SoundSource.PLAYERS, 1 - (fracture - 1) * 0.2f, 1);
        }
        // Shows the fracture and the progress toward the next level as charges mod 5. At fracture
        // 3 it shows 5, a full bar, instead of the remainder; for example, 12 charges at fracture
        // 2 shows 2.
        player.m_5661_(Component.m_237110_("message.bellera.aegis.charge", fracture,
                fracture == 3 ? 5 : CrackedAegisItem.charges(aegis) % 5), true);
    }

    /**
     * Returns false without changing anything when the player is dead or spectating, is on the
     * shared cooldown, has no aegis, the aegis is still cooling down, or has no fracture.
     */
    public static boolean activate(ServerPlayer player) {
        if (!player.m_6084_() || player.m_5833_() || PowerState.coolingDown(player)) return false;
        ItemStack aegis = equipped(player);
        if (aegis.m_41619_()) return false;
        long worldTime = player.f_8924_.m_129783_().m_46467_();
        int fracture = CrackedAegisItem.fracture(aegis);
        if (CrackedAegisItem.cooldownRemaining(aegis, worldTime) > 0 || fracture == 0) return false;
        // The stack is discharged and the shared cooldown starts before any damage, so a reentrant
        // activation in this tick is refused.
        CrackedAegisItem.discharge(aegis, worldTime);
        PowerState.startCooldown(player, CrackedAegisItem.COOLDOWN_TICKS);
        ServerLevel level = player.m_284548_();
        Vec3 center = player.m_20182_();
        DamageSource source = new DamageSource(
                level.m_9598_().m_175515_(Registries.f_268580_)
                        .m_246971_(DAMAGE), player);
        // Searches a box grown by RADIUS, then keeps only living, non-spectator targets whose
        // squared distance from the player's position is within 25, which trims the box's corners.
        for (Entity entity : level.m_6249_(player, player.m_20191_().m_82400_(RADIUS),
                target -> target.m_6084_() && !target.m_5833_() && target.m_20238_(center) <= RADIUS * RADIUS)) {
            // Damage is 5 per fracture level: fracture 3 deals 15.
            entity.m_6469_(source, 5f * fracture);
            // Knockback applies only to targets that survive the hit.
            if (entity.m_6084_()) knockBack(player, entity, fracture);
        }
        // Lasts 300 ticks; the amplifier is fracture − 1, so fracture 1 gives level 0.
        player.m_7292_(new MobEffectInstance(MobEffects.f_19617_, 300, fracture - 1));
        // Spaces 64 particles evenly around a ring of radius RADIUS, 2π/64 radians apart, half a
        // block above the player's feet.
        for (int i = 0; i < 64; i++) {
            double angle = i * Math.PI * 2 / 64;
            level.m_8767_(ParticleTypes.f_123797_, center.f_82479_ + Math.cos(angle) * RADIUS, center.f_82480_ + .5,
                    center.f_82481_ + Math.sin(angle) * RADIUS, 1, .05, .15, .05, .1);
        }
        level.m_5594_(null, player.m_20183_(), SoundEvents.f_12347_, SoundSource.PLAYERS, 1, .8f);
        player.m_5661_(Component.m_237110_("message.bellera.aegis.used", fracture), true);
        return true;
    }

    /**
     * Pushes the entity horizontally away from the player, with strength equal to the fracture
     * level.
     */
    private static void knockBack(ServerPlayer player, Entity entity, int fracture) {
        Vec3 away = entity.m_20182_().m_82546_(player.m_20182_()).m_82542_(1, 0, 1);
        // When the entity is directly above or below the player, the horizontal offset is near
        // zero. The code then uses the player's look direction, and +X if that is vertical too, so
        // normalizing never divides by zero.
        if (away.m_82556_() < 1.0E-6) away = player.m_20154_().m_82542_(1, 0, 1);
        if (away.m_82556_() < 1.0E-6) away = new Vec3(1, 0, 0);
        away = away.m_82541_();
        if (entity instanceof LivingEntity living) {
            // Living targets lose their horizontal velocity but keep their vertical velocity
            // before knockback, so earlier motion does not add to the push.
            living.m_20334_(0, living.m_20184_().f_82480_, 0);
            // Receives the negated away vector, whereas the non-living branch below passes the
            // positive vector scaled by fracture with a fixed 0.4 upward component.
            CardHooks.knockback(living, fracture, -away.f_82479_, -away.f_82481_, player);
        }
        else CardHooks.push(entity, away.f_82479_ * fracture, .4, away.f_82481_ * fracture, player);
        // Both flags are set on every target after either branch.
        entity.f_19864_ = true;
        entity.f_19812_ = true;
    }
}

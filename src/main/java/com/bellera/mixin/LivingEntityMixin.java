package com.bellera.mixin;

import com.bellera.ability.CardHooks;
import com.bellera.ability.PhaseHooks;
import com.bellera.ability.RecursiveAbility;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyArg;
import org.spongepowered.asm.mixin.injection.ModifyVariable;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** Joins the damage, knockback and health hooks to LivingEntity. */
@Mixin(LivingEntity.class)
public abstract class LivingEntityMixin {
    private LivingEntity bellera$self() {
        return (LivingEntity) (Object) this;
    }

    // hurt: one beginDamage at the start, one endDamage at every return.
    @Inject(method = "m_6469_", at = @At("HEAD"))
    private void bellera$beginDamage(DamageSource source, float amount, CallbackInfoReturnable<Boolean> cir) {
        RecursiveAbility.beginDamage(bellera$self(), source, amount);
    }

    @Inject(method = "m_6469_", at = @At("RETURN"))
    private void bellera$endDamage(DamageSource source, float amount, CallbackInfoReturnable<Boolean> cir) {
        RecursiveAbility.endDamage(bellera$self());
    }

    // The knockback a hit gives goes through the Going Clubbing multiplier.
    @Redirect(method = "m_6469_", at = @At(value = "INVOKE",
            target = "Lnet/minecraft/world/entity/LivingEntity;m_147240_(DDD)V"))
    private void bellera$knockback(LivingEntity target, double strength, double x, double z,
            DamageSource source, float amount) {
        CardHooks.damageKnockback(target, strength, x, z, source);
    }

    // actuallyHurt: the amount left after LivingHurtEvent, armour and absorption.
    @ModifyArg(method = "m_6475_", index = 2, at = @At(value = "INVOKE",
            target = "Lnet/minecraftforge/common/ForgeHooks;onLivingDamage(Lnet/minecraft/world/entity/LivingEntity;"
            + "Lnet/minecraft/world/damagesource/DamageSource;F)F"))
    private float bellera$damageAmount(float amount) {
        RecursiveAbility.damageAmount(amount, bellera$self());
        return amount;
    }

    // setHealth: a phased entity's health cannot fall.
    @ModifyVariable(method = "m_21153_", at = @At("HEAD"), argsOnly = true)
    private float bellera$protectHealth(float health) {
        return PhaseHooks.protectHealth(bellera$self(), health);
    }
}

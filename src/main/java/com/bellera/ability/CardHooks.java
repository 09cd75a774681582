/*
 * Static hooks used from outside this file to scale knockback and pushes, and to test the
 * REINFORCED effect on players. Every scaling path goes through knockbackMultiplier, which returns
 * 3 when the responsible player passes the GOING_CLUBBING check and 1 otherwise.
 */
package com.bellera.ability;

import com.bellera.registry.ModEffects;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.Explosion;
import net.minecraft.world.phys.Vec3;

public final class CardHooks {
    public static boolean reinforced(LivingEntity holder, int amount) {
        // A zero or negative amount, or a holder that is not a Player, always gives false.
        return amount > 0 && holder instanceof Player && holder.m_21023_(ModEffects.REINFORCED.get());
    }

    public static double knockbackMultiplier(Entity attacker) {
        // For a projectile, the entity from m_19749_ decides the multiplier; if that is not a
        // Player, the result is 1.
        if (attacker instanceof Projectile projectile) attacker = projectile.m_19749_();
        return attacker instanceof Player player && player.m_21023_(ModEffects.GOING_CLUBBING.get()) ? 3 : 1;
    }

    public static void knockback(LivingEntity target, double strength, double x, double z, Entity attacker) {
        // Strength 0.4 from a GOING_CLUBBING player becomes 1.2; the direction x, z stays
        // unchanged.
        target.m_147240_(strength * knockbackMultiplier(attacker), x, z);
    }

    public static void damageKnockback(LivingEntity target, double strength, double x, double z, DamageSource source) {
        // The attacker is taken from the source's m_7639_, so it follows the same rules as direct
        // knockback.
        knockback(target, strength, x, z, source.m_7639_());
    }

    public static void push(Entity target, double x, double y, double z, Entity attacker) {
        double scale = knockbackMultiplier(attacker);
        // All three components are scaled, including the vertical one.
        target.m_5997_(x * scale, y * scale, z * scale);
    }

    public static Vec3 explosionImpulse(Vec3 impulse, Explosion explosion) {
        // The attacker comes from the explosion's m_46077_ source, then through m_7639_.
        return impulse.m_82490_(knockbackMultiplier(explosion.m_46077_().m_7639_()));
    }
}

/*
 * Reports each addFreshEntity call to RecursiveAbility.spawned, together with whether the level
 * accepted the entity.
 */
package com.bellera.mixin;

import com.bellera.ability.RecursiveAbility;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** Every addFreshEntity result reaches RecursiveAbility.spawned (projectile echoes). */
@Mixin(ServerLevel.class)
public abstract class ServerLevelMixin {
    /**
     * Injected at RETURN, so the entity has already been added or refused when the hook runs.
     */
    @Inject(method = "m_7967_", at = @At("RETURN"))
    private void bellera$spawned(Entity entity, CallbackInfoReturnable<Boolean> cir) {
        // getReturnValueZ reads the boolean result; refused entities reach spawned too, with
        // false.
        RecursiveAbility.spawned(cir.getReturnValueZ(), entity);
    }
}

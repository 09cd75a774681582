package com.bellera.mixin;

import com.bellera.ability.CardHooks;

import net.minecraft.world.level.Explosion;
import net.minecraft.world.phys.Vec3;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyArg;

/** The push an explosion gives each entity goes through the Going Clubbing multiplier. */
@Mixin(Explosion.class)
public abstract class ExplosionMixin {
    // m_46061_ explode: the impulse added to each reached entity's motion.
    @ModifyArg(method = "m_46061_", at = @At(value = "INVOKE", target = "Lnet/minecraft/world/phys/Vec3;"
            + "m_82549_(Lnet/minecraft/world/phys/Vec3;)Lnet/minecraft/world/phys/Vec3;"))
    private Vec3 bellera$impulse(Vec3 impulse) {
        return CardHooks.explosionImpulse(impulse, (Explosion) (Object) this);
    }
}

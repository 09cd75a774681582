/*
 * Cancels the stack's damage method before its body runs whenever CardHooks.reinforced says the
 * holder is protected, so no durability is taken.
 */
package com.bellera.mixin;

import com.bellera.ability.CardHooks;

import java.util.function.Consumer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** A REINFORCED player's items lose no durability. */
@Mixin(ItemStack.class)
public abstract class ItemStackMixin {
    @Inject(method = "m_41622_", at = @At("HEAD"), cancellable = true)
    private <T extends LivingEntity> void bellera$reinforced(int amount, T holder, Consumer<T> onBroken,
            CallbackInfo ci) {
        // The check gets both the holder and the amount; a false result leaves the vanilla method
        // to apply the damage and any break callback.
        if (CardHooks.reinforced(holder, amount)) {
            ci.cancel();
        }
    }
}

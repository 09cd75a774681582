/*
 * Lets SpareChangeInventory veto a slot's placement check for a stack.
 */
package com.bellera.mixin;

import com.bellera.ability.SpareChangeInventory;

import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** Currency may only go into the slot already holding it. */
@Mixin(Slot.class)
public abstract class SlotMixin {
    // m_5857_ mayPlace(ItemStack)
    @Inject(method = "m_5857_", at = @At("HEAD"), cancellable = true)
    private void bellera$mayPlace(ItemStack stack, CallbackInfoReturnable<Boolean> cir) {
        // Only a refusal is forced here; when SpareChangeInventory allows the stack, the slot's
        // own vanilla check still runs and may still refuse it.
        if (!SpareChangeInventory.mayPlace((Slot) (Object) this, stack)) {
            cir.setReturnValue(false);
        }
    }
}

/*
 * Routes the inventory's add-to-slot and put-back calls through SpareChangeInventory first, which
 * either takes over the call or leaves the vanilla code to run.
 */
package com.bellera.mixin;

import com.bellera.ability.SpareChangeInventory;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** Spare Change coins are kept to one stack of at most eight. */
@Mixin(Inventory.class)
public abstract class InventoryMixin {
    // m_36040_ add(int, ItemStack)
    @Inject(method = "m_36040_", at = @At("HEAD"), cancellable = true)
    private void bellera$add(int slot, ItemStack stack, CallbackInfoReturnable<Boolean> cir) {
        // A negative result means SpareChangeInventory did not handle the stack, and the vanilla
        // add runs as usual.
        int placed = SpareChangeInventory.add((Inventory) (Object) this, slot, stack);
        if (placed >= 0) {
            // Any non-negative result cancels the vanilla add; only 1 reports success, so 0
            // reports that nothing was placed.
            cir.setReturnValue(placed == 1);
        }
    }

    // m_150079_ placeItemBackInInventory(ItemStack)
    @Inject(method = "m_150079_", at = @At("HEAD"), cancellable = true)
    private void bellera$returnCurrency(ItemStack stack, CallbackInfo ci) {
        // A true result means the stack was dealt with here, so the vanilla put-back is skipped;
        // false lets it run.
        if (SpareChangeInventory.returnCurrency((Inventory) (Object) this, stack)) {
            ci.cancel();
        }
    }
}

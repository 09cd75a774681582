package com.bellera.mixin;

import com.bellera.ability.RecursiveAbility;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.food.FoodData;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

/** A player's finished meal goes through RecursiveAbility.eat, which eats it and records the echo. */
@Mixin(Player.class)
public abstract class PlayerMixin {
    // m_5584_ eat(Level, ItemStack): the FoodData.eat call made when the player finishes eating.
    @Redirect(method = "m_5584_", at = @At(value = "INVOKE", target = "Lnet/minecraft/world/food/FoodData;eat("
            + "Lnet/minecraft/world/item/Item;Lnet/minecraft/world/item/ItemStack;"
            + "Lnet/minecraft/world/entity/LivingEntity;)V"))
    private void bellera$eat(FoodData food, Item item, ItemStack stack, LivingEntity eater) {
        RecursiveAbility.eat(food, item, stack, eater);
    }
}

// Stand-in of Minecraft 1.20.1 for running bellera here: a player's hunger, saturation and exhaustion.
package net.minecraft.world.food;

import javax.annotation.Nullable;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class FoodData {
    private int foodLevel = 20;
    private float saturationLevel = 5.0F;
    private float exhaustionLevel;
    private int tickTimer;

    public void eat(int food, float saturationModifier) {
        foodLevel = Math.min(food + foodLevel, 20);
        saturationLevel = Math.min(saturationLevel + food * saturationModifier * 2.0F, foodLevel);
    }

    /** Forge: eats the item's food values (nothing for items that are not food). */
    public void eat(Item item, ItemStack stack, @Nullable LivingEntity entity) {
        if (item.nutrition > 0) eat(item.nutrition, item.saturationModifier);
    }

    /** Each server tick for the player: exhaustion eats saturation then food; a full bar heals, an empty one hurts. */
    public void tick(Player player) {
        if (exhaustionLevel > 4.0F) {
            exhaustionLevel -= 4.0F;
            if (saturationLevel > 0.0F) saturationLevel = Math.max(saturationLevel - 1.0F, 0.0F);
            else foodLevel = Math.max(foodLevel - 1, 0);
        }
        boolean hurt = player.m_21223_() < player.m_21233_();
        if (foodLevel >= 18 && hurt) {
            if (++tickTimer >= 80) {
                player.heal(1.0F);
                addExhaustion(6.0F);
                tickTimer = 0;
            }
        } else if (foodLevel <= 0) {
            if (++tickTimer >= 80) {
                if (player.m_21223_() > 1.0F) player.m_6469_(player.m_269291_().starve(), 1.0F);
                tickTimer = 0;
            }
        } else {
            tickTimer = 0;
        }
    }

    public void addExhaustion(float amount) { exhaustionLevel = Math.min(exhaustionLevel + amount, 40.0F); }

    public int m_38702_() { return foodLevel; } // getFoodLevel

    public void m_38705_(int level) { foodLevel = level; } // setFoodLevel

    public float m_38722_() { return saturationLevel; } // getSaturationLevel

    public void m_38717_(float level) { saturationLevel = level; } // setSaturation
}

// Stand-in of Minecraft 1.20.1 for running bellera here: an item type.
package net.minecraft.world.item;

import java.util.List;
import javax.annotation.Nullable;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraftforge.registries.ForgeRegistries;

public class Item implements ItemLike {
    private final int maxStackSize;
    private final int maxDamage;
    private final Rarity rarity;
    @Nullable
    private final Item craftingRemainingItem;
    /** Food values (hunger points, saturation modifier); 0 nutrition for items that are not food. */
    public final int nutrition;
    public final float saturationModifier;

    public Item(Item.Properties properties) {
        this.maxStackSize = properties.maxStackSize;
        this.maxDamage = properties.maxDamage;
        this.rarity = properties.rarity;
        this.craftingRemainingItem = properties.craftingRemainingItem;
        this.nutrition = properties.nutrition;
        this.saturationModifier = properties.saturationModifier;
    }

    @Override
    public Item m_5456_() { // asItem
        return this;
    }

    public int m_41459_() { // getMaxStackSize
        return maxStackSize;
    }

    public int m_41462_() { // getMaxDamage
        return maxDamage;
    }

    public Rarity m_41460_(ItemStack stack) { // getRarity
        return rarity;
    }

    @Nullable
    public Item m_41469_() { // getCraftingRemainingItem
        return craftingRemainingItem;
    }

    /** "item.bellera.cracked_aegis" for the item registered as bellera:cracked_aegis. */
    public String m_5524_() { // getDescriptionId
        ResourceLocation id = ForgeRegistries.ITEMS.getKey(this);
        return id == null ? "item.unregistered" : "item." + id.m_135827_() + "." + id.m_135815_();
    }

    public ItemStack m_7968_() { // getDefaultInstance
        return new ItemStack(this);
    }

    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) { // use
        return InteractionResultHolder.m_19098_(player.m_21120_(hand));
    }

    public InteractionResult m_6225_(UseOnContext context) { // useOn
        return InteractionResult.PASS;
    }

    /** How many ticks the item is used (eaten, drawn) before it finishes: 32 for food, none for the rest. */
    public int getUseDuration(ItemStack stack) {
        return nutrition > 0 ? 32 : 0;
    }

    /** Let go before the use finished (a bow shoots here), with the ticks that were left. */
    public void releaseUsing(ItemStack stack, Level level, LivingEntity entity, int timeLeft) {
    }

    /** The use ran its whole duration: food is eaten. The stack returned goes into the hand. */
    public ItemStack finishUsingItem(ItemStack stack, Level level, LivingEntity entity) {
        return nutrition > 0 && entity instanceof Player player ? player.m_5584_(level, stack) : stack;
    }

    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) { // appendHoverText
    }

    /** Forge: called each tick of an item entity holding this item; true skips the normal update. */
    public boolean onEntityItemUpdate(ItemStack stack, ItemEntity entity) {
        return false;
    }

    /** Forge: called when an item entity holding this item is destroyed by damage. */
    public void onDestroyed(ItemEntity entity, DamageSource source) {
    }

    @Override
    public String toString() {
        ResourceLocation id = ForgeRegistries.ITEMS.getKey(this);
        return id == null ? super.toString() : id.m_135815_();
    }

    public static class Properties {
        int maxStackSize = 64;
        int maxDamage;
        Rarity rarity = Rarity.COMMON;
        Item craftingRemainingItem;
        int nutrition;
        float saturationModifier;

        public Properties m_41487_(int size) { // stacksTo
            if (maxDamage > 0) throw new RuntimeException("Unable to have damage AND stack.");
            maxStackSize = size;
            return this;
        }

        public Properties m_41503_(int durability) { // durability
            maxDamage = durability;
            maxStackSize = 1;
            return this;
        }

        public Properties m_41495_(Item remainder) { // craftRemainder
            craftingRemainingItem = remainder;
            return this;
        }

        /** Makes the item food (in the game through FoodProperties). */
        public Properties food(int nutrition, float saturationModifier) {
            this.nutrition = nutrition;
            this.saturationModifier = saturationModifier;
            return this;
        }

        public Properties m_41497_(Rarity value) { // rarity
            rarity = value;
            return this;
        }
    }
}

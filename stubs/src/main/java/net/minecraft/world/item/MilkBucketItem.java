// Stand-in of Minecraft 1.20.1 for running bellera here: the milk bucket, drunk over 32 ticks; it cures what milk cures (Forge).
package net.minecraft.world.item;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class MilkBucketItem extends Item {
    public MilkBucketItem(Item.Properties properties) {
        super(properties);
    }

    @Override
    public int getUseDuration(ItemStack stack) {
        return 32;
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) { // use
        player.startUsingItem(hand);
        return InteractionResultHolder.m_19096_(player.m_21120_(hand));
    }

    /** Drunk: Forge's curePotionEffects with the bucket, then the milk is used up (not in creative) and an empty bucket is left. */
    @Override
    public ItemStack finishUsingItem(ItemStack stack, Level level, LivingEntity entity) {
        if (!level.f_46443_) entity.curePotionEffects(stack);
        if (entity instanceof Player player && !player.m_150110_().instabuild) stack.m_41774_(1);
        return stack.m_41619_() ? new ItemStack(Items.f_42446_) : stack;
    }
}

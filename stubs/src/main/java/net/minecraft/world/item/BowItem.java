// Stand-in of Minecraft 1.20.1 for running bellera here: a bow, drawn while the use key is held, that shoots an arrow when let go.
package net.minecraft.world.item;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.level.Level;

public class BowItem extends Item {
    public BowItem(Item.Properties properties) { super(properties); }

    /** Starts drawing when the player has an arrow or is creative. */
    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) { // use
        if (!player.m_7500_() && arrow(player).m_41619_()) return InteractionResultHolder.m_19100_(player.m_21120_(hand));
        player.startUsingItem(hand);
        return InteractionResultHolder.m_19096_(player.m_21120_(hand));
    }

    @Override
    public int getUseDuration(ItemStack stack) { return 72000; }

    /** Let go: the power grows with the ticks drawn (full at 20); a drawn bow shoots an owned arrow at 3 blocks a tick at full power, using up an arrow. */
    @Override
    public void releaseUsing(ItemStack stack, Level level, LivingEntity entity, int timeLeft) {
        float power = Math.min(1.0F, (getUseDuration(stack) - timeLeft) / 20.0F);
        if (!(entity instanceof Player player) || level.f_46443_ || power < 0.1F) return;
        ItemStack ammo = arrow(player);
        if (ammo.m_41619_() && !player.m_7500_()) return;
        Arrow arrow = new Arrow(level, player);
        arrow.m_37251_(player, player.m_146909_(), player.m_146908_(), 0.0F, power * 3.0F, 1.0F);
        if (level.m_7967_(arrow) && !player.m_7500_()) ammo.m_41774_(1);
    }

    private static ItemStack arrow(Player player) {
        Inventory inventory = player.m_150109_();
        for (int i = 0; i < inventory.m_6643_(); i++) if (inventory.m_8020_(i).m_150930_(Items.f_42412_)) return inventory.m_8020_(i);
        return ItemStack.f_41583_;
    }
}

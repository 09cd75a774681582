/*
 * Implements a consumable that raises the opulence of the player's equipped Opulent Bowling Ball
 * by one. It acts only on the server, for a player who passes the checks and is not phased by the
 * ethereal greatsword. It finds the ball through OpulentBowlingBallAbility and refuses with a
 * status message when none is equipped or it is already at MAX_OPULENCE. Otherwise it consumes one
 * item, plays a sound and reports the new level.
 */
package com.bellera.item;

import com.bellera.ability.EtherealGreatswordAbility;
import com.bellera.ability.OpulentBowlingBallAbility;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

/** A consumable resource that grows Opulent Bowling Ball without creating one itself. */
public final class SpareChangeItem extends Item {
    public static final int CARRY_LIMIT = 8;

    public SpareChangeItem(Item.Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        // When f_46443_ is true the method returns before touching the stack or the ball.
        if (level.f_46443_) return InteractionResultHolder.m_19090_(stack);
        // Players who are not server players, who fail either check, or who are phased by the
        // greatsword are refused without a message.
        if (!(player instanceof ServerPlayer serverPlayer)
                || !serverPlayer.m_6084_() || serverPlayer.m_5833_()
                || EtherealGreatswordAbility.phased(serverPlayer)) {
            return InteractionResultHolder.m_19100_(stack);
        }
        ItemStack ball = OpulentBowlingBallAbility.equipped(serverPlayer);
        // Opulence tops out at four.
        if (ball.m_41619_() || OpulentBowlingBallItem.opulence(ball) == OpulentBowlingBallItem.MAX_OPULENCE) {
            // The message key tells a missing ball apart from a full one; neither path consumes
            // the item.
            serverPlayer.m_5661_(Component.m_237115_(ball.m_41619_()
                    ? "message.bellera.bowling.equip" : "message.bellera.bowling.full"), true);
            return InteractionResultHolder.m_19100_(stack);
        }
        // Reads the current opulence, adds one and writes it back; the equality check above stops
        // this at MAX_OPULENCE when values start at or below it.
        OpulentBowlingBallItem.opulence(ball, OpulentBowlingBallItem.opulence(ball) + 1);
        stack.m_41774_(1);
        // Pitch rises with the new level: at opulence 3 it is 0.8 + 3 × 0.1 = 1.1.
        serverPlayer.m_6330_(SoundEvents.f_11871_, SoundSource.PLAYERS, 0.35F,
                0.8F + OpulentBowlingBallItem.opulence(ball) * 0.1F);
        serverPlayer.m_5661_(Component.m_237110_(
                "message.bellera.bowling.opulence", OpulentBowlingBallItem.opulence(ball), OpulentBowlingBallItem.MAX_OPULENCE), true);
        // Success is returned only after an item was spent and the ball upgraded.
        return InteractionResultHolder.m_19096_(stack);
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        for (String key : List.of("use", "limit")) {
            tooltip.add(Component.m_237115_("tooltip.bellera.spare_change." + key).m_130940_(ChatFormatting.GRAY));
        }
    }
}

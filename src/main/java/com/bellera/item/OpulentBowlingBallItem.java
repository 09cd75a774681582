/*
 * Holds an opulence level in the stack's tag. The tooltip shows four fixed description lines, then
 * the current level out of MAX_OPULENCE in gold. Both accessor overloads bound the value with
 * Math.min and Math.max, and a stack without a tag reads as 0.
 */
package com.bellera.item;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

import top.theillusivec4.curios.api.SlotContext;
import top.theillusivec4.curios.api.type.capability.ICurioItem;

/**
 * Curio storing an opulence level of 0..4 under "BelleRaOpulence".
 */
public final class OpulentBowlingBallItem extends Item implements ICurioItem {
    public static final int MAX_OPULENCE = 4;
    private static final String OPULENCE = "BelleRaOpulence";

    public OpulentBowlingBallItem(Properties properties){super(properties);}
    /**
     * A stored 6 reads as 4 and -1 as 0.
     */
    public static int opulence(ItemStack stack){return stack.m_41782_()?Math.max(0,Math.min(MAX_OPULENCE,stack.m_41783_().m_128451_(OPULENCE))):0;}
    /**
     * Writing bounds too, so raising the level at 4 leaves it at 4.
     */
    public static void opulence(ItemStack stack,int value){stack.m_41784_().m_128405_(OPULENCE,Math.max(0,Math.min(MAX_OPULENCE,value)));}
    @Override public boolean canEquip(SlotContext context,ItemStack stack){return "pocket_power".equals(context.identifier())&&!context.cosmetic();}
    @Override public boolean canEquipFromUse(SlotContext context,ItemStack stack){return true;}

    @Override
    public void m_7373_(ItemStack stack,@Nullable Level level,List<Component> tooltip,TooltipFlag flag){
        for(String key:List.of("drops","charge","momentum","knockback"))
            tooltip.add(Component.m_237115_("tooltip.bellera.opulent_bowling_ball."+key).m_130940_(ChatFormatting.GRAY));
        // The level line is added after the description loop, so it always ends the tooltip.
        tooltip.add(Component.m_237110_("tooltip.bellera.opulent_bowling_ball.opulence",opulence(stack),MAX_OPULENCE).m_130940_(ChatFormatting.GOLD));
    }
}

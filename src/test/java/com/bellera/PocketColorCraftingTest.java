package com.bellera;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.bellera.item.PersonalPocketItem;
import com.bellera.registry.ModItems;

import net.minecraft.network.protocol.game.ServerboundContainerClickPacket;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.registries.ForgeRegistries;

import org.junit.jupiter.api.Test;

/** The pocket colour recipe crafted in the player's own 2x2 grid, slot clicks as the client sends them. */
class PocketColorCraftingTest extends InGame {
    private void click(int slot) { player.f_8906_.m_5914_(new ServerboundContainerClickPacket(0, slot, 0)); }

    /** Puts the stack on the cursor and clicks it into a grid slot (1-4). */
    private void place(int slot, ItemStack stack) {
        player.f_36095_.m_142503_(stack);
        click(slot);
    }

    private ItemStack slot(int slot) { return player.f_36095_.f_38839_.get(slot).m_7993_(); }

    private static ItemStack dye(String name) {
        return new ItemStack(ForgeRegistries.ITEMS.getValue(new ResourceLocation(name + "_dye")));
    }

    @Test
    void aPocketAndADyeCraftThePocketInThatColour() {
        place(1, new ItemStack(ModItems.PERSONAL_POCKET.get()));
        assertTrue(slot(0).m_41619_());
        place(4, dye("red"));
        assertEquals(DyeColor.RED.m_41060_(), slot(0).m_41783_().m_128451_("PocketColor"));

        click(0); // taking the result uses the grid up
        ItemStack crafted = player.f_36095_.m_142621_();
        assertTrue(crafted.m_150930_(ModItems.PERSONAL_POCKET.get()));
        assertEquals(DyeColor.RED, PersonalPocketItem.color(crafted));
        for (int i = 0; i <= 4; i++) assertTrue(slot(i).m_41619_(), "slot " + i);
    }

    @Test
    void waterResetsToPurpleAndLeavesTheBucketWhileAnyOtherMixGivesNothing() {
        place(1, new ItemStack(ModItems.PERSONAL_POCKET.get()));
        place(2, new ItemStack(Items.f_42447_));
        assertEquals(DyeColor.PURPLE, PersonalPocketItem.color(slot(0)));
        click(0);
        assertTrue(slot(1).m_41619_());
        assertTrue(slot(2).m_150930_(Items.f_42446_));
        assertEquals(DyeColor.PURPLE, PersonalPocketItem.color(player.f_36095_.m_142621_()));

        place(2, ItemStack.f_41583_); // the empty bucket back on the cursor
        place(1, new ItemStack(ModItems.PERSONAL_POCKET.get()));
        place(2, dye("blue"));
        place(3, new ItemStack(Items.f_42410_)); // an apple
        assertTrue(slot(0).m_41619_());
        place(3, new ItemStack(ModItems.PERSONAL_POCKET.get()));
        assertTrue(slot(0).m_41619_());
        place(3, dye("green"));
        assertTrue(slot(0).m_41619_());
        player.f_36095_.m_142503_(ItemStack.f_41583_);
        click(3); // the second dye taken out: the grid matches again
        assertEquals(DyeColor.BLUE, PersonalPocketItem.color(slot(0)));
        place(0, dye("green")); // nothing can be put into the result slot
        assertEquals(DyeColor.BLUE, PersonalPocketItem.color(slot(0)));
    }
}

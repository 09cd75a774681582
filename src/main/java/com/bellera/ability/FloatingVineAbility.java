/*
 * Grows a column of vine segments from the block next to the player and registers the cast with
 * PowerState and FloatingVineData. When the player already owns a vine, activation starts a swing
 * on that vine and places no new one. Each segment is placed through Forge's block-place event, so
 * a cancelled placement is undone and ends the growth.
 */
package com.bellera.ability;

import com.bellera.registry.ModBlocks;
import com.bellera.registry.ModItems;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.util.BlockSnapshot;
import net.minecraftforge.event.ForgeEventFactory;

import top.theillusivec4.curios.api.CuriosApi;

public final class FloatingVineAbility {

    /**
     * Same slot scan as the greatsword: the first FLOATING_VINE stack in "pocket_power", otherwise
     * f_41583_.
     */
    public static ItemStack equipped(ServerPlayer player) {

        return CuriosApi.getCuriosInventory(player).map(inventory ->

                inventory.getStacksHandler("pocket_power").map(slots -> {

                    for (int i = 0; i < slots.getStacks().getSlots(); i++) {

                        ItemStack stack = slots.getStacks().getStackInSlot(i);

                        if (stack.m_150930_(ModItems.FLOATING_VINE.get())) return stack;
                    }

                    return ItemStack.f_41583_;

                }).orElse(ItemStack.f_41583_)

        ).orElse(ItemStack.f_41583_);
    }

    public static boolean activate(ServerPlayer player) {

        if (!player.m_6084_() || player.m_5833_() || player.m_20159_() || player.m_5803_() ||
                equipped(player).m_41619_() || PowerState.coolingDown(player)) return false;

        FloatingVineData data = FloatingVineData.get(player.f_8924_);

        // Stored vines are ticked before the lookup so that find sees current data.
        data.tick(player.f_8924_);

        FloatingVineData.Vine existing = data.find(player.m_20148_());

        if (existing != null) return data.startSwing(player, existing);

        PowerState powers = PowerState.get(player.f_8924_);

        // A new vine needs the player to have no other active power in PowerState.
        if (powers.active(player.f_8924_, player.m_20148_(), null) || !player.m_36326_()) return false;

        ServerLevel level = player.m_284548_();

        // base is one step from the player's position along m_6350_, and growth goes straight up
        // from there.
        BlockPos base = player.m_20183_().m_121945_(player.m_6350_());

        int height  = 0;

        // Grow the vine upwards until a block cannot be placed
        for (int i = 0; i < 30; i++) {

            BlockPos pos = base.m_6630_(i);

            if (level.m_151570_(pos) || !level.m_46805_(pos) || !level.m_6857_().m_61937_(pos) || !level.m_8055_(pos).m_60795_() ||
                    !level.m_7966_(player, pos) || !player.m_36204_(pos, Direction.UP, equipped(player))) break;

            BlockSnapshot before = BlockSnapshot.create(level.m_46472_(), level, pos);

            if (!level.m_7731_(pos, ModBlocks.FLOATING_VINE_SEGMENT.get().m_49966_(), 3)) break;

            if (ForgeEventFactory.onBlockPlace(player, before, Direction.UP)) {

                // A cancelled place event restores the saved snapshot so the segment does not stay
                // in the level.
                before.restore(true, false);
                break;
            }

            height++;

        }

        // Nothing was placed, so no vine is recorded and no cooldown starts.
        if (height == 0) return false;

        // A fresh cast id links the vine record to its PowerState entry, which runs until
        // vine.expires and then applies FloatingVineData.COOLDOWN.
        UUID cast = UUID.randomUUID();

        FloatingVineData.Vine vine = data.add(player, cast, base, height);

        powers.begin(player.m_20148_(), cast, vine.expires, FloatingVineData.COOLDOWN, 0);

        level.m_5594_(null, base, SoundEvents.f_144057_, SoundSource.PLAYERS, 1f, 0.8f);

        for (int i = 0; i < height; i++) level.m_8767_(ParticleTypes.f_123748_, base.m_123341_() + 0.5, base.m_123342_() + i + 0.5, base.m_123343_() + 0.5, 2, 0.2, 0.3, 0.2, 0);

        return true;
    }
}

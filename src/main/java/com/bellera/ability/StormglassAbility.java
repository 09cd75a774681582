/*
 * Fires the Stormglass bottle. If the player can act, has no PowerState cooldown, has Stormglass
 * in a Curios "pocket_power" slot and has no active PowerState power, it creates a
 * StormglassProjectile and launches it from the player. The bottle's own UUID is recorded as the
 * PowerState cast id, with an end time 200 ticks ahead, and the cast is finished again if the
 * bottle cannot be added to the world.
 */
package com.bellera.ability;

import com.bellera.entity.StormglassProjectile;
import com.bellera.registry.ModEntities;
import com.bellera.registry.ModItems;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;

import top.theillusivec4.curios.api.CuriosApi;
import top.theillusivec4.curios.api.type.inventory.ICurioStacksHandler;

public final class StormglassAbility {
    public static boolean activate(ServerPlayer player) {
        // The cheaper checks run before the Curios scan.
        if (!player.m_6084_() || player.m_5833_() || PowerState.coolingDown(player)) {
            return false;
        }
        boolean equipped = CuriosApi.getCuriosInventory(player)
                .map(inventory -> inventory.getStacksHandler("pocket_power")
                        .map(ICurioStacksHandler::getStacks)
                        .map(stacks -> {
                            for (int i = 0; i < stacks.getSlots(); i++) {
                                if (stacks.getStackInSlot(i).m_150930_(ModItems.STORMGLASS.get())) {
                                    return true;
                                }
                            }
                            return false;
                        }).orElse(false)).orElse(false);
        PowerState state = PowerState.get(player.f_8924_);
        if (!equipped || state.active(player.f_8924_, player.m_20148_(), null)) {
            return false;
        }
        StormglassProjectile bottle = new StormglassProjectile(
                ModEntities.STORMGLASS_BOTTLE.get(), player.m_9236_());
        bottle.launch(player);
        // Registered before the bottle is added to the world, with the bottle's UUID as cast id.
        // The game time is read from the same clock SpiritMaracasData.update uses, so the end is
        // 200 ticks after launch.
        state.begin(player.m_20148_(), bottle.m_20148_(), player.f_8924_.m_129783_().m_46467_() + 200L);
        if (!player.m_284548_().m_7967_(bottle)) {
            // Undoes the registration with the same bottle UUID, so a failed launch leaves no
            // active power behind.
            state.finish(player.f_8924_, player.m_20148_(), bottle.m_20148_());
            return false;
        }
        player.m_9236_().m_5594_(null, player.m_20183_(), SoundEvents.f_12437_,
                SoundSource.PLAYERS, 0.7f, 0.9f);
        return true;
    }
}

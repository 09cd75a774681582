// Stand-in of Forge for running bellera here: an enderman is about to get angry at a player looking at it.
package net.minecraftforge.event.entity.living;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

public class EnderManAngerEvent extends LivingEvent {
    private final Player player;

    public EnderManAngerEvent(LivingEntity enderman, Player player) {
        super(enderman);
        this.player = player;
    }

    @Override public boolean isCancelable() { return true; }

    public Player getPlayer() { return player; }
}

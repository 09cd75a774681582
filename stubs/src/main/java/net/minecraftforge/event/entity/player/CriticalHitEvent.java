// Stand-in of Forge for running bellera here: decides whether a player's hit is critical (ALLOW forces, DENY prevents, DEFAULT keeps vanilla).
package net.minecraftforge.event.entity.player;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;

public class CriticalHitEvent extends PlayerEvent {
    private final Entity target;
    private float damageModifier;
    private final boolean vanillaCritical;

    public CriticalHitEvent(Player player, Entity target, float damageModifier, boolean vanillaCritical) {
        super(player);
        this.target = target;
        this.damageModifier = damageModifier;
        this.vanillaCritical = vanillaCritical;
    }

    public Entity getTarget() { return target; }

    public float getDamageModifier() { return damageModifier; }

    public void setDamageModifier(float mod) { this.damageModifier = mod; }

    public boolean isVanillaCritical() { return vanillaCritical; }
}

// Stand-in of Minecraft 1.20.1 for running bellera here: a damage kind read from data/*/damage_type.
package net.minecraft.world.damagesource;

public record DamageType(String msgId, float exhaustion) {
}

// Stand-in of Minecraft 1.20.1 for running bellera here: keys of the game's damage types.
package net.minecraft.world.damagesource;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

/**
 * Only a few of the game's damage type keys exist here.
 */
public interface DamageTypes {
    ResourceKey<DamageType> f_268464_ = key("player_attack"); // PLAYER_ATTACK
    ResourceKey<DamageType> MOB_ATTACK = key("mob_attack");
    ResourceKey<DamageType> THROWN = key("thrown");
    ResourceKey<DamageType> EXPLOSION = key("explosion");
    ResourceKey<DamageType> ON_FIRE = key("on_fire");
    ResourceKey<DamageType> FALL = key("fall");
    ResourceKey<DamageType> ARROW = key("arrow");
    ResourceKey<DamageType> STARVE = key("starve");
    ResourceKey<DamageType> FELL_OUT_OF_WORLD = key("out_of_world");

    private static ResourceKey<DamageType> key(String name) {
        return ResourceKey.m_135785_(Registries.f_268580_, new ResourceLocation(name));
    }
}

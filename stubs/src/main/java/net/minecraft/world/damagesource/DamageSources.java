// Stand-in of Minecraft 1.20.1 for running bellera here: factory of the game's common damage sources.
package net.minecraft.world.damagesource;

import javax.annotation.Nullable;

import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

public class DamageSources {
    private final RegistryAccess registries;

    public DamageSources(RegistryAccess registries) { this.registries = registries; }

    public DamageSource source(ResourceKey<DamageType> key, @Nullable Entity direct, @Nullable Entity causing) {
        return new DamageSource(registries.m_175515_(Registries.f_268580_).m_246971_(key), direct, causing);
    }

    public DamageSource m_269333_(LivingEntity mob) { return source(DamageTypes.MOB_ATTACK, mob, mob); } // mobAttack

    public DamageSource playerAttack(Player player) { return source(DamageTypes.f_268464_, player, player); }

    public DamageSource m_269390_(Entity projectile, @Nullable Entity thrower) { return source(DamageTypes.THROWN, projectile, thrower); } // thrown

    public DamageSource explosion(@Nullable Entity source) { return source(DamageTypes.EXPLOSION, source, source); }

    /**
     * The game makes its entity-free sources such as fire, fall, starvation and the void once and
     * reuses them; here every call builds a new DamageSource.
     */
    public DamageSource onFire() { return source(DamageTypes.ON_FIRE, null, null); }

    public DamageSource fall() { return source(DamageTypes.FALL, null, null); }

    public DamageSource arrow(Entity arrow, @Nullable Entity shooter) { return source(DamageTypes.ARROW, arrow, shooter); }

    public DamageSource starve() { return source(DamageTypes.STARVE, null, null); }

    public DamageSource fellOutOfWorld() { return source(DamageTypes.FELL_OUT_OF_WORLD, null, null); }
}

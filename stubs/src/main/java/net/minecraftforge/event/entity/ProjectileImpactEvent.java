// Stand-in of Forge for running bellera here: a projectile is about to hit something.
package net.minecraftforge.event.entity;

import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.phys.HitResult;

public class ProjectileImpactEvent extends EntityEvent {
    public enum ImpactResult { DEFAULT, SKIP_ENTITY, STOP_AT_CURRENT, STOP_AT_CURRENT_NO_DAMAGE }

    private final HitResult ray;
    private final Projectile projectile;

    public ProjectileImpactEvent(Projectile projectile, HitResult ray) {
        super(projectile);
        this.projectile = projectile;
        this.ray = ray;
    }

    @Override public boolean isCancelable() { return true; }

    public HitResult getRayTraceResult() { return ray; }

    public Projectile getProjectile() { return projectile; }

    /** Cancelling skips the hit. */
    public ImpactResult getImpactResult() { return isCanceled() ? ImpactResult.SKIP_ENTITY : ImpactResult.DEFAULT; }
}

// Stand-in of Minecraft 1.20.1 for running bellera here: walks a mob straight toward a chosen spot.
package net.minecraft.world.entity.ai.navigation;

import javax.annotation.Nullable;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.phys.Vec3;

public class PathNavigation {
    protected final Mob mob;
    @Nullable private Vec3 target;
    private double speed;

    public PathNavigation(Mob mob) { this.mob = mob; }

    public boolean moveTo(double x, double y, double z, double speed) {
        target = new Vec3(x, y, z);
        this.speed = speed;
        // Always true in this stub; vanilla returns false when no path to the spot can be found.
        return true;
    }

    public boolean moveTo(Entity entity, double speed) { return moveTo(entity.m_20185_(), entity.m_20186_(), entity.m_20189_(), speed); }

    public boolean isDone() { return target == null; }

    public void m_26573_() { target = null; } // stop

    public void tick() {
        if (target == null) return;
        double dx = target.f_82479_ - mob.m_20185_(), dz = target.f_82481_ - mob.m_20189_();
        // Walks straight with no pathfinding and counts as done within 0.5 blocks horizontally.
        if (dx * dx + dz * dz < 0.25) target = null;
        else mob.m_21566_().m_6849_(target.f_82479_, target.f_82480_, target.f_82481_, speed);
    }
}

// Stand-in of Minecraft 1.20.1 for running bellera here: an explosion at a point, with its source.
package net.minecraft.world.level;

import java.util.List;
import javax.annotation.Nullable;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.level.ExplosionEvent;

public class Explosion {
    private final Level level;
    @Nullable
    private final Entity source;
    private final DamageSource damageSource;
    private final double x;
    private final double y;
    private final double z;
    private final float radius;

    public Explosion(Level level, @Nullable Entity source, DamageSource damageSource, double x, double y, double z, float radius) {
        this.level = level;
        this.source = source;
        this.damageSource = damageSource;
        this.x = x;
        this.y = y;
        this.z = z;
        this.radius = radius;
    }

    /**
     * The blast: entities within twice the radius (ExplosionEvent.Detonate may leave some out) are hurt and pushed
     * away from the centre, both the more the closer they stand.
     */
    public void m_46061_() { // explode
        double reach = radius * 2.0;
        Vec3 centre = new Vec3(x, y, z);
        List<Entity> reached = level.m_6249_(source, new AABB(x - reach, y - reach, z - reach, x + reach, y + reach, z + reach), e -> true);
        MinecraftForge.EVENT_BUS.post(new ExplosionEvent.Detonate(level, this, reached));
        for (Entity e : reached) {
            double distance = Math.sqrt(e.m_20238_(centre));
            Vec3 away = new Vec3(e.m_20185_() - x, e.m_20188_() - y, e.m_20189_() - z);
            if (distance > reach || away.m_82553_() == 0.0) continue;
            double strength = 1.0 - distance / reach;
            e.m_6469_(damageSource, (float) ((strength * strength + strength) * 3.5 * reach + 1.0));
            Vec3 impulse = away.m_82541_().m_82490_(strength);
            e.m_20256_(e.m_20184_().m_82549_(impulse));
        }
    }

    public DamageSource m_46077_() { // getDamageSource
        return damageSource;
    }

    public Level level() {
        return level;
    }

    public float radius() {
        return radius;
    }
}

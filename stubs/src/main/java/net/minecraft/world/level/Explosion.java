// Stand-in of Minecraft 1.20.1 for running bellera here: an explosion at a point, with its source.
package net.minecraft.world.level;

import javax.annotation.Nullable;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;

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

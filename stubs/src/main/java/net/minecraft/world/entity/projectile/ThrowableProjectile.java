// Stand-in of Minecraft 1.20.1 for running bellera here: a thrown projectile that falls under its gravity.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public abstract class ThrowableProjectile extends Projectile {
    protected ThrowableProjectile(EntityType<? extends ThrowableProjectile> type, Level level) { super(type, level); }

    @Override
    public void m_8119_() { // tick
        super.m_8119_();
        flyAndHit(0.99F, m_7139_());
    }

    protected float m_7139_() { return 0.03F; } // getGravity
}

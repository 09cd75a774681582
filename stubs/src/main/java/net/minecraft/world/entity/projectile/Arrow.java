// Stand-in of Minecraft 1.20.1 for running bellera here: the plain arrow a bow shoots.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public class Arrow extends AbstractArrow {
    public Arrow(EntityType<? extends Arrow> type, Level level) { super(type, level); }

    /** An arrow the shooter owns, starting just below its eyes. */
    public Arrow(Level level, LivingEntity shooter) {
        this(EntityType.ARROW, level);
        m_6034_(shooter.m_20185_(), shooter.m_20188_() - 0.1, shooter.m_20189_());
        m_5602_(shooter);
    }
}

// Stand-in of Minecraft 1.20.1 for running bellera here: keeps a mob swimming up in water.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;

import net.minecraft.world.entity.Mob;

public class FloatGoal extends Goal {
    private final Mob mob;

    public FloatGoal(Mob mob) {
        this.mob = mob;
        m_7021_(EnumSet.of(Flag.JUMP));
    }

    /** Floats while the block at its feet holds a fluid. */
    @Override
    public boolean m_8036_() { return !mob.m_9236_().m_6425_(mob.m_20183_()).m_76178_(); }

    @Override
    public void m_8037_() { mob.m_5997_(0.0, 0.04, 0.0); }
}

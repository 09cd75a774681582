// Stand-in of Minecraft 1.20.1 for running bellera here: now and then walks the mob to a random nearby spot.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;

import net.minecraft.world.entity.PathfinderMob;

public class WaterAvoidingRandomStrollGoal extends Goal {
    protected final PathfinderMob mob;
    private final double speed;

    public WaterAvoidingRandomStrollGoal(PathfinderMob mob, double speed) {
        this.mob = mob;
        this.speed = speed;
        m_7021_(EnumSet.of(Flag.MOVE));
    }

    @Override
    public boolean m_8036_() {
        if (mob.m_217043_().m_188503_(120) != 0) return false;
        double x = mob.m_20185_() + mob.m_217043_().m_188503_(21) - 10, z = mob.m_20189_() + mob.m_217043_().m_188503_(21) - 10;
        return mob.m_21573_().moveTo(x, mob.m_20186_(), z, speed);
    }

    @Override
    public boolean m_8045_() { return !mob.m_21573_().isDone(); }
}

// Stand-in of Minecraft 1.20.1 for running bellera here: targets whoever last hurt the mob.
package net.minecraft.world.entity.ai.goal.target;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.PathfinderMob;

public class HurtByTargetGoal extends TargetGoal {
    private int timestamp = -1;

    public HurtByTargetGoal(PathfinderMob mob) { super(mob, true); }

    /** A hit newer than the last one answered, by an attacker the mob may attack (seen or not). */
    @Override
    public boolean m_8036_() { // canUse
        LivingEntity attacker = mob.m_21188_();
        return attacker != null && mob.getLastHurtByMobTimestamp() != timestamp && mob.m_6779_(attacker) && !mob.m_7307_(attacker);
    }

    @Override
    public void m_8056_() { // start
        mob.m_6710_(mob.m_21188_());
        timestamp = mob.getLastHurtByMobTimestamp();
        super.m_8056_();
    }
}

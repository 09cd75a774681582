// Stand-in of Minecraft 1.20.1 for running bellera here: chases the mob's target and hits it in reach.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.PathfinderMob;

public class MeleeAttackGoal extends Goal {
    protected final PathfinderMob mob;
    private final double speed;
    private final boolean followUnseen;
    private int cooldown;

    public MeleeAttackGoal(PathfinderMob mob, double speed, boolean followUnseen) {
        this.mob = mob;
        this.speed = speed;
        this.followUnseen = followUnseen;
        m_7021_(EnumSet.of(Flag.MOVE, Flag.LOOK));
    }

    @Override
    public boolean m_8036_() {
        LivingEntity target = mob.m_5448_();
        // This stub also needs sight unless followUnseen is set; vanilla's canUse checks no sight
        // here, but needs a path to the target, retried at most every 20 ticks.
        return target != null && target.m_6084_() && (followUnseen || mob.m_142582_(target));
    }

    @Override
    public void m_8056_() { cooldown = 0; }

    /**
     * Vanilla's stop also clears the aggressive flag and drops a creative or spectator target.
     */
    @Override
    public void m_8041_() { mob.m_21573_().m_26573_(); }

    @Override
    public boolean m_183429_() { return true; }

    @Override
    public void m_8037_() {
        LivingEntity target = mob.m_5448_();
        if (target == null) return;
        mob.m_21563_().m_24960_(target, 30.0F, 30.0F);
        // Heads for the target's current spot every tick; vanilla recomputes its path only every
        // few ticks.
        mob.m_21573_().moveTo(target, speed);
        cooldown = Math.max(cooldown - 1, 0);
        double reach = mob.m_20205_() * 2.0F * mob.m_20205_() * 2.0F + target.m_20205_();
        if (cooldown == 0 && mob.m_20280_(target) <= reach) {
            cooldown = 20;
            mob.m_6674_(InteractionHand.MAIN_HAND);
            mob.m_7327_(target);
        }
    }
}

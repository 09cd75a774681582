// Stand-in of Minecraft 1.20.1 for running bellera here: a goal that keeps a mob's target while it stays attackable, near and seen.
package net.minecraft.world.entity.ai.goal.target;

import java.util.EnumSet;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.Goal;

public abstract class TargetGoal extends Goal {
    protected final Mob mob;
    protected final boolean mustSee;
    private int unseenTicks;

    protected TargetGoal(Mob mob, boolean mustSee) {
        this.mob = mob;
        this.mustSee = mustSee;
        m_7021_(EnumSet.of(Flag.TARGET));
    }

    protected double getFollowDistance() { return mob.m_21133_(Attributes.f_22277_); }

    /** Goes on while the target is attackable, within follow range and (if it must be seen) not unseen for 60 ticks;
     *  the target is set again each tick, so LivingChangeTargetEvent listeners judge it every time. */
    @Override
    public boolean m_8045_() { // canContinueToUse
        LivingEntity target = mob.m_5448_();
        if (target == null || !mob.m_6779_(target) || mob.m_7307_(target)) return false;
        double range = getFollowDistance();
        if (mob.m_20280_(target) > range * range) return false;
        if (mustSee) unseenTicks = mob.m_142582_(target) ? 0 : unseenTicks + 1;
        if (unseenTicks > 60) return false;
        mob.m_6710_(target);
        return mob.m_5448_() != null;
    }

    @Override
    public void m_8056_() { unseenTicks = 0; } // start

    @Override
    public void m_8041_() { mob.m_6710_(null); } // stop
}

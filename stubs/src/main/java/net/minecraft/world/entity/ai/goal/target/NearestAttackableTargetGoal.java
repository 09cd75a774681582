// Stand-in of Minecraft 1.20.1 for running bellera here: targets the nearest attackable entity of a class in follow range.
package net.minecraft.world.entity.ai.goal.target;

import java.util.Comparator;

import javax.annotation.Nullable;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.targeting.TargetingConditions;

public class NearestAttackableTargetGoal<T extends LivingEntity> extends TargetGoal {
    protected final Class<T> targetType;
    @Nullable protected LivingEntity target;

    public NearestAttackableTargetGoal(Mob mob, Class<T> targetType, boolean mustSee) {
        super(mob, mustSee);
        this.targetType = targetType;
    }

    /** The nearest one that is alive, attackable, not allied, within follow range and in sight. */
    @Override
    public boolean m_8036_() { // canUse
        double range = getFollowDistance();
        TargetingConditions conditions = TargetingConditions.m_148352_().m_26883_(range);
        target = mob.m_9236_().m_6443_(targetType, mob.m_20191_().m_82377_(range, 4.0, range), e -> conditions.m_26885_(mob, e))
                .stream().min(Comparator.comparingDouble(mob::m_20280_)).orElse(null);
        return target != null;
    }

    @Override
    public void m_8056_() { // start
        mob.m_6710_(target);
        super.m_8056_();
    }
}

// Stand-in of Minecraft 1.20.1 for running bellera here: whether one living entity may target another.
package net.minecraft.world.entity.ai.targeting;

import javax.annotation.Nullable;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;

public class TargetingConditions {
    private final boolean combat;
    private double range = -1.0;

    private TargetingConditions(boolean combat) { this.combat = combat; }

    public static TargetingConditions m_148352_() { return new TargetingConditions(true); } // forCombat

    public TargetingConditions m_26883_(double range) { this.range = range; return this; } // range

    /** Target alive, attackable and not allied; within range; seen by a mob attacker. */
    public boolean m_26885_(@Nullable LivingEntity attacker, LivingEntity target) { // test
        if (attacker == target || !target.m_6084_() || target.m_5833_()) return false;
        if (attacker == null) return true;
        if (combat && (!attacker.m_6779_(target) || attacker.m_7307_(target))) return false;
        if (range > 0.0 && attacker.m_20280_(target) > range * range) return false;
        return !(attacker instanceof Mob) || attacker.m_142582_(target);
    }
}

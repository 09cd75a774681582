// Stand-in of Minecraft 1.20.1 for running bellera here: what piglins and brutes share; goals pick their target,
// their brain holds an attack memory.
package net.minecraft.world.entity.monster.piglin;

import java.util.List;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.Brain;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

/**
 * Picks targets by goals, attacker first then nearest seen player, unlike the game's brain-driven
 * piglins; the brain registers only attack-target memory.
 */
public abstract class AbstractPiglin extends Monster {
    protected AbstractPiglin(EntityType<? extends AbstractPiglin> type, Level level) { super(type, level); }

    @Override
    protected void m_8099_() { // registerGoals
        f_21345_.m_25352_(2, new MeleeAttackGoal(this, 1.0, false));
        targetSelector.m_25352_(1, new HurtByTargetGoal(this));
        targetSelector.m_25352_(2, new NearestAttackableTargetGoal<>(this, Player.class, true));
    }

    @Override
    protected Brain<?> makeBrain() { return new Brain<>(List.of(MemoryModuleType.f_26372_)); }
}

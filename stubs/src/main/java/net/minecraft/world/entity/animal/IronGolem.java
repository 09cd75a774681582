// Stand-in of Minecraft 1.20.1 for running bellera here: the village guard that angers at attackers.
package net.minecraft.world.entity.animal;

import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.NeutralMob;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.level.Level;

public class IronGolem extends PathfinderMob implements NeutralMob {
    private int angerTime;
    @Nullable private UUID angerTarget;

    public IronGolem(EntityType<? extends IronGolem> type, Level level) { super(type, level); }

    /**
     * Only the melee goal here; vanilla's golem also registers goals for choosing targets,
     * strolling and looking around.
     */
    @Override
    protected void m_8099_() { f_21345_.m_25352_(1, new MeleeAttackGoal(this, 1.0, true)); } // registerGoals

    public static AttributeSupplier.Builder createAttributes() {
        return m_21552_().m_22268_(Attributes.f_22276_, 100.0).m_22268_(Attributes.f_22279_, 0.25)
                .m_22268_(Attributes.f_22278_, 1.0).m_22268_(Attributes.f_22281_, 15.0);
    }

    @Override public int m_6784_() { return angerTime; } // getRemainingPersistentAngerTime

    @Override @Nullable public UUID m_6120_() { return angerTarget; } // getPersistentAngerTarget

    @Override public void m_6925_(@Nullable UUID target) { angerTarget = target; } // setPersistentAngerTarget

    /** Being hurt by a living entity makes the golem angry at it for a while and targets it. */
    @Override
    public boolean m_6469_(DamageSource source, float amount) { // hurt
        boolean hurt = super.m_6469_(source, amount);
        if (hurt && source.m_7639_() instanceof LivingEntity attacker && m_6779_(attacker)) {
            angerTarget = attacker.m_20148_();
            // 400 to 799 ticks in this stub; vanilla draws the anger time from 20 to 39 seconds,
            // 400 to 780 ticks.
            angerTime = 400 + m_217043_().m_188503_(400);
            m_6710_(attacker);
        }
        return hurt;
    }

    @Override
    protected void serverAiStep() {
        super.serverAiStep();
        if (angerTime > 0 && --angerTime == 0) angerTarget = null;
    }
}

// Stand-in of Minecraft 1.20.1 for running bellera here: the tall end mob that angers at a player who stares at it.
package net.minecraft.world.entity.monster;

import java.util.Comparator;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.NeutralMob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.ai.targeting.TargetingConditions;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.EnderManAngerEvent;

public class EnderMan extends Monster implements NeutralMob {
    private int angerTime;
    @Nullable private UUID angerTarget;

    public EnderMan(EntityType<? extends EnderMan> type, Level level) { super(type, level); }

    @Override
    protected void m_8099_() { // registerGoals
        // Only these goals here; vanilla's enderman also floats, strolls, looks around, freezes
        // when stared at and moves blocks.
        f_21345_.m_25352_(2, new MeleeAttackGoal(this, 1.0, false));
        targetSelector.m_25352_(1, new LookForStaringPlayerGoal());
        targetSelector.m_25352_(2, new HurtByTargetGoal(this));
    }

    public static AttributeSupplier.Builder createAttributes() {
        return createMonsterAttributes().m_22268_(Attributes.f_22276_, 40.0).m_22268_(Attributes.f_22279_, 0.3)
                .m_22268_(Attributes.f_22281_, 7.0).m_22268_(Attributes.f_22277_, 64.0);
    }

    @Override public int m_6784_() { return angerTime; } // getRemainingPersistentAngerTime

    @Override @Nullable public UUID m_6120_() { return angerTarget; } // getPersistentAngerTarget

    @Override public void m_6925_(@Nullable UUID target) { angerTarget = target; } // setPersistentAngerTarget

    /** The player's view points at this enderman's eyes (closer is stricter) and sees them, and no EnderManAngerEvent listener cancels. */
    boolean isLookingAtMe(Player player) {
        // No carved-pumpkin check in this stub; vanilla never angers at a player wearing one on
        // the head, so here only an EnderManAngerEvent listener can spare that player.
        Vec3 toEyes = m_146892_().m_82546_(player.m_146892_());
        double distance = toEyes.m_82553_();
        return player.m_20154_().m_82541_().m_82526_(toEyes.m_82541_()) > 1.0 - 0.025 / distance && player.m_142582_(this)
                && !MinecraftForge.EVENT_BUS.post(new EnderManAngerEvent(this, player));
    }

    @Override
    protected void serverAiStep() {
        // No water damage or daylight teleporting here, unlike vanilla's enderman.
        super.serverAiStep();
        if (angerTime > 0 && --angerTime == 0) angerTarget = null;
    }

    /** Angers the enderman at the nearest player in follow range who stares at it, and targets that player. */
    private class LookForStaringPlayerGoal extends NearestAttackableTargetGoal<Player> {
        LookForStaringPlayerGoal() { super(EnderMan.this, Player.class, false); }

        @Override
        public boolean m_8036_() { // canUse
            TargetingConditions conditions = TargetingConditions.m_148352_().m_26883_(getFollowDistance());
            target = m_9236_().m_6907_().stream().filter(p -> conditions.m_26885_(EnderMan.this, p) && isLookingAtMe(p))
                    .min(Comparator.comparingDouble(EnderMan.this::m_20280_)).orElse(null);
            return target != null;
        }

        @Override
        public void m_8056_() { // start
            super.m_8056_();
            // Targets at once; vanilla waits a few ticks while the stare holds, then teleports
            // near or away from the player.
            if (m_5448_() != target) return;
            angerTarget = target.m_20148_();
            // 400 to 799 ticks here; vanilla uses 20 to 39 seconds, 400 to 780 ticks.
            angerTime = 400 + m_217043_().m_188503_(400);
        }
    }
}

// Stand-in of Minecraft 1.20.1 for running bellera here: the tall end mob that angers at a player who stares at it.
package net.minecraft.world.entity.monster;

import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.NeutralMob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;

public class EnderMan extends Monster implements NeutralMob {
    private int angerTime;
    @Nullable private UUID angerTarget;

    public EnderMan(EntityType<? extends EnderMan> type, Level level) { super(type, level); }

    public static AttributeSupplier.Builder createAttributes() {
        return createMonsterAttributes().m_22268_(Attributes.f_22276_, 40.0).m_22268_(Attributes.f_22279_, 0.3)
                .m_22268_(Attributes.f_22281_, 7.0).m_22268_(Attributes.f_22277_, 64.0);
    }

    @Override public int m_6784_() { return angerTime; } // getRemainingPersistentAngerTime

    @Override @Nullable public UUID m_6120_() { return angerTarget; } // getPersistentAngerTarget

    @Override public void m_6925_(@Nullable UUID target) { angerTarget = target; } // setPersistentAngerTarget
}

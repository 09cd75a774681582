// Stand-in of Minecraft 1.20.1 for running bellera here: a mob that gets angry at whoever hurts it.
package net.minecraft.world.entity;

import java.util.UUID;

import javax.annotation.Nullable;

public interface NeutralMob {
    int m_6784_(); // getRemainingPersistentAngerTime

    @Nullable UUID m_6120_(); // getPersistentAngerTarget

    void m_6925_(@Nullable UUID target); // setPersistentAngerTarget

    default boolean m_21674_(LivingEntity entity) { // isAngryAt
        return m_6784_() > 0 && entity.m_20148_().equals(m_6120_());
    }
}

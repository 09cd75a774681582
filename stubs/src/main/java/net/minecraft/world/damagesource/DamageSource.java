// Stand-in of Minecraft 1.20.1 for running bellera here: one hit's damage type and who dealt it.
package net.minecraft.world.damagesource;

import javax.annotation.Nullable;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public class DamageSource {
    private final Holder<DamageType> type;
    @Nullable private final Entity directEntity;
    @Nullable private final Entity causingEntity;

    public DamageSource(Holder<DamageType> type, @Nullable Entity directEntity, @Nullable Entity causingEntity) {
        this.type = type;
        this.directEntity = directEntity;
        this.causingEntity = causingEntity;
    }

    public DamageSource(Holder<DamageType> type, @Nullable Entity entity) { this(type, entity, entity); }

    public DamageSource(Holder<DamageType> type) { this(type, null, null); }

    public DamageType type() { return type.m_203334_(); }

    public boolean m_276093_(ResourceKey<DamageType> key) { return type.m_203565_(key); } // is

    @Nullable public Entity m_7639_() { return causingEntity; } // getEntity

    @Nullable public Entity m_7640_() { return directEntity; } // getDirectEntity

    /**
     * The game also allows a fixed position for a source; here the position comes only from the
     * direct entity, else null.
     */
    @Nullable public Vec3 m_7270_() { return directEntity != null ? directEntity.m_20182_() : null; } // getSourcePosition

    @Override
    public String toString() { return "DamageSource (" + type().msgId() + ")"; }
}

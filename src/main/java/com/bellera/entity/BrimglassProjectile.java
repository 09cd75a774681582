/*
 * Brimglass variant of StormglassProjectile: it reports the BRIMGLASS item and the brim area's
 * lifetime, and on landing creates a BrimAreaEntity carrying the owner, cast id and echo flag.
 */
package com.bellera.entity;

import com.bellera.ability.RecursiveAbility;
import com.bellera.registry.ModEntities;
import com.bellera.registry.ModItems;

import java.util.UUID;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public final class BrimglassProjectile extends StormglassProjectile {
    public BrimglassProjectile(EntityType<? extends BrimglassProjectile> type, Level level) {
        super(type, level);
    }

    @Override
    protected Item m_7881_() {
        return ModItems.BRIMGLASS.get();
    }

    @Override
    protected int areaDuration() {
        // 320 ticks, matching the area's spread and active phases.
        return BrimAreaEntity.TOTAL_TICKS;
    }

    @Override
    protected boolean createArea(ServerLevel level, UUID owner, UUID cast, Vec3 landing) {
        BrimAreaEntity area = new BrimAreaEntity(ModEntities.BRIM_AREA.get(), level);
        // begin runs before the area is added, so its start stamp exists before its first tick.
        area.begin(owner, cast, landing);
        // The echo flag passes from projectile to area to fireballs, so all three skip the
        // PowerState check together.
        area.getPersistentData().m_128379_(RecursiveAbility.ECHO_PROJECTILE,
                RecursiveAbility.echoProjectile(this));
        // Returns whether the level accepted the new entity.
        return level.m_7967_(area);
    }
}

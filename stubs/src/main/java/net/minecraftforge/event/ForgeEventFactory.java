// Stand-in of Forge for running bellera here: helpers that build and post Forge events for the game.
package net.minecraftforge.event;

import javax.annotation.Nullable;

import net.minecraft.core.Direction;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.HitResult;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.util.BlockSnapshot;
import net.minecraftforge.event.entity.EntityMobGriefingEvent;
import net.minecraftforge.event.entity.ProjectileImpactEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.eventbus.api.Event;

public class ForgeEventFactory {
    /** Posts EntityPlaceEvent for a block already set; true when a listener cancelled the placement. */
    public static boolean onBlockPlace(@Nullable Entity entity, BlockSnapshot blockSnapshot, Direction direction) {
        Direction opposite = Direction.values()[direction.ordinal() ^ 1]; // DOWN/UP, NORTH/SOUTH, WEST/EAST pairs
        BlockState placedAgainst = blockSnapshot.getLevel().m_8055_(blockSnapshot.getPos().m_121945_(opposite));
        return MinecraftForge.EVENT_BUS.post(new BlockEvent.EntityPlaceEvent(blockSnapshot, placedAgainst, entity));
    }

    /** Posts ProjectileImpactEvent and returns its result; null when there is no hit. */
    @Nullable
    public static ProjectileImpactEvent.ImpactResult onProjectileImpactResultNullable(Projectile projectile, @Nullable HitResult ray) {
        if (ray == null) return null;
        ProjectileImpactEvent event = new ProjectileImpactEvent(projectile, ray);
        MinecraftForge.EVENT_BUS.post(event);
        return event.getImpactResult();
    }

    /** Whether the entity may grief: EntityMobGriefingEvent's ALLOW or DENY decides, else the mobGriefing game rule (on, as by default). */
    public static boolean getMobGriefingEvent(Level level, @Nullable Entity entity) {
        if (entity == null) return true;
        EntityMobGriefingEvent event = new EntityMobGriefingEvent(entity);
        MinecraftForge.EVENT_BUS.post(event);
        return event.getResult() != Event.Result.DENY;
    }
}

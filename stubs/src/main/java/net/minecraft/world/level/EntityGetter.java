// Stand-in of Minecraft 1.20.1 for running bellera here: entity queries of a level.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;
import javax.annotation.Nullable;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Implementers supply the filtered entity searches and the player list; the defaults leave
 * spectators out and pick the player nearest a point within range.
 */
public interface EntityGetter {
    List<Entity> m_6249_(@Nullable Entity except, AABB box, Predicate<? super Entity> filter); // getEntities

    <T extends Entity> List<T> m_6443_(Class<T> type, AABB box, Predicate<? super T> filter); // getEntitiesOfClass

    List<? extends Player> m_6907_(); // players

    default List<Entity> m_45933_(@Nullable Entity except, AABB box) { // getEntities
        return m_6249_(except, box, e -> !e.m_5833_());
    }

    default <T extends Entity> List<T> m_45976_(Class<T> type, AABB box) { // getEntitiesOfClass
        return m_6443_(type, box, e -> !e.m_5833_());
    }

    @Nullable
    default Player m_5788_(double x, double y, double z, double range, @Nullable Predicate<Entity> filter) { // getNearestPlayer
        Player best = null;
        double bestDist = -1;
        for (Player p : new ArrayList<>(m_6907_())) {
            if (filter != null && !filter.test(p)) continue;
            double d = p.m_20238_(new Vec3(x, y, z));
            if ((range < 0 || d < range * range) && (bestDist < 0 || d < bestDist)) {
                bestDist = d;
                best = p;
            }
        }
        return best;
    }
}

// Stand-in of Minecraft 1.20.1 for running bellera here: a ray cast through the blocks of a level.
package net.minecraft.world.level;

import java.util.Optional;
import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;

public class ClipContext {
    public enum Block { COLLIDER, OUTLINE, VISUAL }

    public enum Fluid { NONE, SOURCE_ONLY, ANY }

    private final Vec3 from;
    private final Vec3 to;
    private final Block block;
    /**
     * Never read here, nor is the entity: fluids are never hit, while vanilla clips fluid shapes
     * by this mode and picks block shapes by the entity's collision context.
     */
    private final Fluid fluid;
    @Nullable
    private final Entity entity;

    public ClipContext(Vec3 from, Vec3 to, Block block, Fluid fluid, @Nullable Entity entity) {
        this.from = from;
        this.to = to;
        this.block = block;
        this.fluid = fluid;
        this.entity = entity;
    }

    /** Walks the block cells the segment crosses, in order, and returns the first shape it enters. */
    BlockHitResult clip(BlockGetter level) {
        double dx = to.f_82479_ - from.f_82479_, dy = to.f_82480_ - from.f_82480_, dz = to.f_82481_ - from.f_82481_;
        int x = Mth.m_14107_(from.f_82479_), y = Mth.m_14107_(from.f_82480_), z = Mth.m_14107_(from.f_82481_);
        int sx = (int) Math.signum(dx), sy = (int) Math.signum(dy), sz = (int) Math.signum(dz);
        double tdx = dx == 0 ? Double.MAX_VALUE : Math.abs(1 / dx);
        double tdy = dy == 0 ? Double.MAX_VALUE : Math.abs(1 / dy);
        double tdz = dz == 0 ? Double.MAX_VALUE : Math.abs(1 / dz);
        double tx = dx > 0 ? (x + 1 - from.f_82479_) * tdx : dx < 0 ? (from.f_82479_ - x) * tdx : Double.MAX_VALUE;
        double ty = dy > 0 ? (y + 1 - from.f_82480_) * tdy : dy < 0 ? (from.f_82480_ - y) * tdy : Double.MAX_VALUE;
        double tz = dz > 0 ? (z + 1 - from.f_82481_) * tdz : dz < 0 ? (from.f_82481_ - z) * tdz : Double.MAX_VALUE;
        // After 100000 cells the walk gives up and reports a miss; vanilla has no such cap.
        for (int guard = 0; guard < 100000; guard++) {
            BlockHitResult hit = hitIn(level, new BlockPos(x, y, z));
            if (hit != null) return hit;
            if (tx > 1 && ty > 1 && tz > 1) break;
            if (tx <= ty && tx <= tz) { x += sx; tx += tdx; }
            else if (ty <= tz) { y += sy; ty += tdy; }
            else { z += sz; tz += tdz; }
        }
        return BlockHitResult.m_82426_(to, nearest(from.f_82479_ - to.f_82479_, from.f_82480_ - to.f_82480_, from.f_82481_ - to.f_82481_), BlockPos.m_274446_(to));
    }

    @Nullable
    private BlockHitResult hitIn(BlockGetter level, BlockPos pos) {
        BlockState state = level.m_8055_(pos);
        if (state.m_60795_()) return null;
        // OUTLINE and VISUAL both use the outline shape here; vanilla uses the visual shape for
        // VISUAL.
        VoxelShape shape = block == Block.COLLIDER ? state.m_60812_(level, pos) : state.m_60808_(level, pos);
        if (shape.m_83281_()) return null;
        BlockHitResult best = null;
        double bestDist = Double.MAX_VALUE;
        for (AABB local : shape.m_83299_()) {
            AABB box = local.m_82386_(pos.m_123341_(), pos.m_123342_(), pos.m_123343_());
            Optional<Vec3> hit = box.m_82371_(from, to);
            if (hit.isEmpty()) continue;
            double d = hit.get().m_82557_(from);
            if (d < bestDist) {
                bestDist = d;
                // Never marked inside, unlike vanilla, which flags a ray that starts within a
                // shape.
                best = new BlockHitResult(hit.get(), face(box, hit.get()), pos, false);
            }
        }
        return best;
    }

    private static Direction face(AABB b, Vec3 p) {
        double e = 1.0E-6;
        if (Math.abs(p.f_82479_ - b.f_82288_) < e) return Direction.WEST;
        if (Math.abs(p.f_82479_ - b.f_82291_) < e) return Direction.EAST;
        if (Math.abs(p.f_82480_ - b.f_82289_) < e) return Direction.DOWN;
        if (Math.abs(p.f_82480_ - b.f_82292_) < e) return Direction.UP;
        if (Math.abs(p.f_82481_ - b.f_82290_) < e) return Direction.NORTH;
        return Direction.SOUTH;
    }

    private static Direction nearest(double x, double y, double z) {
        double ax = Math.abs(x), ay = Math.abs(y), az = Math.abs(z);
        if (ax >= ay && ax >= az) return x > 0 ? Direction.EAST : Direction.WEST;
        if (ay >= az) return y > 0 ? Direction.UP : Direction.DOWN;
        return z > 0 ? Direction.SOUTH : Direction.NORTH;
    }
}

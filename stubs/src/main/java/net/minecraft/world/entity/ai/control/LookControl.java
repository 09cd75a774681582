// Stand-in of Minecraft 1.20.1 for running bellera here: turns a mob's head toward a spot.
package net.minecraft.world.entity.ai.control;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;

public class LookControl {
    protected final Mob mob;
    private boolean looking;
    private double wantedX, wantedY, wantedZ;

    public LookControl(Mob mob) { this.mob = mob; }

    /**
     * Ignores yawSpeed and pitchSpeed here; vanilla turns the head by at most that many degrees
     * per tick.
     */
    public void m_24960_(Entity entity, float yawSpeed, float pitchSpeed) { setLookAt(entity.m_20185_(), entity.m_20188_(), entity.m_20189_()); } // setLookAt

    public void setLookAt(double x, double y, double z) {
        wantedX = x;
        wantedY = y;
        wantedZ = z;
        looking = true;
    }

    public void tick() {
        if (!looking) return;
        looking = false;
        double dx = wantedX - mob.m_20185_(), dy = wantedY - mob.m_20188_(), dz = wantedZ - mob.m_20189_();
        // Snaps the head straight to the spot in one tick; vanilla turns it gradually and, when
        // not looking, eases the head back toward the body.
        mob.f_20885_ = (float) (Math.toDegrees(Math.atan2(dz, dx)) - 90.0);
        mob.setXRot((float) -Math.toDegrees(Math.atan2(dy, Math.sqrt(dx * dx + dz * dz))));
    }
}

// Stand-in of Minecraft 1.20.1 for running bellera here: steers a mob toward its wanted position.
package net.minecraft.world.entity.ai.control;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;

public class MoveControl {
    public enum Operation { WAIT, MOVE_TO, STRAFE, JUMPING }

    protected final Mob mob;
    protected double f_24975_; // wantedX
    protected double f_24976_; // wantedY
    protected double f_24977_; // wantedZ
    protected double f_24978_; // speedModifier
    protected Operation f_24981_ = Operation.WAIT; // operation

    public MoveControl(Mob mob) { this.mob = mob; }

    public void m_6849_(double x, double y, double z, double speed) { // setWantedPosition
        f_24975_ = x;
        f_24976_ = y;
        f_24977_ = z;
        f_24978_ = speed;
        if (f_24981_ != Operation.JUMPING) f_24981_ = Operation.MOVE_TO;
    }

    /** Turns toward the wanted spot and sets the horizontal motion to the mob's speed there. */
    public void m_8126_() { // tick
        if (f_24981_ != Operation.MOVE_TO) return;
        f_24981_ = Operation.WAIT;
        double dx = f_24975_ - mob.m_20185_(), dz = f_24977_ - mob.m_20189_();
        double distance = Math.sqrt(dx * dx + dz * dz);
        if (distance < 5.0E-4) return;
        mob.m_146922_((float) (Math.toDegrees(Math.atan2(dz, dx)) - 90.0));
        mob.f_20883_ = mob.m_146908_();
        double speed = Math.min(distance, f_24978_ * mob.m_21133_(Attributes.f_22279_));
        mob.m_20334_(dx / distance * speed, mob.m_20184_().f_82480_, dz / distance * speed);
    }
}

// Stand-in of Forge for running bellera here: a living entity is about to be knocked back; strength and ratios replaceable.
package net.minecraftforge.event.entity.living;

import net.minecraft.world.entity.LivingEntity;

public class LivingKnockBackEvent extends LivingEvent {
    private float strength;
    private double ratioX;
    private double ratioZ;

    public LivingKnockBackEvent(LivingEntity target, float strength, double ratioX, double ratioZ) {
        super(target);
        this.strength = strength;
        this.ratioX = ratioX;
        this.ratioZ = ratioZ;
    }

    @Override public boolean isCancelable() { return true; }

    public float getStrength() { return strength; }

    public double getRatioX() { return ratioX; }

    public double getRatioZ() { return ratioZ; }

    public void setStrength(float strength) { this.strength = strength; }

    public void setRatioX(double ratioX) { this.ratioX = ratioX; }

    public void setRatioZ(double ratioZ) { this.ratioZ = ratioZ; }
}

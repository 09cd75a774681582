// Stand-in of Minecraft 1.20.1 for running bellera here: the movement input of the local player.
package net.minecraft.client.player;

public class Input {
    public float f_108566_; // leftImpulse
    public float f_108567_; // forwardImpulse
    public boolean f_108568_; // up
    public boolean f_108569_; // down
    public boolean f_108570_; // left
    public boolean f_108571_; // right
    public boolean f_108572_; // jumping
    public boolean f_108573_; // shiftKeyDown

    public void m_214106_(boolean slowDown, float slowFactor) {} // tick
}

// Stand-in of Minecraft 1.20.1 for running bellera here: tells a client an entity's new motion.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public class ClientboundSetEntityMotionPacket implements Packet<ClientGamePacketListener> {
    public final Entity entity;
    public final Vec3 motion;

    public ClientboundSetEntityMotionPacket(Entity entity) { this.entity = entity; this.motion = entity.m_20184_(); }
}

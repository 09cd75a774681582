// Stand-in of Minecraft 1.20.1 for running bellera here: the client's own player, mirrored from its server player.
package net.minecraft.client.player;

import net.minecraft.client.Minecraft;
import net.minecraft.network.protocol.game.ServerboundClientCommandPacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.player.PlayerModelPart;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.MovementInputUpdateEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.network.simple.SimpleChannel;

public class LocalPlayer extends Player {
    public Input f_108618_; // input
    private ServerPlayer server;
    private Vec3 synced;

    /** Joins the client's level as the given server player: same profile (so same UUID), place and look. */
    public LocalPlayer(Minecraft minecraft, ServerPlayer server) {
        super(minecraft.f_91073_, server.m_20183_(), server.m_146908_(), server.m_36316_());
        this.server = server;
        this.f_108618_ = new KeyboardInput(minecraft.f_91066_);
        m_7678_(server.m_20185_(), server.m_20186_(), server.m_20189_(), server.m_146908_(), server.m_146909_());
        pullFromServer();
    }

    /** The server-side player this one mirrors (a respawned player replaces the old one). */
    public ServerPlayer serverPlayer() { return server; }

    /** The death screen's respawn button: asks the server to bring this player back, then takes the server's answer. */
    public void respawn() {
        server.f_8906_.handleClientCommand(new ServerboundClientCommandPacket(ServerboundClientCommandPacket.Action.PERFORM_RESPAWN));
        pullFromServer();
    }

    @Override public boolean m_5833_() { return server.m_5833_(); } // isSpectator (game mode comes from the server)

    @Override public boolean m_7500_() { return server.m_7500_(); } // isCreative

    /**
     * What the server sends each tick: a teleport (with its look) or server move, knockback motion, health,
     * effects and worn/held items.
     */
    public void pullFromServer() {
        if (server.m_213877_())
            for (ServerPlayer player : server.f_8924_.m_6846_().m_11314_())
                if (player.m_20148_().equals(m_20148_())) SimpleChannel.clientPlayer = server = player;
        if (synced == null || server.m_20182_().m_82557_(synced) > 1.0E-12) {
            m_6034_(server.m_20185_(), server.m_20186_(), server.m_20189_());
            synced = server.m_20182_();
        }
        if (server.f_8906_.awaitingTeleport) {
            m_146922_(server.m_146908_());
            setXRot(server.m_146909_());
            server.f_8906_.awaitingTeleport = false;
        }
        if (server.f_19864_) {
            m_20256_(server.m_20184_());
            server.f_19864_ = false;
        }
        m_21153_(server.m_21223_());
        m_21221_().clear();
        m_21221_().putAll(server.m_21221_());
        for (EquipmentSlot slot : EquipmentSlot.values()) m_8061_(slot, server.m_6844_(slot).m_41777_());
        int parts = 0;
        for (PlayerModelPart part : PlayerModelPart.values()) if (server.m_36170_(part)) parts |= part.m_36445_();
        setModelParts(parts);
    }

    /**
     * One client tick of movement: the swing goes on, read the keys, let listeners change the input
     * (MovementInputUpdateEvent), then walk, jump, fall and slow down.
     */
    public void clientTick() {
        m_146867_();
        m_21203_();
        f_108618_.m_214106_(f_108618_.f_108573_, 0.3F);
        MinecraftForge.EVENT_BUS.post(new MovementInputUpdateEvent(this, f_108618_));
        setShiftKeyDown(f_108618_.f_108573_);
        Vec3 motion = m_20184_();
        if (f_108618_.f_108572_ && onGround) motion = new Vec3(motion.f_82479_, 0.42D, motion.f_82481_);
        double forward = f_108618_.f_108567_ * 0.98D, strafe = f_108618_.f_108566_ * 0.98D;
        double length = Math.sqrt(forward * forward + strafe * strafe);
        if (length > 1.0D) {
            forward /= length;
            strafe /= length;
        }
        double speed = onGround ? 0.1D : 0.02D, yaw = Math.toRadians(m_146908_());
        motion = motion.m_82520_((strafe * Math.cos(yaw) - forward * Math.sin(yaw)) * speed, 0.0D,
                (forward * Math.cos(yaw) + strafe * Math.sin(yaw)) * speed);
        boolean climbing = m_6147_(); // held by a climbable block: slow sliding, none when sneaking, up with jump or forward
        if (climbing) motion = new Vec3(Math.max(-0.15D, Math.min(motion.f_82479_, 0.15D)), Math.max(motion.f_82480_, m_6144_() ? 0.0D : -0.15D),
                Math.max(-0.15D, Math.min(motion.f_82481_, 0.15D)));
        m_20256_(motion);
        m_6478_(MoverType.SELF, motion);
        motion = m_20184_();
        if (climbing && (f_108618_.f_108572_ || f_108618_.f_108567_ > 0.0F)) motion = new Vec3(motion.f_82479_, 0.2D, motion.f_82481_);
        double friction = onGround ? 0.546D : 0.91D;
        m_20334_(motion.f_82479_ * friction, isNoGravity() ? motion.f_82480_ * 0.98D : (motion.f_82480_ - 0.08D) * 0.98D,
                motion.f_82481_ * friction);
    }

    /** What the client sends: where it moved to, where it looks and whether it sneaks. */
    public void pushToServer() {
        double dy = synced == null ? 0.0 : m_20186_() - synced.f_82480_;
        if (synced == null || m_20182_().m_82557_(synced) > 1.0E-12) {
            server.m_6034_(m_20185_(), m_20186_(), m_20189_());
            synced = m_20182_();
        }
        server.doCheckFallDamage(dy, onGround);
        server.m_146922_(m_146908_());
        server.setXRot(m_146909_());
        server.setShiftKeyDown(m_6144_());
    }
}

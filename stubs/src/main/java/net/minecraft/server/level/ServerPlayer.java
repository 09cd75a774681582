// Stand-in of Minecraft 1.20.1 for running bellera here: a player on the server.
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.entity.player.Abilities;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityTravelToDimensionEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;

public class ServerPlayer extends Player {
    public final MinecraftServer f_8924_; // server
    public ServerGamePacketListenerImpl f_8906_; // connection
    public final ServerPlayerGameMode f_8941_ = new ServerPlayerGameMode(this); // gameMode
    private GameType gameMode = GameType.SURVIVAL;
    private boolean clientMoves;

    /** A player in the level (not yet logged in); it gets its own connection. Log in with server.getPlayerList().placeNewPlayer(player). */
    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile profile) {
        super(level, BlockPos.f_121853_, 0, profile);
        this.f_8924_ = server;
        new ServerGamePacketListenerImpl(server, this);
    }

    /** What a respawned player takes from the one it replaces: the game mode; all the rest (items, level, food, health) only with keepEverything. */
    public void restoreFrom(ServerPlayer that, boolean keepEverything) {
        m_143403_(that.gameMode);
        if (!keepEverything) return;
        CompoundTag saved = new CompoundTag();
        that.m_7380_(saved);
        m_7378_(saved);
        m_21153_(that.m_21223_());
    }

    public ServerLevel m_284548_() { // serverLevel
        return (ServerLevel) m_9236_();
    }

    public GameType gameMode() {
        return gameMode;
    }

    public boolean m_143403_(GameType mode) { // setGameMode
        if (mode == gameMode) return false;
        gameMode = mode;
        Abilities a = m_150110_();
        a.instabuild = mode == GameType.CREATIVE;
        a.invulnerable = a.f_35936_ = mode == GameType.CREATIVE || mode == GameType.SPECTATOR;
        a.f_35935_ = mode == GameType.SPECTATOR || a.f_35935_ && a.f_35936_;
        a.mayBuild = mode == GameType.SURVIVAL || mode == GameType.CREATIVE;
        return true;
    }

    @Override
    public boolean m_5833_() { // isSpectator
        return gameMode == GameType.SPECTATOR;
    }

    @Override
    public boolean m_7500_() { // isCreative
        return gameMode == GameType.CREATIVE;
    }

    /** A move the client sent: the server adds up its fall and lands it on the block below. */
    public void doCheckFallDamage(double dy, boolean onGround) {
        clientMoves = true;
        checkFallDamage(dy, onGround);
    }

    /** A player whose client sends its moves is moved there only; the server does not move it again. */
    @Override
    protected void travel() {
        if (!clientMoves) super.travel();
    }

    /**
     * Teleports within the level, or moves this same player object to another level: EntityTravelToDimensionEvent
     * (cancel stops it), leaves the old level, joins the new one, then PlayerChangedDimensionEvent.
     */
    public void m_8999_(ServerLevel level, double x, double y, double z, float yaw, float pitch) { // teleportTo
        ServerLevel from = m_284548_();
        if (level == from) {
            f_8906_.m_9774_(x, y, z, yaw, pitch);
            return;
        }
        if (MinecraftForge.EVENT_BUS.post(new EntityTravelToDimensionEvent(this, level.m_46472_()))) return;
        m_8127_();
        from.removeEntity(this);
        m_284535_(level);
        f_8906_.m_9774_(x, y, z, yaw, pitch);
        level.m_143334_(this);
        ResourceKey<Level> fromKey = from.m_46472_();
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerChangedDimensionEvent(this, fromKey, level.m_46472_()));
    }
}

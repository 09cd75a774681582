// Stand-in of Minecraft 1.20.1 for running bellera here: the list of logged-in players.
package net.minecraft.server.players;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import javax.annotation.Nullable;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;

public class PlayerList {
    private final MinecraftServer server;
    private final List<ServerPlayer> players = new ArrayList<>();

    public PlayerList(MinecraftServer server) {
        this.server = server;
    }

    public List<ServerPlayer> m_11314_() { // getPlayers
        return players;
    }

    @Nullable
    public ServerPlayer m_11259_(UUID uuid) { // getPlayer
        for (ServerPlayer p : players) if (p.m_20148_().equals(uuid)) return p;
        return null;
    }

    /** Logs the player in: joins the list and its level, then fires PlayerLoggedInEvent. */
    public void m_11261_(ServerPlayer player) { // placeNewPlayer
        players.add(player);
        ServerLevel level = player.m_284548_();
        level.m_7967_(player);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
    }

    /** Logs the player out: fires PlayerLoggedOutEvent, then it leaves its level and the list. */
    public void m_11286_(ServerPlayer player) { // remove
        if (!players.contains(player)) return;
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
        player.m_284548_().removeEntity(player);
        players.remove(player);
    }

    /**
     * Brings a player back as a new ServerPlayer with the same profile: the old one leaves its level and the list, the
     * new one takes its connection and what restoreFrom keeps, PlayerEvent.Clone (new, old) fires, the new one joins the
     * overworld at the spawn where players log in, then PlayerRespawnEvent.
     */
    public ServerPlayer respawn(ServerPlayer old, boolean keepEverything) {
        players.remove(old);
        old.m_142687_(Entity.RemovalReason.DISCARDED);
        ServerLevel level = server.m_129783_();
        ServerPlayer player = new ServerPlayer(server, level, old.m_36316_());
        player.f_8906_ = old.f_8906_;
        player.f_8906_.f_9743_ = player;
        player.restoreFrom(old, keepEverything);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.Clone(player, old, !keepEverything));
        player.m_6034_(0.5, 64, 0.5);
        level.m_7967_(player);
        players.add(player);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerRespawnEvent(player, keepEverything));
        return player;
    }

    public void removeAll() {
        for (ServerPlayer p : new ArrayList<>(players)) m_11286_(p);
    }
}

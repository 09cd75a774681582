// Stand-in of Minecraft 1.20.1 for running bellera here: the list of logged-in players.
package net.minecraft.server.players;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import javax.annotation.Nullable;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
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

    public void removeAll() {
        for (ServerPlayer p : new ArrayList<>(players)) m_11286_(p);
    }
}

// Stand-in of Minecraft 1.20.1 for running bellera here: the client's connection, holding the tab list.
package net.minecraft.client.multiplayer;

import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.world.entity.player.Player;

public class ClientPacketListener {
    private final Map<UUID, PlayerInfo> playerInfo = new LinkedHashMap<>();

    @Nullable
    public PlayerInfo m_104949_(UUID id) { return playerInfo.get(id); } // getPlayerInfo

    /** Brings the tab list in line with the server's players: new ones added, gone ones removed. */
    public void updatePlayers(Collection<? extends Player> players) {
        Set<UUID> online = new HashSet<>();
        for (Player player : players) {
            online.add(player.m_20148_());
            playerInfo.computeIfAbsent(player.m_20148_(), id -> new PlayerInfo(player.m_36316_()));
        }
        playerInfo.keySet().retainAll(online);
    }
}

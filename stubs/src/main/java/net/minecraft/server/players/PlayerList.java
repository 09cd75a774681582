// Stand-in of Minecraft 1.20.1 for running bellera here: the list of logged-in players.
package net.minecraft.server.players;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import javax.annotation.Nullable;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;

public class PlayerList {
    private final MinecraftServer server;
    private final List<ServerPlayer> players = new ArrayList<>();
    /** What each player was at its last logout from this server: its save data and, as "Dimension", its level. */
    private final Map<UUID, CompoundTag> playerData = new HashMap<>();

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

    /** A player about to log in takes back what it was at its last logout, in its level then; a new one stays as it is. */
    public void load(ServerPlayer player) {
        CompoundTag data = playerData.get(player.m_20148_());
        if (data == null) return;
        player.m_20258_(data);
        player.m_284535_(server.m_129880_(ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation(data.m_128461_("Dimension")))));
    }

    /** Logs the player out: fires PlayerLoggedOutEvent, keeps its data for its next login, then it leaves its level and the list. */
    public void m_11286_(ServerPlayer player) { // remove
        if (!players.contains(player)) return;
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
        CompoundTag data = player.m_20240_(new CompoundTag());
        data.m_128359_("Dimension", player.m_9236_().m_46472_().m_135782_().toString());
        playerData.put(player.m_20148_(), data);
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

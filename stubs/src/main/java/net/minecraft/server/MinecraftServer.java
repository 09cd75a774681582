// Stand-in of Minecraft 1.20.1 for running bellera here: the server: its levels, players, saved data and the tick loop.
package net.minecraft.server;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Queue;
import javax.annotation.Nullable;
import net.minecraft.core.RegistryAccess;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.DimensionDataStorage;
import net.minecraft.world.level.storage.loot.LootDataManager;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.network.NetworkEvent;

public class MinecraftServer {
    private final RegistryAccess registries;
    private final Map<String, CompoundTag> saveDirectory;
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final Map<ResourceKey<Level>, DimensionDataStorage> storages = new LinkedHashMap<>();
    private final PlayerList playerList = new PlayerList(this);
    private final LootDataManager lootData = new LootDataManager();
    private final RecipeManager recipes = new RecipeManager();
    private final Queue<Runnable> tasks = new ArrayDeque<>();
    private boolean running = true;
    private int tickCount;

    /**
     * A running server. saveDirectory holds the saved data ("dimension-id/name" -> saved compound); pass the same
     * map to a later server to read back what this one saved. Add levels with new ServerLevel(server, key).
     */
    public MinecraftServer(RegistryAccess registries, Map<String, CompoundTag> saveDirectory) {
        this.registries = registries;
        this.saveDirectory = saveDirectory;
    }

    /** Adds a level; its game time continues from the saved world's (level.dat). */
    public void addLevel(ServerLevel level) {
        levels.put(level.m_46472_(), level);
        CompoundTag world = saveDirectory.get("level.dat");
        if (world != null) level.setGameTime(world.m_128454_("Time"));
    }

    public RegistryAccess m_206579_() { // registryAccess
        return registries;
    }

    public ServerLevel m_129783_() { // overworld
        return levels.get(Level.f_46428_);
    }

    @Nullable
    public ServerLevel m_129880_(ResourceKey<Level> key) { // getLevel
        return levels.get(key);
    }

    public Iterable<ServerLevel> m_129785_() { // getAllLevels
        return new ArrayList<>(levels.values());
    }

    public PlayerList m_6846_() { // getPlayerList
        return playerList;
    }

    public LootDataManager m_278653_() { // getLootData
        return lootData;
    }

    public RecipeManager m_129894_() { // getRecipeManager
        return recipes;
    }

    public boolean m_130010_() { // isRunning
        return running;
    }

    public DimensionDataStorage dataStorage(ResourceKey<Level> dimension) {
        return storages.computeIfAbsent(dimension, k -> new DimensionDataStorage(saveDirectory, k.m_135782_() + "/"));
    }

    /** Queues work for the server thread; it runs at the start of the next tick. */
    public void execute(Runnable task) {
        synchronized (tasks) {
            tasks.add(task);
        }
    }

    public void runPendingTasks() {
        while (true) {
            Runnable task;
            synchronized (tasks) {
                task = tasks.poll();
            }
            if (task == null) return;
            task.run();
        }
    }

    /** One server tick: queued work (and network work), ServerTickEvent START, every level, every player (PlayerTickEvent START/END around tick()), ServerTickEvent END. */
    public void tickServer() {
        runPendingTasks();
        NetworkEvent.runServerWork();
        tickCount++;
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.START, this));
        for (ServerLevel level : m_129785_()) level.tick();
        for (ServerPlayer player : new ArrayList<>(playerList.m_11314_())) {
            if (player.m_213877_()) continue;
            MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.START, player));
            ServerLevel.tickEntity(player);
            MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.END, player));
        }
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.END, this));
    }

    /** Writes every dirty saved data and the world's game time into the save directory. */
    public void saveAll() {
        for (DimensionDataStorage storage : storages.values()) storage.m_78151_();
        CompoundTag world = new CompoundTag();
        if (m_129783_() != null) world.m_128356_("Time", m_129783_().m_46467_());
        saveDirectory.put("level.dat", world);
    }

    /** Stops the server: logs players out, saves saved data. Fires no server lifecycle event (the launcher does). */
    public void stop() {
        if (!running) return;
        runPendingTasks();
        NetworkEvent.runServerWork();
        playerList.removeAll();
        saveAll();
        running = false;
    }
}

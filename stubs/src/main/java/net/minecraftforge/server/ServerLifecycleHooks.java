// Stand-in of Forge for running bellera here: holds the running server (set by the host on start, cleared on stop).
package net.minecraftforge.server;

import javax.annotation.Nullable;

import net.minecraft.server.MinecraftServer;

public final class ServerLifecycleHooks {
    private static MinecraftServer currentServer;

    private ServerLifecycleHooks() {}

    @Nullable
    public static MinecraftServer getCurrentServer() { return currentServer; }

    public static void setCurrentServer(@Nullable MinecraftServer server) { currentServer = server; }
}

// Stand-in of Forge for running bellera here: network events; Context is what a message handler gets.
package net.minecraftforge.network;

import java.util.ArrayDeque;
import java.util.Queue;
import java.util.concurrent.CompletableFuture;

import javax.annotation.Nullable;

import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.eventbus.api.Event;

public class NetworkEvent extends Event {
    private static final Queue<Runnable> SERVER_WORK = new ArrayDeque<>();
    private static final Queue<Runnable> CLIENT_WORK = new ArrayDeque<>();

    /** Runs the work queued for the server main thread; the server calls this before each tick. */
    public static void runServerWork() { drain(SERVER_WORK); }

    /** Runs the work queued for the client main thread; the client calls this before each tick. */
    public static void runClientWork() { drain(CLIENT_WORK); }

    private static void drain(Queue<Runnable> queue) {
        while (true) {
            Runnable work;
            synchronized (queue) {
                work = queue.poll();
            }
            if (work == null) return;
            work.run();
        }
    }

    public static class Context {
        private final NetworkDirection direction;
        @Nullable
        private final ServerPlayer sender;
        private boolean packetHandled;

        public Context(NetworkDirection direction, @Nullable ServerPlayer sender) {
            this.direction = direction;
            this.sender = sender;
        }

        public NetworkDirection getDirection() { return direction; }

        /** The player who sent a client-to-server message; null on the client. */
        @Nullable
        public ServerPlayer getSender() { return sender; }

        public boolean getPacketHandled() { return packetHandled; }

        public void setPacketHandled(boolean packetHandled) { this.packetHandled = packetHandled; }

        /** Queues the work for the receiving side's main thread. */
        public CompletableFuture<Void> enqueueWork(Runnable runnable) {
            CompletableFuture<Void> done = new CompletableFuture<>();
            Queue<Runnable> queue = direction == NetworkDirection.PLAY_TO_SERVER || direction == NetworkDirection.LOGIN_TO_SERVER ? SERVER_WORK : CLIENT_WORK;
            synchronized (queue) {
                queue.add(() -> {
                    try {
                        runnable.run();
                        done.complete(null);
                    } catch (RuntimeException | Error e) {
                        done.completeExceptionally(e);
                        throw e;
                    }
                });
            }
            return done;
        }
    }
}

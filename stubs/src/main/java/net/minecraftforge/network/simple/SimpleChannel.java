// Stand-in of Forge for running bellera here: a message channel; both sides live in this process, so a sent message is
// encoded into a FriendlyByteBuf, decoded again and handed to the other side's handler.
package net.minecraftforge.network.simple;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.Supplier;

import javax.annotation.Nullable;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

public class SimpleChannel {
    /** The server player whose client is this process's client: sender of client-to-server messages and receiver of server-to-client ones. Set by the client stand-in. */
    @Nullable
    public static ServerPlayer clientPlayer;

    /** The last 1000 sends, one line each ("channel id direction class"), for the host and tests. */
    public static final List<String> LOG = Collections.synchronizedList(new ArrayList<>());

    private record Message<M>(int id, BiConsumer<M, FriendlyByteBuf> encoder, Function<FriendlyByteBuf, M> decoder,
                              BiConsumer<M, Supplier<NetworkEvent.Context>> handler, Optional<NetworkDirection> direction) {}

    private final ResourceLocation name;
    private final String version;
    private final Predicate<String> clientAcceptedVersions;
    private final Predicate<String> serverAcceptedVersions;
    private final Map<Class<?>, Message<?>> byType = new HashMap<>();
    private final Map<Integer, Message<?>> byId = new HashMap<>();

    public SimpleChannel(ResourceLocation name, Supplier<String> version, Predicate<String> clientAcceptedVersions, Predicate<String> serverAcceptedVersions) {
        this.name = name;
        this.version = version.get();
        this.clientAcceptedVersions = clientAcceptedVersions;
        this.serverAcceptedVersions = serverAcceptedVersions;
    }

    public ResourceLocation getName() { return name; }

    /** Whether both sides (same build here) accept this channel's version, as a connection checks. */
    public boolean versionsAccepted() { return clientAcceptedVersions.test(version) && serverAcceptedVersions.test(version); }

    public <M> void registerMessage(int index, Class<M> messageType, BiConsumer<M, FriendlyByteBuf> encoder, Function<FriendlyByteBuf, M> decoder,
                                    BiConsumer<M, Supplier<NetworkEvent.Context>> messageConsumer, Optional<NetworkDirection> networkDirection) {
        if (index < 0 || index > 255) throw new IllegalArgumentException("Message index out of range: " + index);
        if (byId.containsKey(index)) throw new IllegalArgumentException("Duplicate message index " + index + " on " + name);
        if (byType.containsKey(messageType)) throw new IllegalArgumentException("Duplicate message type " + messageType + " on " + name);
        Message<M> message = new Message<>(index, encoder, decoder, messageConsumer, networkDirection);
        byId.put(index, message);
        byType.put(messageType, message);
    }

    /** Client to server: the server handler gets clientPlayer as sender. */
    public <M> void sendToServer(M message) {
        deliver(message, NetworkDirection.PLAY_TO_SERVER, clientPlayer);
    }

    /** Server to client: the client handler runs when the target reaches this process's client player. */
    public <M> void send(PacketDistributor.PacketTarget target, M message) {
        List<ServerPlayer> players = target.players();
        if (clientPlayer != null && players.contains(clientPlayer)) deliver(message, NetworkDirection.PLAY_TO_CLIENT, null);
        else log(name + " " + message.getClass().getSimpleName() + " PLAY_TO_CLIENT not delivered (no local client among " + players.size() + " targets)");
    }

    private static void log(String line) {
        synchronized (LOG) {
            if (LOG.size() >= 1000) LOG.remove(0);
            LOG.add(line);
        }
    }

    @SuppressWarnings("unchecked")
    private <M> void deliver(M message, NetworkDirection direction, @Nullable ServerPlayer sender) {
        Message<M> registered = (Message<M>) byType.get(message.getClass());
        if (registered == null) throw new IllegalArgumentException("Unregistered message " + message.getClass() + " on " + name);
        if (registered.direction().isPresent() && registered.direction().get() != direction)
            throw new IllegalStateException("Message " + message.getClass().getSimpleName() + " is " + registered.direction().get() + ", not " + direction);
        FriendlyByteBuf buf = new FriendlyByteBuf();
        buf.writeByte(registered.id());
        registered.encoder().accept(message, buf);
        Message<M> decodedAs = (Message<M>) byId.get(buf.readByte() & 0xff);
        M decoded = decodedAs.decoder().apply(buf);
        NetworkEvent.Context context = new NetworkEvent.Context(direction, sender);
        log(name + " " + registered.id() + " " + direction + " " + message.getClass().getSimpleName());
        decodedAs.handler().accept(decoded, () -> context);
    }
}

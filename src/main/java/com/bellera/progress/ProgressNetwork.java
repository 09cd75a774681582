/*
 * Keeps the client's copy of attunement data in step with the server over a SimpleChannel whose
 * only accepted version is "1". Each message is a Snapshot carrying the whole saved-data tag. send
 * targets one player and is used at login; broadcast targets every player and is used by
 * AttunementData.changed. On the client the tag is loaded into clientData, which clientProgress
 * reads.
 */
package com.bellera.progress;

import java.util.Optional;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;

public final class ProgressNetwork {
    private static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(
            new ResourceLocation("bellera", "progress"),
            () -> "1",
            version -> "1".equals(version),
            version -> "1".equals(version)
    );

    /**
     * Replaced whole on every snapshot, so it never keeps entries the server removed. It is empty
     * until the first packet.
     */
    private static AttunementData clientData = new AttunementData();

    public static void register() {
        // Registered as id 0 and only for the server-to-client direction.
        CHANNEL.registerMessage(
                0,
                Snapshot.class,
                (packet, buffer) -> buffer.m_130079_(packet.tag),
                buffer -> new Snapshot(buffer.m_130260_()),
                (packet, context) -> {
                    // enqueueWork runs the load on the main thread, and the reference is swapped
                    // rather than edited, so readers see either the old map or the new one.
                    context.get().enqueueWork(() -> clientData = AttunementData.load(packet.tag));
                    context.get().setPacketHandled(true);
                },
                Optional.of(NetworkDirection.PLAY_TO_CLIENT)
        );
    }

    @Nullable
    public static Attunement clientProgress(UUID owner) {
        return clientData.find(owner);
    }

    public static void send(ServerPlayer player) {
        CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), snapshot(player.f_8924_));
    }

    public static void broadcast(MinecraftServer server) {
        CHANNEL.send(PacketDistributor.ALL.noArg(), snapshot(server));
    }

    private static Snapshot snapshot(MinecraftServer server) {
        // Serialises every attunement each time, so message size grows with the number of attuned
        // players.
        return new Snapshot(AttunementData.get(server).m_7176_(new CompoundTag()));
    }

    private record Snapshot(CompoundTag tag) {
        /**
         * A null tag becomes an empty compound, which AttunementData.load turns into empty client
         * data.
         */
        private Snapshot {
            if (tag == null) {
                tag = new CompoundTag();
            }
        }
    }
}

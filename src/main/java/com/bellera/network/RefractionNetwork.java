/*
 * Tells clients which players are hidden by REFRACTION or by NinjasDisciplineAbility.secret, and
 * lets a client report a missed attack. The server computes the set with active and pushes it to
 * all clients through broadcast, but only when it differs from lastSent. It also sends the set
 * directly to each player at login. The client stores it in clientHidden, which hidden reads. A
 * Miss packet from a client ends RealityPrismAbility for that player while they still have
 * REFRACTION.
 */
package com.bellera.network;

import com.bellera.ability.NinjasDisciplineAbility;
import com.bellera.ability.RealityPrismAbility;
import com.bellera.registry.ModEffects;

import java.util.HashSet;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;

@Mod.EventBusSubscriber(modid = "bellera")
public final class RefractionNetwork {
    private static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(
            new ResourceLocation("bellera", "refraction"), () -> "1", "1"::equals, "1"::equals);
    /**
     * Client-side copy of the last snapshot, replaced whole and never mutated, so hidden sees
     * either the old set or the new one.
     */
    private static Set<UUID> clientHidden = Set.of();
    /**
     * Server-side record of the last broadcast set, used to skip broadcasts that would send an
     * unchanged set.
     */
    private static Set<UUID> lastSent = Set.of();

    public static void register() {
        CHANNEL.registerMessage(0, Snapshot.class, (message, buffer) -> {
            // The count goes first, then each UUID; the decoder reads them back in that same
            // order.
            buffer.m_130130_(message.players.size());
            message.players.forEach(buffer::m_130077_);
        }, buffer -> {
            int size = buffer.m_130242_();
            // Counts below 0 or above 100,000 are rejected before any UUID is read.
            if (size < 0 || size > 100_000) throw new IllegalArgumentException("Invalid Refraction snapshot");
            Set<UUID> players = new HashSet<>();
            for (int i = 0; i < size; i++) players.add(buffer.m_130259_());
            return new Snapshot(Set.copyOf(players));
        }, (message, contextSupplier) -> {
            // The swap runs on the client's main thread through enqueueWork.
            contextSupplier.get().enqueueWork(() -> clientHidden = message.players);
            contextSupplier.get().setPacketHandled(true);
        }, Optional.of(NetworkDirection.PLAY_TO_CLIENT));
        CHANNEL.registerMessage(1, Miss.class, (message, buffer) -> {}, buffer -> new Miss(), (message, contextSupplier) -> {
            NetworkEvent.Context context = contextSupplier.get();
            context.enqueueWork(() -> {
                ServerPlayer player = context.getSender();
                // RealityPrismAbility.end is called only while the sender still has REFRACTION.
                if (player != null && player.m_21023_(ModEffects.REFRACTION.get()))
                    RealityPrismAbility.end(player);
            });
            context.setPacketHandled(true);
        }, Optional.of(NetworkDirection.PLAY_TO_SERVER));
    }

    public static boolean hidden(UUID player) { return clientHidden.contains(player); }
    public static void resetClient() { clientHidden = Set.of(); }

    public static void missedAttack() { CHANNEL.sendToServer(new Miss()); }

    public static Set<UUID> active(MinecraftServer server) {
        Set<UUID> active = new HashSet<>();
        // Only players passing m_6084_ are counted; the result is an unmodifiable copy.
        for (ServerPlayer player : server.m_6846_().m_11314_())
            if (player.m_6084_() && (player.m_21023_(ModEffects.REFRACTION.get()) || NinjasDisciplineAbility.secret(player)))
                active.add(player.m_20148_());
        return Set.copyOf(active);
    }

    public static void broadcast(MinecraftServer server) {
        Set<UUID> active = active(server);
        // Set equality ignores order. With lastSent {A} and active {A} nothing is sent; once B
        // qualifies, {A, B} goes to every client.
        if (!active.equals(lastSent)) {
            lastSent = active;
            CHANNEL.send(PacketDistributor.ALL.noArg(), new Snapshot(active));
        }
    }

    @SubscribeEvent
    public static void login(PlayerEvent.PlayerLoggedInEvent event) {
        if (event.getEntity() instanceof ServerPlayer player)
            CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new Snapshot(active(player.f_8924_)));
    }

    @SubscribeEvent
    public static void stopped(ServerStoppedEvent event) { lastSent = Set.of(); }

    private record Snapshot(Set<UUID> players) {}
    private record Miss() {}
}

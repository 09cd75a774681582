/*
 * Client-to-server channel carrying a request, with no payload, to use the player's power.
 * requestUse sends it after register has added the message to the channel. The server handler runs
 * on the main thread and tries abilities in a fixed priority order, stopping at the first that
 * returns true. It ends with SpiritMaracasAbility when nothing earlier fired.
 */
package com.bellera.network;

import com.bellera.ability.AegisAbility;
import com.bellera.ability.AssassinsBladeAbility;
import com.bellera.ability.BrimglassAbility;
import com.bellera.ability.ChronobaubleAbility;
import com.bellera.ability.EldritchTomeAbility;
import com.bellera.ability.EtherealGreatswordAbility;
import com.bellera.ability.FloatingVineAbility;
import com.bellera.ability.GoldPlayingCardsAbility;
import com.bellera.ability.NinjasDisciplineAbility;
import com.bellera.ability.OpulentBowlingBallAbility;
import com.bellera.ability.PersonalPocketAbility;
import com.bellera.ability.RealityPrismAbility;
import com.bellera.ability.ShroudingScarfAbility;
import com.bellera.ability.SpiritMaracasAbility;
import com.bellera.ability.StormglassAbility;

import java.util.Optional;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.simple.SimpleChannel;

public final class PowerNetwork {
    /**
     * Both sides advertise version 1 and accept only 1, so a peer with another version is refused
     * this channel.
     */
    private static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(
            new ResourceLocation("bellera", "power"), () -> "1", "1"::equals, "1"::equals);

    public static void register() {
        // UsePower has no fields: the encoder writes nothing and the decoder just creates a new
        // instance.
        CHANNEL.registerMessage(0, UsePower.class, (message, buffer) -> {}, buffer -> new UsePower(), (message, contextSupplier) -> {
            NetworkEvent.Context context = contextSupplier.get();
            context.enqueueWork(() -> {
                // Each step checks getSender for null before passing the sender on.
                if (context.getSender() != null && PersonalPocketAbility.activate(context.getSender())) return;
                if (context.getSender() != null && NinjasDisciplineAbility.activate(context.getSender())) return;
                // A player for whom EtherealGreatswordAbility.phased is true goes straight to the
                // greatsword and skips every check below, Aegis included.
                if (context.getSender() != null && EtherealGreatswordAbility.phased(context.getSender())) {
                    EtherealGreatswordAbility.activate(context.getSender());
                    return;
                }
                // The && chain short-circuits: each activate runs only if all earlier ones
                // returned false, so the order is the priority. For example, if Aegis returns
                // true, nothing after it runs.
                if (context.getSender() != null
                        && !AegisAbility.activate(context.getSender())
                        && !StormglassAbility.activate(context.getSender())
                        && !AssassinsBladeAbility.activate(context.getSender())
                        && !BrimglassAbility.activate(context.getSender())
                        && !FloatingVineAbility.activate(context.getSender())
                        && !GoldPlayingCardsAbility.activate(context.getSender())
                        && !RealityPrismAbility.activate(context.getSender())
                        && !EtherealGreatswordAbility.activate(context.getSender())
                        && !EldritchTomeAbility.activate(context.getSender())
                        && !ShroudingScarfAbility.activate(context.getSender())
                        && !ChronobaubleAbility.activate(context.getSender())
                        && !OpulentBowlingBallAbility.activate(context.getSender()))
                    SpiritMaracasAbility.activate(context.getSender());
            });
            // Marked as handled outside the queued work, before that work runs.
            context.setPacketHandled(true);
        }, Optional.of(NetworkDirection.PLAY_TO_SERVER));
    }

    public static void requestUse() { CHANNEL.sendToServer(new UsePower()); }

    private record UsePower() {}
}

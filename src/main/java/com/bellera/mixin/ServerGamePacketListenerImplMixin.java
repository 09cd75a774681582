package com.bellera.mixin;

import com.bellera.ability.PhaseHooks;

import net.minecraft.server.network.ServerGamePacketListenerImpl;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** A phased player's container clicks and player actions (drop, swap hands) are dropped. */
@Mixin(ServerGamePacketListenerImpl.class)
public abstract class ServerGamePacketListenerImplMixin {
    // m_5914_ handleContainerClick, m_7502_ handlePlayerAction
    @Inject(method = {"m_5914_", "m_7502_"}, at = @At("HEAD"), cancellable = true, require = 2)
    private void bellera$blockPacket(CallbackInfo ci) {
        if (PhaseHooks.blockPacket((ServerGamePacketListenerImpl) (Object) this)) {
            ci.cancel();
        }
    }
}

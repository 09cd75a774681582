/*
 * Wires attunement progress into Forge events. A player's death resets their progress and curse.
 * An eligible kill made while holding the player's own husk adds a kill. Each player tick
 * re-applies the curse for the current count. Effect events keep owed curse effects from being
 * removed and record outside ones. Login syncs the client. Husk items that expire, or leave the
 * level as KILLED, end their attunement.
 */
package com.bellera.progress;

import com.bellera.entity.SummonedVexEntity;
import com.bellera.item.PocketHuskItem;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityLeaveLevelEvent;
import net.minecraftforge.event.entity.item.ItemExpireEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.MobEffectEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "bellera")
public final class ProgressionEvents {
    /**
     * Runs at LOWEST priority, and without receiveCanceled it never sees a death that an earlier
     * handler cancelled.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onDeath(LivingDeathEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            AttunementData data = AttunementData.get(player.f_8924_);
            Attunement progress = data.find(player.m_20148_());
            if (progress != null) {
                progress.reset();
                HuskCurse.update(player, 0);
                data.changed(player.f_8924_);
            }
            return;
        }

        // Only Enemy mobs count, and SummonedVexEntity deaths are excluded.
        if (!(event.getEntity() instanceof Enemy) || event.getEntity() instanceof SummonedVexEntity) {
            return;
        }

        // The source's entity must be a ServerPlayer passing m_6084_.
        if (!(event.getSource().m_7639_() instanceof ServerPlayer killer) || !killer.m_6084_()) {
            return;
        }

        AttunementData data = AttunementData.get(killer.f_8924_);
        Attunement progress = data.find(killer.m_20148_());
        // matches is evaluated before progress is dereferenced. When addKill returns false (count
        // full or ritual running), the curse update and broadcast are skipped.
        if (PocketHuskItem.matches(killer.m_21206_(), progress) && progress.addKill()) {
            HuskCurse.update(killer, progress.kills());
            data.changed(killer.f_8924_);
        }
    }

    @SubscribeEvent
    public static void tick(TickEvent.PlayerTickEvent event) {
        // Only the END phase, on the server, for players passing m_6084_. It runs every tick, and
        // update's skip checks leave unchanged effects alone.
        if (event.phase != TickEvent.Phase.END || !(event.player instanceof ServerPlayer player) || !player.m_6084_()) {
            return;
        }

        Attunement progress = AttunementData.get(player.f_8924_).find(player.m_20148_());
        HuskCurse.update(player, progress == null ? 0 : progress.kills());
    }

    @SubscribeEvent
    public static void onEffectRemoval(MobEffectEvent.Remove event) {
        // Removals caused by update itself pass through via isEditing. Any other removal of an
        // effect the count currently owes is cancelled; e.g. at 5 kills the first entry of EFFECTS
        // cannot be removed but the third can.
        if (HuskCurse.isEditing() || !(event.getEntity() instanceof ServerPlayer player) || !player.m_6084_()) {
            return;
        }

        Attunement progress = AttunementData.get(player.f_8924_).find(player.m_20148_());
        if (progress != null && HuskCurse.amplifier(event.getEffect(), progress.kills()) >= 0) {
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public static void onEffectAdded(MobEffectEvent.Added event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }

        Attunement progress = AttunementData.get(player.f_8924_).find(player.m_20148_());
        // Only effects the curse currently owes are remembered, so update can keep them beside the
        // curse.
        if (progress != null && HuskCurse.amplifier(event.getEffectInstance().m_19544_(), progress.kills()) >= 0) {
            HuskCurse.rememberExternal(player, event.getEffectInstance());
        }
    }

    @SubscribeEvent
    public static void login(PlayerEvent.PlayerLoggedInEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            ProgressNetwork.send(player);
        }
    }

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void expire(ItemExpireEvent event) {
        // Expiry is routed to destroyed, which ignores unbound or mismatched items.
        HuskProgression.destroyed(event.getEntity().m_9236_(), event.getEntity().m_32055_());
    }

    @SubscribeEvent
    public static void removed(EntityLeaveLevelEvent event) {
        // Items leaving the level for any reason other than KILLED are ignored.
        if (event.getEntity() instanceof ItemEntity item && item.m_146911_() == Entity.RemovalReason.KILLED) {
            HuskProgression.destroyed(event.getLevel(), item.m_32055_());
        }
    }
}

/*
 * Handles using a husk item on two kinds of block, and ends an attunement when its bound item is
 * destroyed. On a cluster block, a player with no attunement pays ten levels and breaks the block.
 * A new Attunement is then stored in AttunementData and bound to a single item split off the
 * stack. On a catalyst block, the owner of a matching husk with a full kill count starts a
 * SparkRitualEntity for that position and records its id. Every successful change ends with
 * AttunementData.changed so clients get a fresh snapshot.
 */
package com.bellera.progress;

import com.bellera.entity.SparkRitualEntity;
import com.bellera.item.PocketHuskItem;
import com.bellera.registry.ModEntities;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.level.BlockEvent;

public final class HuskProgression {
    public static InteractionResult use(UseOnContext context) {
        Level world = context.m_43725_();
        BlockPos pos = context.m_8083_();
        boolean cluster = world.m_8055_(pos).m_60713_(Blocks.f_152492_);
        boolean catalyst = world.m_8055_(pos).m_60713_(Blocks.f_220857_);
        if (!cluster && !catalyst) {
            return InteractionResult.PASS;
        }

        // The client reports success without changing anything, and the server does the work.
        if (world.f_46443_) {
            return InteractionResult.SUCCESS;
        }

        if (!(context.m_43723_() instanceof ServerPlayer player)) {
            return InteractionResult.FAIL;
        }
        if (player.m_5833_() || !world.m_7966_(player, pos) ||
                !player.m_36204_(pos, context.m_43719_(), context.m_43722_())) {
            return InteractionResult.FAIL;
        }

        ServerLevel level = (ServerLevel) world;
        ItemStack stack = context.m_43722_();
        AttunementData data = AttunementData.get(player.f_8924_);
        Attunement progress = data.find(player.m_20148_());

        if (cluster) {
            // An item that already names an owner, or a player who already has an attunement, is
            // refused before any levels are spent.
            if (PocketHuskItem.owner(stack) != null) {
                return fail(player, "already_attuned_item");
            }
            if (progress != null) {
                return fail(player, "already_attuned_player");
            }
            if (player.f_36078_ < 10) {
                return fail(player, "need_levels");
            }
            // If any handler cancels the BreakEvent, nothing further happens: no levels are taken
            // and the block is untouched.
            if (MinecraftForge.EVENT_BUS.post(new BlockEvent.BreakEvent(level, pos, level.m_8055_(pos), player))) {
                return InteractionResult.FAIL;
            }
            if (!level.m_46953_(pos, false, player)) {
                return InteractionResult.FAIL;
            }

            // The ten levels are taken only after the level check, the event and the block removal
            // have all passed.
            player.m_6749_(-10);
            Attunement bound = new Attunement(player.m_20148_(), UUID.randomUUID(), player.m_36316_().getName());
            // bind's result is ignored because the null check on progress already ruled out an
            // entry for this player.
            data.bind(bound);
            ItemStack attuned = stack.m_41620_(1);
            PocketHuskItem.bind(attuned, bound);
            ItemStack remainder = stack.m_41777_();
            // The hand holds only the single attuned item. Any remainder goes to the inventory, or
            // is dropped if it will not fit.
            player.m_21008_(context.m_43724_(), attuned);
            if (!remainder.m_41619_() && !player.m_150109_().m_36054_(remainder)) {
                player.m_36176_(remainder, false);
            }
            data.changed(player.f_8924_);

            level.m_5594_(null, pos, SoundEvents.f_144243_, SoundSource.PLAYERS, 1.0F, 0.7F);
            level.m_8767_(ParticleTypes.f_123809_, pos.m_123341_() + 0.5, pos.m_123342_() + 0.5,
                    pos.m_123343_() + 0.5, 30, 0.4, 0.4, 0.4, 0.1);
            player.m_5661_(Component.m_237115_("message.bellera.attuned"), true);
            return InteractionResult.CONSUME;
        }

        // Refusals come in order: wrong husk, too few kills, ritual already running.
        if (!PocketHuskItem.matches(stack, progress)) {
            return fail(player, "not_your_husk");
        }
        if (!progress.ready()) {
            return fail(player, "need_kills");
        }
        if (progress.ritual() != null) {
            return fail(player, "ritual_active");
        }

        // The block above the catalyst must pass the shape check, or need_space is reported.
        if (!level.m_8055_(pos.m_7494_()).m_60812_(level, pos.m_7494_()).m_83281_()) {
            return fail(player, "need_space");
        }
        // Refuses when a SparkRitualEntity near this position already reports this catalyst.
        if (!level.m_6443_(SparkRitualEntity.class, new AABB(pos).m_82400_(1.0),
                entity -> entity.catalyst().equals(pos)).isEmpty()) {
            return fail(player, "catalyst_busy");
        }

        SparkRitualEntity ritual = ModEntities.SPARK_RITUAL.get().m_20615_(level);
        if (ritual == null) {
            return InteractionResult.FAIL;
        }

        // Nothing is recorded and the stack keeps its item until the entity is actually added. A
        // failed add leaves the attunement unchanged.
        ritual.begin(stack.m_255036_(1), pos);
        if (!level.m_7967_(ritual)) {
            return InteractionResult.FAIL;
        }

        // The recorded ritual id makes addKill refuse kills until cancelRitual or reset.
        progress.startRitual(ritual.m_20148_());
        stack.m_41774_(1);
        data.changed(player.f_8924_);
        return InteractionResult.CONSUME;
    }

    /**
     * Shows the message key "message.bellera." plus key to the player and returns FAIL.
     */
    private static InteractionResult fail(ServerPlayer player, String key) {
        player.m_5661_(Component.m_237115_("message.bellera." + key), true);
        return InteractionResult.FAIL;
    }

    /**
     * Acts only on the server, and only when the item matches the stored attunement for its owner,
     * so an item whose binding does not match leaves the entry alone.
     */
    public static void destroyed(Level level, ItemStack stack) {
        if (!(level instanceof ServerLevel serverLevel)) {
            return;
        }

        UUID owner = PocketHuskItem.owner(stack);
        if (owner == null) {
            return;
        }

        AttunementData data = AttunementData.get(serverLevel.m_7654_());
        if (!PocketHuskItem.matches(stack, data.find(owner))) {
            return;
        }

        data.remove(owner);
        ServerPlayer player = serverLevel.m_7654_().m_6846_().m_11259_(owner);
        if (player != null) {
            // An offline owner keeps their curse effects until tick runs update for them, which
            // then uses a kill count of 0.
            HuskCurse.update(player, 0);
        }
        data.changed(serverLevel.m_7654_());
    }
}

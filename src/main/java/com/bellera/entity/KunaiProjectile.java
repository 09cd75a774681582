/*
 * Flies a thrown kunai that carries a stored item's UUID and its thrower's UUID, distracts the
 * first living target it hits, and otherwise refunds the item through KunaiRefunds when it is
 * removed. launch must run first: it sets the item, caster, owner, start point and velocity. A hit
 * on a valid living target sets resolved from NinjasDisciplineAbility.distract, so the removal
 * override refunds only when that call did not resolve the item. The item, caster and resolved
 * flag are saved and loaded with the entity.
 */
package com.bellera.entity;

import com.bellera.ability.EtherealGreatswordAbility;
import com.bellera.ability.KunaiRefunds;
import com.bellera.ability.NinjasDisciplineAbility;
import com.bellera.registry.ModItems;

import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.ThrowableItemProjectile;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraftforge.network.NetworkHooks;

/** A player-thrown kunai carrying one stored item; a miss is refunded. */
public final class KunaiProjectile extends ThrowableItemProjectile {

    /**
     * Stays null until launch or a load that found the key; the hit handler and the refund both do
     * nothing while it is null.
     */
    private UUID item;
    private UUID caster;
    /**
     * Set once the item's outcome is decided and saved with the entity, so the refund runs at most
     * once per kunai, even across a reload.
     */
    private boolean resolved;

    public KunaiProjectile(EntityType<? extends KunaiProjectile> type, Level level) {
        super(type, level);
    }

    @Override
    protected Item m_7881_() {
        return ModItems.NINJAS_DISCIPLINE.get();
    }

    /** Light gravity so the kunai flies nearly straight. */
    @Override
    protected float m_7139_() {
        return 0.025F;
    }

    public void launch(ServerPlayer player, UUID item) {
        this.item = item;
        this.caster = player.m_20148_();
        // The kunai starts 0.1 below the point m_146892_ gives and moves along m_20154_ scaled by
        // 1.6, so a unit look vector gives a speed of 1.6.
        m_5602_(player);
        m_146884_(player.m_146892_().m_82492_(0.0, 0.1, 0.0));
        m_20256_(player.m_20154_().m_82490_(1.6));
    }

    @Override
    public void m_8119_() {
        // Only the server applies these limits: from 80 updates on, or when the owner is missing,
        // not a ServerPlayer, fails m_6084_, is in another level or is phased, the kunai is
        // removed at once, and the removal override then refunds the item.
        if (!m_9236_().f_46443_ && (f_19797_ >= 80 || !(m_19749_() instanceof ServerPlayer owner)
                || !owner.m_6084_() || owner.m_9236_() != m_9236_()
                || EtherealGreatswordAbility.phased(owner))) {
            m_146870_();
            return;
        }
        super.m_8119_();
    }

    @Override
    protected void m_5790_(EntityHitResult hit) {
        super.m_5790_(hit);
        // On the client, or when no item is stored, the handler stops after the base hit logic.
        if (!(m_9236_() instanceof ServerLevel) || item == null) return;
        // Another player counts as a target only if m_7099_ accepts them for the thrower. If the
        // target is rejected, resolved stays false, so removing the kunai below refunds the item.
        if (m_19749_() instanceof ServerPlayer player
                && hit.m_82443_() instanceof LivingEntity target
                && (!(target instanceof ServerPlayer other) || player.m_7099_(other))
                && !EtherealGreatswordAbility.phased(target)) {
            resolved = NinjasDisciplineAbility.distract(player, item, target);
            // resolved is already set, so a false result from distract still leads to a refund on
            // removal; the flat 2 damage uses a source built from the kunai and the thrower.
            target.m_6469_(m_269291_().m_269390_(this, player), 2.0F);
        }
        m_146870_();
    }

    @Override
    protected void m_8060_(BlockHitResult hit) {
        super.m_8060_(hit);
        // Any block hit removes the kunai on the server, and the removal override then refunds the
        // item.
        if (!m_9236_().f_46443_) m_146870_();
    }

    /** Refunds the item when the kunai is destroyed, unless something already decided its fate. */
    @Override
    public void m_142687_(Entity.RemovalReason reason) {
        // Setting resolved before calling missed keeps any later removal call from refunding a
        // second time.
        if (reason.m_146965_() && !resolved && item != null && caster != null
                && m_9236_() instanceof ServerLevel level) {
            resolved = true;
            KunaiRefunds.get(level.m_7654_()).missed(level.m_7654_(), caster, item);
        }
        super.m_142687_(reason);
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        if (item != null) tag.m_128362_("NinjaItem", item);
        if (caster != null) tag.m_128362_("Caster", caster);
        tag.m_128379_("Resolved", resolved);
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        item = tag.m_128403_("NinjaItem") ? tag.m_128342_("NinjaItem") : null;
        caster = tag.m_128403_("Caster") ? tag.m_128342_("Caster") : null;
        // A tag without the key reads as false, so such a kunai can still refund.
        resolved = tag.m_128471_("Resolved");
    }

    @Override
    public Packet<ClientGamePacketListener> m_5654_() {
        // Forge's spawning packet lets the client build this entity from its registered type.
        return NetworkHooks.getEntitySpawningPacket(this);
    }
}

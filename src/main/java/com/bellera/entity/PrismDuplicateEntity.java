/*
 * Spawns a fighting copy of a player that reuses the decoy snapshot but turns on AI, gravity and
 * melee goals and copies four of the owner's attributes. Equipment given to it goes into an
 * appearance map that only clients read back from the slot getter, so the server sees empty slots.
 * Every fifth server update it drops a target that is no longer eligible, picks the nearest
 * visible eligible Enemy within 16 blocks and calls PrismDuplicateAbility.detect. It is removed at
 * its deadline, when the owner is gone, in another level, too far away, or fails owns or matches.
 * PrismDuplicateAbility.gone is told on removal and after a death that sets f_20890_.
 */
package com.bellera.entity;

import com.bellera.ability.PrismDuplicateAbility;

import java.util.Comparator;
import java.util.EnumMap;
import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.ai.targeting.TargetingConditions;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/** A fighting prism duplicate that copies the player's appearance and combat attributes. */
public final class PrismDuplicateEntity extends PrismDecoyEntity {

    /**
     * Assigned only after the superclass constructor returns, so any call made from that
     * constructor sees null, which the two overrides below check for.
     */
    private final EnumMap<EquipmentSlot, ItemStack> appearance = new EnumMap<>(EquipmentSlot.class);
    private long deadline;
    /**
     * True only while a swing runs, so the slot getter returns empty stacks during the swing, even
     * on clients.
     */
    private boolean updatingSwing;

    public PrismDuplicateEntity(EntityType<? extends PrismDuplicateEntity> type, Level level) {
        super(type, level);
        m_21557_(false); m_20242_(false); m_21530_(); f_21364_ = 0;
    }

    @Override public boolean combatDuplicate() { return true; }
    @Override public boolean m_6094_() { return true; }
    @Override public boolean crouched() { return m_6047_(); }
    @Override public long expires() { return deadline; }

    @Override
    protected void m_8099_() {
        f_21345_.m_25352_(0, new FloatGoal(this));
        f_21345_.m_25352_(1, new MeleeAttackGoal(this, 1.0, true));
        f_21345_.m_25352_(3, new WaterAvoidingRandomStrollGoal(this, 0.7));
        f_21345_.m_25352_(4, new RandomLookAroundGoal(this));
    }

    @Override
    public void begin(ServerPlayer player) {
        super.begin(player);
        // A separate deadline built from LIFETIME; expires() is overridden to report it instead of
        // the inherited value.
        deadline = player.f_8924_.m_129783_().m_46467_() + PrismDuplicateAbility.LIFETIME;
        // Copies the owner's current values of these four attributes as base values, then fills
        // health to the new maximum.
        for (Attribute attribute : new Attribute[] { Attributes.f_22276_, Attributes.f_22281_,
                Attributes.f_22284_, Attributes.f_22285_ }) m_21051_(attribute).m_22100_(player.m_21133_(attribute));
        m_21153_(m_21233_()); m_21557_(false); m_20242_(false);
    }

    public ItemStack appearance(EquipmentSlot slot) { return appearance.getOrDefault(slot, ItemStack.f_41583_); }
    /**
     * Keeps a copy, so later changes to the caller's stack don't reach the appearance.
     */
    @Override public void m_8061_(EquipmentSlot slot, ItemStack stack) { if (appearance != null) appearance.put(slot, stack.m_41777_()); }

    /** Only clients see the copied appearance; the server sees empty slots. */
    @Override
    public ItemStack m_6844_(EquipmentSlot slot) {
        return m_9236_().f_46443_ && !updatingSwing && appearance != null ? appearance(slot) : ItemStack.f_41583_;
    }

    @Override
    public void m_21011_(InteractionHand hand, boolean includeSelf) {
        updatingSwing = true;
        try { super.m_21011_(hand, includeSelf); } finally { updatingSwing = false; }
    }

    public boolean eligible(LivingEntity target) {
        // m_20280_ is a squared distance, so 256.0 is a 16-block limit that matches the search
        // radius.
        return target instanceof Enemy && target.m_6084_() && !target.m_5833_()
                && !m_7307_(target) && m_20280_(target) <= 256.0 && m_6779_(target);
    }

    @Override
    public boolean m_7327_(Entity target) {
        if (!(target instanceof LivingEntity living) || !eligible(living)) return false;
        float damage = (float) m_21133_(Attributes.f_22281_);
        // A non-finite or non-positive copied attack value ends the attack before any swing.
        if (!Float.isFinite(damage) || damage <= 0.0F) return false;
        m_6674_(InteractionHand.MAIN_HAND);
        return living.m_6469_(m_269291_().m_269333_(this), damage);
    }

    @Override public void m_8107_() { m_21203_(); super.m_8107_(); }
    @Override public boolean m_6785_(double distance) { return false; }
    @Override protected boolean m_8028_() { return false; }
    @Override protected void m_6668_(DamageSource source) {}
    @Override protected void m_21268_(LivingEntity killer) {}
    /**
     * gone is reported only when f_20890_ is set after the base handling.
     */
    @Override public void m_6667_(DamageSource source) { super.m_6667_(source); if (f_20890_) PrismDuplicateAbility.gone(this); }

    @Override
    public void m_8119_() {
        if (m_9236_() instanceof ServerLevel level) {
            ServerPlayer player = level.m_7654_().m_6846_().m_11259_(owner());
            // The duplicate is removed once it is more than MAX_OWNER_DISTANCE blocks from its
            // owner.
            if (level.m_7654_().m_129783_().m_46467_() >= deadline || player == null || !player.m_6084_()
                    || player.m_9236_() != m_9236_() || player.m_20280_(this) > PrismDuplicateAbility.MAX_OWNER_DISTANCE * PrismDuplicateAbility.MAX_OWNER_DISTANCE
                    || !PrismDuplicateAbility.owns(player, this)
                    || !PrismDuplicateAbility.matches(player, this)) {
                m_146870_(); return;
            }
        }
        super.m_8119_();
        // Targeting runs only on the server, only while alive, and only on every fifth update.
        if (!(m_9236_() instanceof ServerLevel) || !m_6084_() || f_19797_ % 5 != 0) return;
        // A target that is no longer eligible is cleared and the path stopped, so the search below
        // can pick a new one in the same update.
        if (m_5448_() != null && !eligible(m_5448_())) { m_6710_(null); m_21573_().m_26573_(); }
        if (m_5448_() == null) {
            List<LivingEntity> candidates = m_9236_().m_6443_(LivingEntity.class, m_20191_().m_82400_(16.0), this::eligible);
            // On top of eligible, these conditions add a 16-block range and a line-of-sight test.
            TargetingConditions visible = TargetingConditions.m_148352_().m_26883_(16.0);
            candidates.stream().filter(target -> visible.m_26885_(this, target))
                    .min(Comparator.comparingDouble(this::m_20280_)).ifPresent(this::m_6710_);
        }
        PrismDuplicateAbility.detect(this);
    }

    @Override
    public void m_142687_(Entity.RemovalReason reason) {
        // A repeat call after removal returns early, so the base removal and gone are not
        // repeated.
        if (m_213877_()) return; super.m_142687_(reason); PrismDuplicateAbility.gone(this);
    }

    @Override public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag); tag.m_128356_("DuplicateExpires", deadline);
        CompoundTag equipment = new CompoundTag();
        // Every slot is written, empty ones included, so a load fills every key of the map.
        for (EquipmentSlot slot : EquipmentSlot.values()) equipment.m_128365_(slot.m_20751_(), appearance(slot).m_41739_(new CompoundTag()));
        tag.m_128365_("DuplicateAppearance", equipment);
    }
    @Override public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag); deadline = tag.m_128454_("DuplicateExpires");
        CompoundTag equipment = tag.m_128469_("DuplicateAppearance");
        for (EquipmentSlot slot : EquipmentSlot.values()) appearance.put(slot,
                ItemStack.m_41712_(equipment.m_128469_(slot.m_20751_())));
        // Restores the AI and gravity flags that the constructor set, replacing the ones the
        // decoy's load applies.
        m_21557_(false); m_20242_(false); m_21553_(false);
    }
}

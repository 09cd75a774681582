// Stand-in of Minecraft 1.20.1 for running bellera here: an entity with health, attributes, effects, equipment and a damage pipeline.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.ai.Brain;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeMap;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ClipContext;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.ForgeHooks;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingDropsEvent;
import net.minecraftforge.event.entity.living.LivingEntityUseItemEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.living.MobEffectEvent;

/**
 * Damage runs through hurt, then actuallyHurt (armour, absorption, health), knockback and die,
 * which collects drops through LivingDropsEvent; ticking counts down invulnerability, runs effects
 * on the server, then item use and a simple travel.
 */
public abstract class LivingEntity extends Entity {
    public float f_20883_; // yBodyRot
    public float f_20884_; // yBodyRotO
    public float f_20885_; // yHeadRot
    public float f_20886_; // yHeadRotO
    public boolean f_20890_; // dead
    public int invulnerableTime;
    public boolean swinging;
    public int swingTime;
    private final AttributeMap attributes;
    private final Map<MobEffect, MobEffectInstance> activeEffects = new LinkedHashMap<>();
    private final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
    private final Brain<?> brain;
    private float health;
    private float absorption;
    private float lastHurt;
    @Nullable private LivingEntity lastHurtByMob;
    private int lastHurtByMobTimestamp;
    @Nullable private Player lastHurtByPlayer;
    private int lastHurtByPlayerTime;
    @Nullable private Collection<ItemEntity> capturedDrops;
    private ItemStack useItem = ItemStack.f_41583_;
    private int useItemRemaining;
    private InteractionHand usedHand = InteractionHand.MAIN_HAND;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        attributes = new AttributeMap(DefaultAttributes.getSupplier(type));
        health = m_21233_();
        brain = makeBrain();
        f_20883_ = f_20885_ = m_146908_();
    }

    public static AttributeSupplier.Builder createLivingAttributes() {
        return AttributeSupplier.builder().m_22266_(Attributes.f_22276_).m_22266_(Attributes.f_22278_)
                .m_22266_(Attributes.f_22279_).m_22266_(Attributes.f_22284_).m_22266_(Attributes.f_22285_);
    }

    protected Brain<?> makeBrain() { return new Brain<>(List.of()); }

    @Override
    protected void m_8097_() {} // defineSynchedData: health and the rest are plain fields here

    public Brain<?> m_6274_() { return brain; } // getBrain

    public MobType m_6336_() { return MobType.f_21640_; } // getMobType

    // ---- attributes and health

    @Nullable public AttributeInstance m_21051_(Attribute attribute) { return attributes.getInstance(attribute); } // getAttribute

    public double m_21133_(Attribute attribute) { return attributes.getValue(attribute); } // getAttributeValue

    public float m_21223_() { return health; } // getHealth

    public void m_21153_(float health) { this.health = Math.max(0.0F, Math.min(health, m_21233_())); } // setHealth

    public float m_21233_() { return (float) m_21133_(Attributes.f_22276_); } // getMaxHealth

    /**
     * Posts no LivingHealEvent, so listeners cannot change or cancel healing as they can in Forge.
     */
    public void heal(float amount) { if (m_21223_() > 0.0F) m_21153_(m_21223_() + amount); }

    public float m_6103_() { return absorption; } // getAbsorptionAmount

    public void setAbsorptionAmount(float amount) { absorption = Math.max(0.0F, amount); }

    public boolean isDeadOrDying() { return m_21223_() <= 0.0F; }

    @Override
    public boolean m_6084_() { return !m_213877_() && m_21223_() > 0.0F; } // isAlive

    @Override
    public boolean m_6087_() { return !m_213877_(); } // isPickable

    @Override
    public boolean m_6094_() { return m_6084_() && !m_5833_(); } // isPushable

    public boolean m_6779_(LivingEntity target) { // canAttack
        return target.m_6084_() && !target.m_5833_() && !(target instanceof Player player && player.m_7500_());
    }

    /**
     * Always right; in the game this is abstract and mobs may be left-handed.
     */
    public HumanoidArm m_5737_() { return HumanoidArm.RIGHT; } // getMainArm

    /**
     * Fixed false; the game checks the sleeping position.
     */
    public boolean m_5803_() { return false; } // isSleeping

    public boolean m_6147_() { // onClimbable
        return !m_5833_() && m_9236_().m_8055_(m_20183_()).m_204336_(BlockTags.f_13082_);
    }

    public boolean m_142582_(Entity other) { // hasLineOfSight
        if (other.m_9236_() != m_9236_()) return false;
        Vec3 from = m_146892_(), to = other.m_146892_();
        if (to.m_82557_(from) > 128.0 * 128.0) return false;
        return m_9236_().m_45547_(new ClipContext(from, to, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this))
                .m_6662_() == HitResult.Type.MISS;
    }

    // ---- equipment

    public ItemStack m_6844_(EquipmentSlot slot) { return equipment.getOrDefault(slot, ItemStack.f_41583_); } // getItemBySlot

    public void m_8061_(EquipmentSlot slot, ItemStack stack) { equipment.put(slot, stack); } // setItemSlot

    public ItemStack m_21120_(InteractionHand hand) { // getItemInHand
        return m_6844_(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND);
    }

    public void m_21008_(InteractionHand hand, ItemStack stack) { // setItemInHand
        m_8061_(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND, stack);
    }

    public ItemStack m_21205_() { return m_6844_(EquipmentSlot.MAINHAND); } // getMainHandItem

    public ItemStack m_21206_() { return m_6844_(EquipmentSlot.OFFHAND); } // getOffhandItem

    public void m_6674_(InteractionHand hand) { m_21011_(hand, false); } // swing

    public void m_21011_(InteractionHand hand, boolean includeSelf) { // swing
        if (!swinging || swingTime < 0) {
            swingTime = -1;
            swinging = true;
        }
    }

    /**
     * A swing lasts a fixed 6 ticks; the game's duration changes with Haste and Mining Fatigue.
     */
    public void m_21203_() { // updateSwingTime
        if (swinging && ++swingTime >= 6) {
            swingTime = 0;
            swinging = false;
        } else if (!swinging) {
            swingTime = 0;
        }
    }

    // ---- using an item over time (eating, drawing a bow)

    /** Starts using the held item for its use duration, unless LivingEntityUseItemEvent.Start is cancelled or leaves none. */
    public void startUsingItem(InteractionHand hand) {
        ItemStack stack = m_21120_(hand);
        if (stack.m_41619_() || isUsingItem()) return;
        LivingEntityUseItemEvent.Start event = new LivingEntityUseItemEvent.Start(this, stack, stack.m_41720_().getUseDuration(stack));
        if (MinecraftForge.EVENT_BUS.post(event) || event.getDuration() <= 0) return;
        useItem = stack;
        useItemRemaining = event.getDuration();
        usedHand = hand;
    }

    public boolean isUsingItem() { return !useItem.m_41619_(); }

    public ItemStack getUseItem() { return useItem; }

    public int getUseItemRemainingTicks() { return useItemRemaining; }

    /** Lets go before the end (a bow shoots here): the item's releaseUsing with the ticks left, then the use stops. */
    public void releaseUsingItem() {
        // No LivingEntityUseItemEvent.Stop is posted, so nothing can cancel the release as in
        // Forge.
        if (isUsingItem()) useItem.m_41720_().releaseUsing(useItem, m_9236_(), this, useItemRemaining);
        m_5810_();
    }

    public void m_5810_() { // stopUsingItem
        useItem = ItemStack.f_41583_;
        useItemRemaining = 0;
    }

    /** A tick of use: it stops when the hand holds another item; at the end finishUsingItem's stack goes into the hand. */
    protected void updateUsingItem() {
        // Posts no Tick or Finish use event and calls no onUseTick, unlike Forge.
        if (!isUsingItem()) return;
        if (!m_21120_(usedHand).m_150930_(useItem.m_41720_())) m_5810_();
        else if (--useItemRemaining <= 0) {
            ItemStack result = useItem.m_41720_().finishUsingItem(m_21120_(usedHand), m_9236_(), this);
            m_5810_();
            m_21008_(usedHand, result);
        }
    }

    // ---- effects

    public Collection<MobEffectInstance> m_21220_() { return activeEffects.values(); } // getActiveEffects

    public Map<MobEffect, MobEffectInstance> m_21221_() { return activeEffects; } // getActiveEffectsMap

    public boolean m_21023_(MobEffect effect) { return activeEffects.containsKey(effect); } // hasEffect

    @Nullable public MobEffectInstance m_21124_(MobEffect effect) { return activeEffects.get(effect); } // getEffect

    public boolean m_7292_(MobEffectInstance instance) { return m_147207_(instance, null); } // addEffect

    /**
     * Skips the game's canBeAffected and MobEffectEvent.Applicable checks, so any effect is
     * accepted.
     */
    public boolean m_147207_(MobEffectInstance instance, @Nullable Entity source) { // addEffect
        MobEffectInstance old = activeEffects.get(instance.m_19544_());
        MinecraftForge.EVENT_BUS.post(new MobEffectEvent.Added(this, old, instance));
        if (old == null) {
            activeEffects.put(instance.m_19544_(), instance);
            instance.m_19544_().addAttributeModifiers(this, instance.m_19564_());
            return true;
        }
        int oldAmplifier = old.m_19564_();
        if (!old.m_19558_(instance)) return false;
        refreshEffect(old, oldAmplifier);
        return true;
    }

    private void refreshEffect(MobEffectInstance instance, int oldAmplifier) {
        instance.m_19544_().removeAttributeModifiers(this, oldAmplifier);
        instance.m_19544_().addAttributeModifiers(this, instance.m_19564_());
    }

    public boolean m_21195_(MobEffect effect) { // removeEffect
        if (MinecraftForge.EVENT_BUS.post(new MobEffectEvent.Remove(this, effect))) return false;
        MobEffectInstance removed = activeEffects.remove(effect);
        if (removed == null) return false;
        effect.removeAttributeModifiers(this, removed.m_19564_());
        return true;
    }

    /** Forge: what a curative item (milk) does: removes every effect it cures. */
    public boolean curePotionEffects(ItemStack cure) {
        boolean any = false;
        for (MobEffectInstance instance : new ArrayList<>(activeEffects.values())) {
            if (!instance.isCurativeItem(cure) || MinecraftForge.EVENT_BUS.post(new MobEffectEvent.Remove(this, instance))) continue;
            activeEffects.remove(instance.m_19544_());
            instance.m_19544_().removeAttributeModifiers(this, instance.m_19564_());
            any = true;
        }
        return any;
    }

    protected void tickEffects() {
        for (MobEffectInstance instance : new ArrayList<>(activeEffects.values())) {
            int amplifier = instance.m_19564_();
            if (!instance.tick(this, () -> refreshEffect(instance, amplifier))) {
                MinecraftForge.EVENT_BUS.post(new MobEffectEvent.Expired(this, instance));
                if (activeEffects.get(instance.m_19544_()) == instance) {
                    activeEffects.remove(instance.m_19544_());
                    instance.m_19544_().removeAttributeModifiers(this, instance.m_19564_());
                }
            }
        }
    }

    // ---- ticking

    @Override
    public void m_8119_() { // tick
        if (MinecraftForge.EVENT_BUS.post(new LivingEvent.LivingTickEvent(this))) return;
        super.m_8119_();
        if (m_213877_()) return;
        updateUsingItem();
        m_8107_();
        f_20884_ = f_20883_;
        f_20886_ = f_20885_;
    }

    @Override
    public void baseTick() {
        super.baseTick();
        if (invulnerableTime > 0) invulnerableTime--;
        if (lastHurtByPlayerTime > 0 && --lastHurtByPlayerTime == 0) lastHurtByPlayer = null;
        // Only a dead attacker is forgotten; the game also forgets one 100 ticks after its last
        // hit.
        if (lastHurtByMob != null && !lastHurtByMob.m_6084_()) lastHurtByMob = null;
        if (!m_9236_().f_46443_) tickEffects();
    }

    /** Movement of a tick: the AI step on the server, then motion with gravity and drag. */
    public void m_8107_() { // aiStep
        if (!m_9236_().f_46443_ && !isDeadOrDying()) serverAiStep();
        travel();
    }

    protected void serverAiStep() {}

    @Override
    protected void onBelowWorld() { m_6469_(m_269291_().fellOutOfWorld(), 4.0F); }

    /**
     * Drag is fixed at 0.546 on ground (default block friction 0.6 times 0.91) and 0.91 in air;
     * there are no fluids, jumping or per-block slipperiness as in the game.
     */
    protected void travel() {
        Vec3 motion = m_20184_();
        if (!isNoGravity() && !f_19794_) motion = motion.m_82520_(0.0, -0.08, 0.0);
        if (m_6147_()) motion = new Vec3(motion.f_82479_, Math.max(motion.f_82480_, -0.15), motion.f_82481_);
        m_20256_(motion);
        m_6478_(MoverType.SELF, motion);
        Vec3 after = m_20184_();
        float friction = onGround ? 0.546F : 0.91F;
        m_20334_(after.f_82479_ * friction, after.f_82480_ * 0.98, after.f_82481_ * friction);
    }

    // ---- damage

    @Nullable public LivingEntity m_21188_() { return lastHurtByMob; } // getLastHurtByMob

    public void setLastHurtByMob(@Nullable LivingEntity mob) {
        lastHurtByMob = mob;
        lastHurtByMobTimestamp = f_19797_;
    }

    public int getLastHurtByMobTimestamp() { return lastHurtByMobTimestamp; }

    @Nullable public LivingEntity m_21232_() { return lastHurtByPlayer != null ? lastHurtByPlayer : lastHurtByMob; } // getKillCredit

    /**
     * LivingAttackEvent; invulnerability; LivingHurtEvent, armour, absorption, LivingDamageEvent and health
     * (actuallyHurt); knockback away from the causing entity; die at 0 health.
     */
    @Override
    public boolean m_6469_(DamageSource source, float amount) { // hurt
        if (MinecraftForge.EVENT_BUS.post(new LivingAttackEvent(this, source, amount))) return false;
        if (m_6673_(source) || m_9236_().f_46443_ || isDeadOrDying()) return false;
        // A sleeper takes no damage here; the game wakes it and goes on.
        if (m_5803_()) return false;
        // There is no shield blocking, fire-resistance immunity or hurt sound, all of which the
        // game's hurt has.
        boolean fresh = true;
        if (invulnerableTime > 10) {
            if (amount <= lastHurt) return false;
            m_6475_(source, amount - lastHurt);
            lastHurt = amount;
            fresh = false;
        } else {
            lastHurt = amount;
            invulnerableTime = 20;
            m_6475_(source, amount);
        }
        Entity attacker = source.m_7639_();
        if (attacker instanceof LivingEntity living) setLastHurtByMob(living);
        if (attacker instanceof Player player) {
            lastHurtByPlayer = player;
            lastHurtByPlayerTime = 100;
        }
        if (fresh) {
            f_19864_ = true;
            if (attacker != null) {
                double dx = attacker.m_20185_() - m_20185_(), dz = attacker.m_20189_() - m_20189_();
                while (dx * dx + dz * dz < 1.0E-4) {
                    dx = (Math.random() - Math.random()) * 0.01;
                    dz = (Math.random() - Math.random()) * 0.01;
                }
                m_147240_(0.4, dx, dz);
            }
        }
        if (isDeadOrDying()) m_6667_(source);
        return true;
    }

    protected void m_6475_(DamageSource source, float amount) { // actuallyHurt
        if (m_6673_(source)) return;
        LivingHurtEvent hurt = new LivingHurtEvent(this, source, amount);
        if (MinecraftForge.EVENT_BUS.post(hurt)) return;
        amount = hurt.getAmount();
        if (amount <= 0.0F) return;
        // Only armour reduces damage here; the game also applies Resistance and protection
        // enchantments and wears the armour down.
        amount = damageAfterArmor(amount);
        float afterAbsorption = Math.max(amount - m_6103_(), 0.0F);
        setAbsorptionAmount(m_6103_() - (amount - afterAbsorption));
        float dealt = ForgeHooks.onLivingDamage(this, source, afterAbsorption);
        if (dealt != 0.0F) m_21153_(m_21223_() - dealt);
    }

    private float damageAfterArmor(float amount) {
        float armor = (float) m_21133_(Attributes.f_22284_), toughness = (float) m_21133_(Attributes.f_22285_);
        float reduce = Math.min(20.0F, Math.max(armor / 5.0F, armor - amount / (2.0F + toughness / 4.0F)));
        return amount * (1.0F - reduce / 25.0F);
    }

    /** Pushes away along (-x, -z) scaled by strength, through LivingKnockBackEvent and knockback resistance. */
    public void m_147240_(double strength, double x, double z) { // knockback
        var event = ForgeHooks.onLivingKnockBack(this, (float) strength, x, z);
        if (event.isCanceled()) return;
        strength = event.getStrength() * (1.0 - m_21133_(Attributes.f_22278_));
        if (strength <= 0.0) return;
        f_19812_ = true;
        Vec3 old = m_20184_();
        Vec3 push = new Vec3(event.getRatioX(), 0.0, event.getRatioZ()).m_82541_().m_82490_(strength);
        m_20334_(old.f_82479_ / 2.0 - push.f_82479_, onGround ? Math.min(0.4, old.f_82480_ / 2.0 + strength) : old.f_82480_,
                old.f_82481_ / 2.0 - push.f_82481_);
    }

    public boolean m_7327_(Entity target) { return false; } // doHurtTarget

    /** LivingDeathEvent (cancel keeps it alive); drops; removal as KILLED (players stay until respawn). */
    public void m_6667_(DamageSource source) { // die
        // The body is removed at once, where the game keeps it for 20 ticks of death animation
        // first; no kill score is awarded.
        if (MinecraftForge.EVENT_BUS.post(new LivingDeathEvent(this, source))) return;
        if (m_213877_() || f_20890_) return;
        f_20890_ = true;
        LivingEntity killer = m_21232_();
        if (!m_9236_().f_46443_) {
            m_6668_(source);
            m_21268_(killer);
        }
        if (!(this instanceof Player)) m_142687_(RemovalReason.KILLED);
    }

    protected void m_21268_(@Nullable LivingEntity killer) {} // createWitherRose: no wither here

    /** Captures what the death drops, lets LivingDropsEvent edit or cancel it, then spawns it. */
    protected void m_6668_(DamageSource source) { // dropAllDeathLoot
        capturedDrops = new ArrayList<>();
        dropFromLootTable(source, lastHurtByPlayerTime > 0);
        dropEquipment();
        Collection<ItemEntity> drops = capturedDrops;
        capturedDrops = null;
        // The looting level is always 0 here, and no experience is dropped, unlike the game.
        if (!MinecraftForge.EVENT_BUS.post(new LivingDropsEvent(this, source, drops, 0, lastHurtByPlayerTime > 0)))
            drops.forEach(m_9236_()::m_7967_);
    }

    /** Rolls the type's loot table ("<ns>:entities/<path>") with this very damage source, then the global loot modifiers. */
    protected void dropFromLootTable(DamageSource source, boolean hitByPlayer) {
        if (!(m_9236_() instanceof ServerLevel level)) return;
        LootTable table = level.m_7654_().m_278653_().m_278676_(m_6095_().getDefaultLootTable());
        LootContext context = new LootContext.Builder(level)
                .withParameter(LootContextParams.f_81455_, this)
                .withParameter(LootContextParams.f_81460_, m_20182_())
                .withParameter(LootContextParams.f_81457_, source)
                .withOptionalParameter(LootContextParams.f_81458_, source.m_7639_())
                .withOptionalParameter(LootContextParams.f_81459_, source.m_7640_())
                .withOptionalParameter(LootContextParams.f_81456_, hitByPlayer ? lastHurtByPlayer : null)
                .create(m_6095_().getDefaultLootTable()); // rolled with the level's random, as the game does
        table.m_287195_(context).forEach(this::spawnAtLocation);
    }

    protected void dropEquipment() {}

    @Nullable
    public ItemEntity spawnAtLocation(ItemStack stack) {
        if (stack.m_41619_() || m_9236_().f_46443_) return null;
        ItemEntity item = new ItemEntity(m_9236_(), m_20185_(), m_20186_(), m_20189_(), stack);
        item.m_32060_();
        if (capturedDrops != null) capturedDrops.add(item);
        else m_9236_().m_7967_(item);
        return item;
    }

    @Nullable protected SoundEvent m_7975_(DamageSource source) { return null; } // getHurtSound

    @Nullable protected SoundEvent m_5592_() { return null; } // getDeathSound

    // ---- save and load

    @Override
    public void m_7380_(CompoundTag tag) { // addAdditionalSaveData
        // The layout differs from the game's: only attribute base values under "AttributeBases"
        // instead of the "Attributes" list with modifiers, and equipment by slot name, where mobs
        // save "ArmorItems" and "HandItems".
        tag.m_128350_("Health", health);
        tag.m_128350_("AbsorptionAmount", absorption);
        ListTag effects = new ListTag();
        for (MobEffectInstance instance : activeEffects.values()) effects.add(instance.m_19555_(new CompoundTag()));
        tag.m_128365_("ActiveEffects", effects);
        CompoundTag bases = new CompoundTag();
        for (AttributeInstance instance : attributes.all())
            bases.m_128347_(instance.getAttribute().getDescriptionId(), instance.getBaseValue());
        tag.m_128365_("AttributeBases", bases);
        CompoundTag items = new CompoundTag();
        equipment.forEach((slot, stack) -> { if (!stack.m_41619_()) items.m_128365_(slot.m_20751_(), stack.m_41739_(new CompoundTag())); });
        tag.m_128365_("Equipment", items);
    }

    @Override
    public void m_7378_(CompoundTag tag) { // readAdditionalSaveData
        CompoundTag bases = tag.m_128469_("AttributeBases");
        for (AttributeInstance instance : attributes.all()) {
            String key = instance.getAttribute().getDescriptionId();
            if (bases.m_128441_(key)) instance.m_22100_(bases.m_128459_(key));
        }
        activeEffects.clear();
        ListTag effects = tag.m_128437_("ActiveEffects", Tag.TAG_COMPOUND);
        for (int i = 0; i < effects.size(); i++) {
            MobEffectInstance instance = MobEffectInstance.m_19560_(effects.m_128728_(i));
            if (instance != null) {
                activeEffects.put(instance.m_19544_(), instance);
                instance.m_19544_().addAttributeModifiers(this, instance.m_19564_());
            }
        }
        if (tag.m_128441_("AbsorptionAmount")) absorption = tag.m_128457_("AbsorptionAmount");
        if (tag.m_128441_("Health")) m_21153_(tag.m_128457_("Health"));
        CompoundTag items = tag.m_128469_("Equipment");
        for (EquipmentSlot slot : EquipmentSlot.values())
            if (items.m_128441_(slot.m_20751_())) m_8061_(slot, ItemStack.m_41712_(items.m_128469_(slot.m_20751_())));
    }
}

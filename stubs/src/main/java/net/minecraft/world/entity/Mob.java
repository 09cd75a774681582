// Stand-in of Minecraft 1.20.1 for running bellera here: a living entity driven by goals, controls and a target.
package net.minecraft.world.entity;

import java.util.EnumMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.control.LookControl;
import net.minecraft.world.entity.ai.control.MoveControl;
import net.minecraft.world.entity.ai.goal.GoalSelector;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.ForgeEventFactory;
import net.minecraftforge.event.entity.living.LivingChangeTargetEvent;

public abstract class Mob extends LivingEntity {
    public final GoalSelector f_21345_ = new GoalSelector(); // goalSelector
    protected final GoalSelector targetSelector = new GoalSelector();
    protected MoveControl f_21342_; // moveControl
    protected LookControl lookControl;
    protected PathNavigation navigation;
    protected int f_21364_; // xpReward
    @Nullable private LivingEntity target;
    private boolean noAi;
    private boolean persistenceRequired;
    private boolean canPickUpLoot;
    private final Map<EquipmentSlot, Float> dropChances = new EnumMap<>(EquipmentSlot.class);

    protected Mob(EntityType<? extends Mob> type, Level level) {
        super(type, level);
        f_21342_ = new MoveControl(this);
        lookControl = new LookControl(this);
        navigation = new PathNavigation(this);
        if (!level.f_46443_) m_8099_();
    }

    public static AttributeSupplier.Builder m_21552_() { // createMobAttributes
        return createLivingAttributes().m_22268_(Attributes.f_22277_, 16.0);
    }

    protected void m_8099_() {} // registerGoals

    public MoveControl m_21566_() { return f_21342_; } // getMoveControl

    public LookControl m_21563_() { return lookControl; } // getLookControl

    public PathNavigation m_21573_() { return navigation; } // getNavigation

    @Nullable public LivingEntity m_5448_() { return target; } // getTarget

    /** Changes the target through LivingChangeTargetEvent (cancel keeps the old one; listeners may swap it). */
    public void m_6710_(@Nullable LivingEntity target) { // setTarget
        LivingChangeTargetEvent event = new LivingChangeTargetEvent(this, target);
        if (MinecraftForge.EVENT_BUS.post(event)) return;
        this.target = event.getNewTarget();
    }

    public void m_21557_(boolean noAi) { this.noAi = noAi; } // setNoAi

    public void m_21530_() { persistenceRequired = true; } // setPersistenceRequired

    public void m_21553_(boolean canPickUp) { canPickUpLoot = canPickUp; } // setCanPickUpLoot

    public void m_21409_(EquipmentSlot slot, float chance) { dropChances.put(slot, chance); } // setDropChance

    public boolean m_6573_(Player player) { return !(this instanceof net.minecraft.world.entity.monster.Enemy); } // canBeLeashed

    public boolean m_6785_(double distanceToPlayer) { return true; } // removeWhenFarAway

    protected boolean m_8028_() { return true; } // shouldDespawnInPeaceful

    @Nullable protected SoundEvent m_7515_() { return null; } // getAmbientSound

    /** Target goals, goals, then navigation, move and look controls; nothing with no AI. */
    @Override
    protected void serverAiStep() {
        if (noAi) return;
        targetSelector.tick();
        f_21345_.tick();
        navigation.tick();
        f_21342_.m_8126_();
        lookControl.tick();
    }

    /** Then, when it may pick up loot and griefing is allowed, takes an item it touches into its empty main hand. */
    @Override
    public void m_8107_() { // aiStep
        super.m_8107_();
        m_21203_();
        if (m_9236_().f_46443_ || !canPickUpLoot || !m_6084_() || !ForgeEventFactory.getMobGriefingEvent(m_9236_(), this)) return;
        for (ItemEntity item : m_9236_().m_6443_(ItemEntity.class, m_20191_().m_82377_(1.0, 0.0, 1.0), e -> !e.m_32055_().m_41619_() && !e.m_32063_()))
            if (m_6844_(EquipmentSlot.MAINHAND).m_41619_()) {
                m_8061_(EquipmentSlot.MAINHAND, item.m_32055_());
                item.m_146870_();
            }
    }

    /** Hits the target with the attack damage attribute as a mob attack. */
    @Override
    public boolean m_7327_(Entity target) { // doHurtTarget
        float damage = (float) m_21133_(Attributes.f_22281_);
        boolean hit = target.m_6469_(m_269291_().m_269333_(this), damage);
        if (hit && target instanceof LivingEntity living) living.setLastHurtByMob(this);
        return hit;
    }

    /** Each held or worn stack drops when its drop chance (default 0.085) beats a random roll. */
    @Override
    protected void dropEquipment() {
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            ItemStack stack = m_6844_(slot);
            if (!stack.m_41619_() && dropChances.getOrDefault(slot, 0.085F) > f_19796_.m_188501_()) {
                spawnAtLocation(stack);
                m_8061_(slot, ItemStack.f_41583_);
            }
        }
    }

    @Override
    public void m_7380_(CompoundTag tag) { // addAdditionalSaveData
        super.m_7380_(tag);
        tag.m_128379_("NoAI", noAi);
        tag.m_128379_("PersistenceRequired", persistenceRequired);
        tag.m_128379_("CanPickUpLoot", canPickUpLoot);
    }

    @Override
    public void m_7378_(CompoundTag tag) { // readAdditionalSaveData
        super.m_7378_(tag);
        noAi = tag.m_128471_("NoAI");
        persistenceRequired = tag.m_128471_("PersistenceRequired");
        canPickUpLoot = tag.m_128471_("CanPickUpLoot");
    }
}

// Stand-in of Minecraft 1.20.1 for running bellera here: a player with inventory, food, abilities and melee attacks.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import com.mojang.authlib.GameProfile;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.food.FoodData;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.AttackEntityEvent;
import net.minecraftforge.event.entity.player.CriticalHitEvent;
import net.minecraftforge.eventbus.api.Event;

public abstract class Player extends LivingEntity {
    public int f_36078_; // experienceLevel
    public final InventoryMenu f_36095_; // inventoryMenu
    public AbstractContainerMenu f_36096_; // containerMenu
    /** Messages shown to this player (chat or action bar), oldest first. */
    public final List<Component> shownMessages = new ArrayList<>();
    private final Inventory inventory = new Inventory(this);
    private final Abilities abilities = new Abilities();
    private final FoodData foodData = new FoodData();
    private final GameProfile gameProfile;
    private int modelParts = 0b1111111;
    private int attackStrengthTicker;
    private int experienceProgress;

    public Player(Level level, BlockPos pos, float yRot, GameProfile profile) {
        super(EntityType.PLAYER, level);
        gameProfile = profile;
        setUUID(profile.getId());
        m_7678_(pos.m_123341_() + 0.5, pos.m_123342_(), pos.m_123343_() + 0.5, yRot, 0.0F);
        f_36095_ = new InventoryMenu(inventory, !level.f_46443_, this);
        f_36096_ = f_36095_;
    }

    public static AttributeSupplier.Builder createAttributes() {
        return createLivingAttributes().m_22268_(Attributes.f_22281_, 1.0).m_22268_(Attributes.f_22279_, 0.1)
                .m_22266_(Attributes.f_22283_);
    }

    @Override
    public float m_20192_() { return m_6047_() ? 1.27F : 1.62F; } // getEyeHeight

    public Inventory m_150109_() { return inventory; } // getInventory

    public Abilities m_150110_() { return abilities; } // getAbilities

    public FoodData m_36324_() { return foodData; } // getFoodData

    public GameProfile m_36316_() { return gameProfile; } // getGameProfile

    @Override
    public Component m_7755_() { return Component.m_237113_(gameProfile.getName()); } // getName

    public boolean m_36170_(PlayerModelPart part) { return (modelParts & part.m_36445_()) != 0; } // isModelPartShown

    /** The skin layers the client's settings show (all by default). */
    public void setModelParts(int mask) { modelParts = mask; }

    public boolean m_36326_() { return abilities.mayBuild; } // mayBuild

    public boolean m_36204_(BlockPos pos, Direction face, ItemStack stack) { return abilities.mayBuild; } // mayUseItemAt

    public boolean m_7500_() { return false; } // isCreative

    public boolean m_7099_(Player other) { return true; } // canHarmPlayer

    @Override
    public boolean m_6779_(LivingEntity target) { // canAttack
        return super.m_6779_(target) && (!(target instanceof Player other) || m_7099_(other));
    }

    public void m_5661_(Component message, boolean actionBar) { shownMessages.add(message); } // displayClientMessage

    public void m_6330_(SoundEvent sound, SoundSource source, float volume, float pitch) {} // playNotifySound: no sound here

    public void m_6749_(int levels) { f_36078_ = Math.max(0, f_36078_ + levels); } // giveExperienceLevels

    public void m_6885_() {} // onUpdateAbilities: nothing to send on its own

    /** Closes the open menu; the cursor stack goes back into the inventory. */
    public void m_6915_() { // closeContainer
        ItemStack carried = f_36096_.m_142621_();
        if (!carried.m_41619_()) inventory.m_150079_(carried);
        f_36096_.m_142503_(ItemStack.f_41583_);
        f_36096_ = f_36095_;
    }

    public void m_36334_() { attackStrengthTicker = 0; } // resetAttackStrengthTicker

    /** 0..1: how far the attack cooldown (20 / attack speed ticks) has recovered. */
    public float getAttackStrengthScale(float partialTick) {
        float delay = (float) (20.0 / m_21133_(Attributes.f_22283_));
        return Math.max(0.0F, Math.min(1.0F, (attackStrengthTicker + partialTick) / delay));
    }

    /** Drops a stack in front of the player with the usual pickup delay. */
    @Nullable
    public ItemEntity m_36176_(ItemStack stack, boolean includeThrowerName) { // drop
        if (stack.m_41619_()) return null;
        ItemEntity item = new ItemEntity(m_9236_(), m_20185_(), m_20188_() - 0.3, m_20189_(), stack);
        item.m_32010_(40);
        item.m_20256_(m_20154_().m_82490_(0.3));
        m_9236_().m_7967_(item);
        return item;
    }

    @Override
    public ItemStack m_6844_(EquipmentSlot slot) { // getItemBySlot
        return switch (slot) {
            case MAINHAND -> inventory.getSelected();
            case OFFHAND -> inventory.offhand.get(0);
            default -> inventory.armor.get(slot.getIndex());
        };
    }

    @Override
    public void m_8061_(EquipmentSlot slot, ItemStack stack) { // setItemSlot
        switch (slot) {
            case MAINHAND -> inventory.m_6836_(inventory.f_35977_, stack);
            case OFFHAND -> inventory.offhand.set(0, stack);
            default -> inventory.armor.set(slot.getIndex(), stack);
        }
    }

    /** Adds experience, moving up levels as each fills (7 + 2L points below level 15, 37 + 5(L-15) below 30, then 112 + 9(L-30)). */
    public void giveExperiencePoints(int points) {
        experienceProgress += points;
        while (experienceProgress >= xpNeededForNextLevel()) {
            experienceProgress -= xpNeededForNextLevel();
            f_36078_++;
        }
    }

    public int xpNeededForNextLevel() {
        return f_36078_ >= 30 ? 112 + (f_36078_ - 30) * 9 : f_36078_ >= 15 ? 37 + (f_36078_ - 15) * 5 : 7 + f_36078_ * 2;
    }

    /** The swing goes on and ends after its time; then picks up items and experience it touches. */
    @Override
    public void m_8107_() { // aiStep
        m_21203_();
        super.m_8107_();
        if (m_9236_().f_46443_ || !m_6084_() || m_5833_()) return;
        for (Entity touched : m_9236_().m_6249_(this, touchBox(), Entity::m_6084_)) {
            if (touched instanceof ItemEntity item) item.playerTouch(this);
            else if (touched instanceof ExperienceOrb orb) orb.playerTouch(this);
        }
    }

    private AABB touchBox() {
        AABB box = m_20191_();
        return new AABB(box.f_82288_ - 1.0, box.f_82289_ - 0.5, box.f_82290_ - 1.0, box.f_82291_ + 1.0, box.f_82292_ + 0.5, box.f_82293_ + 1.0);
    }

    @Override
    public void m_8119_() { // tick
        super.m_8119_();
        attackStrengthTicker++;
        if (!m_9236_().f_46443_) foodData.tick(this);
    }

    /**
     * Melee: AttackEntityEvent (cancel stops it), damage from the attack damage attribute scaled by the cooldown,
     * CriticalHitEvent (allowed crits multiply), then hurt with the player-attack damage type.
     */
    public void m_5706_(Entity target) { // attack
        if (MinecraftForge.EVENT_BUS.post(new AttackEntityEvent(this, target)) || !target.m_6097_()) return;
        float damage = (float) m_21133_(Attributes.f_22281_);
        float strength = getAttackStrengthScale(0.5F);
        damage *= 0.2F + strength * strength * 0.8F;
        boolean vanillaCritical = strength > 0.9F && f_19789_ > 0.0F && !onGround && !m_6147_() && !m_20159_()
                && target instanceof LivingEntity;
        CriticalHitEvent critical = new CriticalHitEvent(this, target, vanillaCritical ? 1.5F : 1.0F, vanillaCritical);
        MinecraftForge.EVENT_BUS.post(critical);
        if (critical.getResult() == Event.Result.ALLOW || vanillaCritical && critical.getResult() == Event.Result.DEFAULT)
            damage *= critical.getDamageModifier();
        m_36334_();
        if (damage <= 0.0F || !target.m_6469_(m_269291_().playerAttack(this), damage)) return;
        if (target instanceof LivingEntity) m_21205_().m_41622_(1, this, p -> {}); // the hit wears the weapon down
        foodData.addExhaustion(0.1F);
    }

    /** Finishing a meal: the food data takes the item's food values, then one item is used up (not in creative). */
    public ItemStack m_5584_(Level level, ItemStack stack) { // eat
        m_36324_().eat(stack.m_41720_(), stack, this);
        if (!abilities.instabuild) stack.m_41774_(1);
        return stack;
    }

    /** Without keepInventory the whole inventory drops with the death loot. */
    @Override
    protected void dropEquipment() {
        for (int i = 0; i < inventory.m_6643_(); i++) {
            ItemStack stack = inventory.m_8016_(i);
            if (!stack.m_41619_()) spawnAtLocation(stack);
        }
    }

    @Override
    public void m_7380_(CompoundTag tag) { // addAdditionalSaveData
        super.m_7380_(tag);
        tag.m_128365_("Inventory", inventory.m_36026_(new ListTag()));
        tag.m_128405_("SelectedItemSlot", inventory.f_35977_);
        tag.m_128405_("XpLevel", f_36078_);
        tag.m_128405_("foodLevel", foodData.m_38702_());
        tag.m_128350_("foodSaturationLevel", foodData.m_38722_());
        tag.m_128379_("flying", abilities.f_35935_);
        tag.m_128379_("mayfly", abilities.f_35936_);
    }

    @Override
    public void m_7378_(CompoundTag tag) { // readAdditionalSaveData
        super.m_7378_(tag);
        inventory.m_36035_(tag.m_128437_("Inventory", Tag.TAG_COMPOUND));
        inventory.f_35977_ = tag.m_128451_("SelectedItemSlot");
        f_36078_ = tag.m_128451_("XpLevel");
        if (tag.m_128441_("foodLevel")) {
            foodData.m_38705_(tag.m_128451_("foodLevel"));
            foodData.m_38717_(tag.m_128457_("foodSaturationLevel"));
        }
        abilities.f_35935_ = tag.m_128471_("flying");
        abilities.f_35936_ = tag.m_128471_("mayfly");
    }
}

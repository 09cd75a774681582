// Stand-in of Minecraft 1.20.1 for running bellera here: a dropped item stack lying in the level.
package net.minecraft.world.entity.item;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.item.ItemExpireEvent;
import net.minecraftforge.event.entity.player.EntityItemPickupEvent;
import net.minecraftforge.eventbus.api.Event;

public class ItemEntity extends Entity {
    private ItemStack item = ItemStack.f_41583_;
    private int age;
    private int pickupDelay;
    private int health = 5;
    public int lifespan = 6000;

    public ItemEntity(EntityType<? extends ItemEntity> type, Level level) { super(type, level); }

    public ItemEntity(Level level, double x, double y, double z, ItemStack stack) {
        this(EntityType.ITEM, level);
        m_6034_(x, y, z);
        m_146922_(f_19796_.m_188501_() * 360.0F);
        m_20334_(f_19796_.m_188500_() * 0.2 - 0.1, 0.2, f_19796_.m_188500_() * 0.2 - 0.1);
        // Lifespan stays at 6000 here; Forge sets it from the item's entity lifespan for the
        // stack.
        item = stack;
    }

    @Override
    protected void m_8097_() {} // defineSynchedData: the stack is a plain field here

    public ItemStack m_32055_() { return item; } // getItem

    public void setItem(ItemStack stack) { item = stack; }

    public void m_32010_(int ticks) { pickupDelay = ticks; } // setPickUpDelay

    public void m_32060_() { pickupDelay = 10; } // setDefaultPickUpDelay

    public boolean m_32063_() { return pickupDelay > 0; } // hasPickUpDelay

    /** The item's own update first (Forge; true skips the rest), then fall, age and expiry (ItemExpireEvent may extend). */
    @Override
    public void m_8119_() { // tick
        if (item.m_41619_()) {
            m_146870_();
            return;
        }
        if (item.m_41720_().onEntityItemUpdate(item, this)) return;
        super.m_8119_();
        if (pickupDelay > 0 && pickupDelay != 32767) pickupDelay--;
        if (!isNoGravity()) m_20256_(m_20184_().m_82520_(0.0, -0.04, 0.0));
        m_6478_(MoverType.SELF, m_20184_());
        // Fixed ground friction; vanilla multiplies the friction of the block below by 0.98, so
        // 0.588 only holds for ordinary blocks, and ice stays slippery there.
        float friction = onGround ? 0.588F : 0.98F;
        m_20256_(m_20184_().m_82542_(friction, 0.98, friction));
        if (age != -32768) age++;
        if (!m_9236_().f_46443_ && age >= lifespan) {
            // Passes a fixed 6000; Forge passes the item's own entity lifespan.
            ItemExpireEvent event = new ItemExpireEvent(this, 6000);
            if (MinecraftForge.EVENT_BUS.post(event)) lifespan += event.getExtraLife();
            else m_146870_();
        }
    }

    @Override
    public boolean m_6469_(DamageSource source, float amount) { // hurt
        // Vanilla also refuses damage the item's canBeHurtBy rejects, and returns true on the
        // client.
        if (m_6673_(source) || m_9236_().f_46443_ || item.m_41619_()) return false;
        health -= (int) amount;
        if (health <= 0) {
            item.m_41720_().onDestroyed(this, source);
            m_146870_();
        }
        return true;
    }

    /** A player touching the item picks it up once the delay is over (EntityItemPickupEvent may cancel or force). */
    public void playerTouch(Player player) {
        // No owner check here, so any player may take the item; vanilla also reserves it for its
        // owner until the last 200 ticks of its lifespan.
        if (m_9236_().f_46443_ || pickupDelay > 0 || m_213877_()) return;
        EntityItemPickupEvent event = new EntityItemPickupEvent(player, this);
        if (MinecraftForge.EVENT_BUS.post(event)) return;
        int before = item.m_41613_();
        if (event.getResult() == Event.Result.ALLOW || player.m_150109_().m_36054_(item)) {
            if (item.m_41619_() || event.getResult() == Event.Result.ALLOW && item.m_41613_() == before) m_146870_();
        }
    }

    @Override
    protected void m_7380_(CompoundTag tag) { // addAdditionalSaveData
        tag.m_128405_("Health", health);
        tag.m_128405_("Age", age);
        tag.m_128405_("PickupDelay", pickupDelay);
        tag.m_128405_("Lifespan", lifespan);
        // The thrower and owner UUIDs that vanilla saves are not kept here.
        if (!item.m_41619_()) tag.m_128365_("Item", item.m_41739_(new CompoundTag()));
    }

    @Override
    protected void m_7378_(CompoundTag tag) { // readAdditionalSaveData
        health = tag.m_128451_("Health");
        age = tag.m_128451_("Age");
        pickupDelay = tag.m_128451_("PickupDelay");
        if (tag.m_128441_("Lifespan")) lifespan = tag.m_128451_("Lifespan");
        item = ItemStack.m_41712_(tag.m_128469_("Item"));
        if (item.m_41619_()) m_146870_();
    }
}

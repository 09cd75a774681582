// Stand-in of Minecraft 1.20.1 for running bellera here: an arrow that flies, hurts what it hits and sticks in blocks.
package net.minecraft.world.entity.projectile;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;

public abstract class AbstractArrow extends Projectile {
    public enum Pickup { DISALLOWED, ALLOWED, CREATIVE_ONLY }

    public Pickup f_36705_ = Pickup.DISALLOWED; // pickup
    private double baseDamage = 2.0;
    private boolean inGround;

    protected AbstractArrow(EntityType<? extends AbstractArrow> type, Level level) { super(type, level); }

    /**
     * Empty here; Minecraft registers the arrow's synced flags and pierce level.
     */
    @Override
    protected void m_8097_() {} // defineSynchedData

    @Override
    public void m_8119_() { // tick
        super.m_8119_();
        // Minecraft slows arrows more in water and boosts critical shots; here flight always takes
        // 0.99 drag and 0.05 gravity.
        if (!inGround) flyAndHit(0.99F, 0.05F);
    }

    @Override
    protected void m_5790_(EntityHitResult hit) { // onHitEntity
        int damage = (int) Math.ceil(Math.max(m_20184_().m_82553_() * baseDamage, 0.0));
        if (hit.m_82443_().m_6469_(m_269291_().arrow(this, m_19749_()), damage)) m_146870_();
        else m_20256_(m_20184_().m_82490_(-0.1));
    }

    @Override
    protected void m_8060_(BlockHitResult hit) { // onHitBlock
        inGround = true;
        m_146884_(hit.m_82450_());
        m_20256_(Vec3.f_82478_);
    }

    @Override
    protected void m_7380_(CompoundTag tag) { // addAdditionalSaveData
        super.m_7380_(tag);
        tag.m_128344_("pickup", (byte) f_36705_.ordinal());
        tag.m_128347_("damage", baseDamage);
        tag.m_128379_("inGround", inGround);
    }

    @Override
    protected void m_7378_(CompoundTag tag) { // readAdditionalSaveData
        super.m_7378_(tag);
        f_36705_ = Pickup.values()[Math.max(0, Math.min(2, tag.m_128445_("pickup")))];
        if (tag.m_128441_("damage")) baseDamage = tag.m_128459_("damage");
        inGround = tag.m_128471_("inGround");
    }
}

// Stand-in of Minecraft 1.20.1 for running bellera here: an animal that can belong to a player.
package net.minecraft.world.entity;

import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.level.Level;

public abstract class TamableAnimal extends Animal {
    @Nullable private UUID owner;
    private boolean tame;

    protected TamableAnimal(EntityType<? extends TamableAnimal> type, Level level) { super(type, level); }

    @Nullable public UUID m_21805_() { return owner; } // getOwnerUUID

    public void m_21816_(@Nullable UUID owner) { this.owner = owner; } // setOwnerUUID

    public void m_7105_(boolean tame) { this.tame = tame; } // setTame

    @Override
    public boolean m_7307_(Entity other) { // isAlliedTo
        // Allies are matched by owner UUID, and pets with the same owner count as allies;
        // Minecraft compares the loaded owner entity and otherwise asks that owner's isAlliedTo.
        if (tame && owner != null && (owner.equals(other.m_20148_())
                || other instanceof TamableAnimal pet && owner.equals(pet.m_21805_()))) return true;
        return super.m_7307_(other);
    }

    @Override
    public void m_7380_(CompoundTag tag) { // addAdditionalSaveData
        super.m_7380_(tag);
        if (owner != null) tag.m_128362_("Owner", owner);
        tag.m_128379_("Tame", tame);
    }

    @Override
    public void m_7378_(CompoundTag tag) { // readAdditionalSaveData
        super.m_7378_(tag);
        if (tag.m_128403_("Owner")) owner = tag.m_128342_("Owner");
        tame = tag.m_128471_("Tame");
    }
}

// Stand-in of Minecraft 1.20.1 for running bellera here: a breedable animal.
package net.minecraft.world.entity.animal;

import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public abstract class Animal extends AgeableMob {
    protected Animal(EntityType<? extends Animal> type, Level level) { super(type, level); }

    public boolean m_6898_(ItemStack stack) { return false; } // isFood

    public boolean m_7848_(Animal other) { return other != this && other.getClass() == getClass(); } // canMate
}

// Stand-in of Minecraft 1.20.1 for running bellera here: the kinds of synched entity values.
package net.minecraft.network.syncher;

import net.minecraft.world.item.ItemStack;

public final class EntityDataSerializers {
    public static final EntityDataSerializer<Boolean> f_135035_ = new EntityDataSerializer<>() {}; // BOOLEAN
    public static final EntityDataSerializer<ItemStack> f_135033_ = new EntityDataSerializer<>() {}; // ITEM_STACK

    private EntityDataSerializers() {}
}

// Stand-in of Minecraft 1.20.1 for running bellera here: creature kinds that enchantments single out.
package net.minecraft.world.entity;

public class MobType {
    public static final MobType f_21640_ = new MobType(); // UNDEFINED
}

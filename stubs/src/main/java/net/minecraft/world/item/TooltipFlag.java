// Stand-in of Minecraft 1.20.1 for running bellera here: whether tooltips are advanced (F3+H).
package net.minecraft.world.item;

public interface TooltipFlag {
    TooltipFlag NORMAL = () -> false;
    TooltipFlag ADVANCED = () -> true;

    boolean m_7050_(); // isAdvanced
}

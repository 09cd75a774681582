// Stand-in of Minecraft 1.20.1 for running bellera here: looks up registry entries (the block lookup of readBlockState; the stand-in reads the block registry).
package net.minecraft.core;

public interface HolderGetter<T> {}

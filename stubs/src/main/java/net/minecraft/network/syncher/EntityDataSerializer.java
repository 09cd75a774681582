// Stand-in of Minecraft 1.20.1 for running bellera here: the kind of a synched entity value.
package net.minecraft.network.syncher;

public interface EntityDataSerializer<T> {}

// Stand-in of Forge for running bellera here: logical side of a tick.
package net.minecraftforge.fml;

public enum LogicalSide { CLIENT, SERVER }

// Stand-in of Forge for running bellera here: listener priorities, highest runs first.
package net.minecraftforge.eventbus.api;

public enum EventPriority { HIGHEST, HIGH, NORMAL, LOW, LOWEST }

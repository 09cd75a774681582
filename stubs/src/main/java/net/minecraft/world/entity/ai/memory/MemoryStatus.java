// Stand-in of Minecraft 1.20.1 for running bellera here: what a memory check asks for.
package net.minecraft.world.entity.ai.memory;

public enum MemoryStatus {
    VALUE_PRESENT, VALUE_ABSENT, REGISTERED
}

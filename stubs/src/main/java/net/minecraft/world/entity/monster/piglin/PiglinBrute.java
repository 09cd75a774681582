// Stand-in of Minecraft 1.20.1 for running bellera here: the piglin guard, driven by its brain.
package net.minecraft.world.entity.monster.piglin;

import java.util.List;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.Brain;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.Level;

public class PiglinBrute extends Monster {
    public PiglinBrute(EntityType<? extends PiglinBrute> type, Level level) { super(type, level); }

    @Override
    protected Brain<?> makeBrain() { return new Brain<>(List.of(MemoryModuleType.f_26372_)); }
}

// Stand-in of Minecraft 1.20.1 for running bellera here: a shulker box block.
package net.minecraft.world.level.block;

import javax.annotation.Nullable;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.level.block.state.BlockBehaviour;

public class ShulkerBoxBlock extends Block {
    public ShulkerBoxBlock(@Nullable DyeColor color, BlockBehaviour.Properties properties) {
        super(properties);
    }
}

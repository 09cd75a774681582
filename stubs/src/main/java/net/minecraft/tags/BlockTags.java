// Stand-in of Minecraft 1.20.1 for running bellera here: the vanilla block tags the game reads.
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;

public final class BlockTags {
    public static final TagKey<Block> f_13082_ = TagKey.m_203882_(Registries.BLOCK, new ResourceLocation("minecraft", "climbable")); // CLIMBABLE

    private BlockTags() {}
}

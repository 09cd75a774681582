/*
 * Registers the mod's blocks under the "bellera" namespace through a Forge DeferredRegister.
 * MATTER and EUCLIDEAN_GEYSER are both built by MatterBlock::new, so they differ only in registry
 * name, while the vine segment uses FloatingVineBlock.
 */
package com.bellera.registry;

import com.bellera.block.FloatingVineBlock;
import com.bellera.block.MatterBlock;

import net.minecraft.world.level.block.Block;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class ModBlocks {
    public static final DeferredRegister<Block> BLOCKS = DeferredRegister.create(ForgeRegistries.BLOCKS, "bellera");

    public static final RegistryObject<Block> MATTER = BLOCKS.register("matter", MatterBlock::new);
    public static final RegistryObject<Block> EUCLIDEAN_GEYSER = BLOCKS.register("euclidean_geyser", MatterBlock::new);
    public static final RegistryObject<Block> FLOATING_VINE_SEGMENT = BLOCKS.register("floating_vine_segment", FloatingVineBlock::new);
}

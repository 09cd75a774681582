/*
 * Defines a block whose behaviour comes from a property chain fixed once in the constructor, plus
 * a VoxelShape override that ignores its state, level, position and context arguments. Every
 * placed vine therefore gets the same outline.
 */
package com.bellera.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.level.material.PushReaction;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

/** Instantly broken, non-colliding vine block with a thin centred shape. */
public final class FloatingVineBlock extends Block {

  public FloatingVineBlock() {
    // PushReaction.DESTROY means a piston pushing this block destroys it instead of moving it.
    super(
        BlockBehaviour.Properties.m_284310_()
            .m_284180_(MapColor.f_283915_)
            .m_60910_()
            .m_60955_()
            .m_60966_()
            .m_60918_(SoundType.f_56760_)
            .m_222994_()
            .m_278166_(PushReaction.DESTROY));
  }

  @Override
  public VoxelShape m_5940_(
      BlockState state, BlockGetter level, BlockPos position, CollisionContext context) {
    // The corners 3,0,3 and 13,16,13 leave a 3-unit margin on each horizontal side of the 16-unit
    // cell and span the full height, giving the thin centred column.
    return Block.m_49796_(3, 0, 3, 13, 16, 13);
  }
}

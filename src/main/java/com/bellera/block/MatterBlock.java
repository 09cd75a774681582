/*
 * Declares a block with one dye-colour state property. The property is added in the builder
 * override, given PURPLE as its default in the constructor, and read back per state by the
 * function passed in the properties, so each colour variant reports its own colour.
 */
package com.bellera.block;

import net.minecraft.world.item.DyeColor;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.level.material.PushReaction;

/** Unbreakable block whose map colour follows its dye colour property. */
public final class MatterBlock extends Block {
  public static final EnumProperty<DyeColor> COLOR = EnumProperty.m_61587_("color", DyeColor.class);

  public MatterBlock() {
    // PushReaction.BLOCK stops pistons from moving it, and the four-argument predicate returns
    // false for every state, level, position and type it is given.
    super(
        BlockBehaviour.Properties.m_284310_()
            .m_284495_(
                state -> state.m_61143_(COLOR).m_284406_())
            .m_60913_(-1.0F, 3600000.0F)
            .m_222994_()
            .m_60918_(SoundType.f_154654_)
            .m_278166_(PushReaction.BLOCK)
            .m_60922_((state, level, position, type) -> false));
    // COLOR must be among the properties added through the builder override below for the default
    // state to carry it; placed blocks start PURPLE unless a state with another colour is set.
    m_49959_(f_49792_.m_61090_().m_61124_(COLOR, DyeColor.PURPLE));
  }

  @Override
  protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
    builder.m_61104_(COLOR);
  }
}

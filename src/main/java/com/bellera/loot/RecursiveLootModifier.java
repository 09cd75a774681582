/*
 * Loot modifier that hands drops to RecursiveAbility.blockDrops only when three conditions hold.
 * The context must have a block state, the queried table id must equal that block's m_60589_ id,
 * and the entity parameter must be a ServerPlayer. Drops from any other table, or with any other
 * entity, pass through untouched.
 */
package com.bellera.loot;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import com.bellera.ability.RecursiveAbility;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;
import net.minecraftforge.common.loot.IGlobalLootModifier;
import net.minecraftforge.common.loot.LootModifier;

/** Routes only drops from a block's own loot table through Recursive. */
public final class RecursiveLootModifier extends LootModifier {
    public static final Codec<RecursiveLootModifier> CODEC =
            RecordCodecBuilder.create(instance -> codecStart(instance).apply(instance, RecursiveLootModifier::new));

    public RecursiveLootModifier(LootItemCondition[] conditions) { super(conditions); }

    @Override public Codec<? extends IGlobalLootModifier> codec() { return CODEC; }

    @Override
    protected ObjectArrayList<ItemStack> doApply(ObjectArrayList<ItemStack> loot, LootContext context) {
        BlockState state = context.m_78953_(LootContextParams.f_81461_);
        if (state != null
                && context.getQueriedLootTableId().equals(state.m_60734_().m_60589_())
                && context.m_78953_(LootContextParams.f_81455_) instanceof ServerPlayer player) {
            // The same loot list is passed in and returned, so any change blockDrops makes to it
            // in place is what the loot pipeline receives.
            RecursiveAbility.blockDrops(player, context.m_165124_(LootContextParams.f_81460_), loot);
        }
        return loot;
    }
}

/*
 * Forge global loot modifier with two branches that exclude each other. In the first, the context
 * has a block state and a ServerPlayer entity whose m_21023_ check passes for GOLD_DIGGER, and the
 * block is not a ShulkerBoxBlock: each original drop is then appended one or two more times. In
 * the second, the entity is a Mob and CardEffects.extraLoot accepts the damage source, so the
 * queried table is rolled a second time into the same list. The list passed in is the list
 * returned.
 */
package com.bellera.loot;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import com.bellera.ability.CardEffects;
import com.bellera.registry.ModEffects;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.ShulkerBoxBlock;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;
import net.minecraftforge.common.loot.IGlobalLootModifier;
import net.minecraftforge.common.loot.LootModifier;

/** Duplicates block drops for Gold Digger players and rerolls mob loot when the card grants extra loot. */
public final class CardLootModifier extends LootModifier {
    public static final Codec<CardLootModifier> CODEC =
            RecordCodecBuilder.create(instance -> codecStart(instance).apply(instance, CardLootModifier::new));

    public CardLootModifier(LootItemCondition[] conditions) { super(conditions); }

    @Override public Codec<? extends IGlobalLootModifier> codec() { return CODEC; }

    @Override
    protected ObjectArrayList<ItemStack> doApply(ObjectArrayList<ItemStack> loot, LootContext context) {
        Entity entity = context.m_78953_(LootContextParams.f_81455_);
        if (context.m_78936_(LootContextParams.f_81461_)
                && entity instanceof ServerPlayer player
                && player.m_21023_(ModEffects.GOLD_DIGGER.get())
                && !(context.m_165124_(LootContextParams.f_81461_).m_60734_() instanceof ShulkerBoxBlock)) {
            // Two extra copies when context.m_230907_().m_188499_() is true and one otherwise, so
            // a block gives either double or triple drops.
            int extra = context.m_230907_().m_188499_() ? 2 : 1;
            // size is read before anything is appended, so only the original stacks are copied and
            // never the copies; with 3 stacks and extra 2 the list ends at 9 entries.
            int size = loot.size();
            for (int copy = 0; copy < extra; copy++) {
                for (int i = 0; i < size; i++) loot.add(loot.get(i).m_41777_());
            }
        } else if (entity instanceof Mob mob
                   && CardEffects.extraLoot(mob, context.m_78953_(LootContextParams.f_81457_))) {
            // Rolls the same table again into the existing loot.
            LootTable table = context.m_78952_().m_7654_().m_278653_()
                    .m_278676_(context.getQueriedLootTableId());
            table.m_79131_(context, LootTable.m_246283_(context.m_78952_(), loot::add));
        }
        return loot;
    }
}

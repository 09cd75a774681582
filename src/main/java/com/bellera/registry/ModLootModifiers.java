/*
 * Registers three global loot modifier codecs under the "bellera" namespace through one deferred
 * register. Its entries reach the Forge registry only after MODIFIERS is registered on the mod
 * event bus.
 */
package com.bellera.registry;

import com.mojang.serialization.Codec;
import com.bellera.loot.CardLootModifier;
import com.bellera.loot.PocketLootModifier;
import com.bellera.loot.RecursiveLootModifier;

import net.minecraftforge.common.loot.IGlobalLootModifier;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;

public final class ModLootModifiers {
    public static final DeferredRegister<Codec<? extends IGlobalLootModifier>> MODIFIERS =
            DeferredRegister.create(ForgeRegistries.Keys.GLOBAL_LOOT_MODIFIER_SERIALIZERS, "bellera");

    static {
        // The static block runs when the class is first initialized, so the three entries are
        // queued then. Each name becomes an id such as bellera:card_effects, which a loot modifier
        // JSON names as its type.
        MODIFIERS.register("card_effects", () -> CardLootModifier.CODEC);
        MODIFIERS.register("recursive", () -> RecursiveLootModifier.CODEC);
        MODIFIERS.register("pocket_collapse", () -> PocketLootModifier.CODEC);
    }
}

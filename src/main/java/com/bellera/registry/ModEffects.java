/*
 * Registers every mob effect of the "bellera" namespace through one Forge DeferredRegister, and
 * each supplier runs at registration time, not at class load. Most effects are anonymous MobEffect
 * subclasses defined only by a category and a color. Some return an empty list from
 * getCurativeItems instead, either through pocketEffect or with the same override written inline.
 * SPIRIT_SONG and MOMENTUM use their own classes.
 */
package com.bellera.registry;

import com.bellera.effect.MomentumEffect;
import com.bellera.effect.SpiritSongEffect;

import java.util.List;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class ModEffects {
    public static final DeferredRegister<MobEffect> EFFECTS =
            DeferredRegister.create(ForgeRegistries.MOB_EFFECTS, "bellera");

    /**
     * The int argument is the effect's color packed as 0xRRGGBB. The trailing {} creates an
     * anonymous subclass that overrides nothing, so this effect keeps MobEffect's default
     * behaviour.
     */
    public static final RegistryObject<MobEffect> DISTRACTED = EFFECTS.register("distracted",
            () -> new MobEffect(MobEffectCategory.HARMFUL, 0x9B9CA8) {});
    public static final RegistryObject<MobEffect> MISDIRECTION = EFFECTS.register("misdirection",
            () -> new MobEffect(MobEffectCategory.BENEFICIAL, 0x52667D) {});
    public static final RegistryObject<MobEffect> SECRET_TECHNIQUE = EFFECTS.register("secret_technique",
            () -> new MobEffect(MobEffectCategory.BENEFICIAL, 0x30364A) {});
    // Effects with no curative items, so milk does not remove them.
    private static MobEffect pocketEffect(MobEffectCategory category, int color) {
        // Each call builds a fresh instance, so every effect registered through this helper gets
        // its own object rather than a shared one.
        return new MobEffect(category, color) {
            // List.of() is immutable, so any caller that tries to add a cure to this list gets
            // UnsupportedOperationException.
            @Override public List<ItemStack> getCurativeItems() { return List.of(); }
        };
    }

    /**
     * DISPLACEMENT, POCKET_TIMER, POCKET_PHASE, DOMAINS_RULES, UNBOUND and REVERBERANCE all go
     * through pocketEffect, so none of these six lists any curative item.
     */
    public static final RegistryObject<MobEffect> DISPLACEMENT = EFFECTS.register("displacement",
            () -> pocketEffect(MobEffectCategory.BENEFICIAL, 0x773CAF));
    public static final RegistryObject<MobEffect> POCKET_TIMER = EFFECTS.register("pocket_timer",
            () -> pocketEffect(MobEffectCategory.NEUTRAL, 0x9B6DD1));
    public static final RegistryObject<MobEffect> POCKET_PHASE = EFFECTS.register("pocket_phase",
            () -> pocketEffect(MobEffectCategory.BENEFICIAL, 0x783AA3));
    public static final RegistryObject<MobEffect> DOMAINS_RULES = EFFECTS.register("domains_rules",
            () -> pocketEffect(MobEffectCategory.HARMFUL, 0x482364));
    public static final RegistryObject<MobEffect> UNBOUND = EFFECTS.register("unbound",
            () -> pocketEffect(MobEffectCategory.BENEFICIAL, 0xB099E6));
    public static final RegistryObject<MobEffect> REVERBERANCE = EFFECTS.register("reverberance",
            () -> pocketEffect(MobEffectCategory.BENEFICIAL, 0xBB66DD));
    public static final RegistryObject<MobEffect> SPIRIT_SONG = EFFECTS.register("spirit_song",
            SpiritSongEffect::new);
    public static final RegistryObject<MobEffect> MOMENTUM = EFFECTS.register("momentum",
            MomentumEffect::new);
    /**
     * Effects declared with a bare {} from here on keep MobEffect's default curative items.
     */
    public static final RegistryObject<MobEffect> STASIS = EFFECTS.register("stasis",
            () -> new MobEffect(MobEffectCategory.HARMFUL, 0xEBC151) {});
    public static final RegistryObject<MobEffect> RECURSIVE = EFFECTS.register("recursive",
            () -> new MobEffect(MobEffectCategory.BENEFICIAL, 0xD8AD45) {});
    public static final RegistryObject<MobEffect> SHROUDED = EFFECTS.register("shrouded",
            () -> new MobEffect(MobEffectCategory.BENEFICIAL, 0x30243C) {});
    public static final RegistryObject<MobEffect> ELDRITCH_MARK = EFFECTS.register("eldritch_mark",
            () -> new MobEffect(MobEffectCategory.HARMFUL, 0x8CF226) {});
    /**
     * PHASE, VINE_WINDUP and POWER_COOLDOWN repeat pocketEffect's empty getCurativeItems override
     * inline, so they behave the same way. If the helper's override changes, these three copies
     * must be changed with it.
     */
    public static final RegistryObject<MobEffect> PHASE = EFFECTS.register("phase",
            () -> new MobEffect(MobEffectCategory.NEUTRAL, 0x72E1DD) {
                @Override public List<ItemStack> getCurativeItems() { return List.of(); }
            });
    public static final RegistryObject<MobEffect> ETHEREAL_PARRY = EFFECTS.register("ethereal_parry",
            () -> new MobEffect(MobEffectCategory.BENEFICIAL, 0xA8EEE8) {});
    public static final RegistryObject<MobEffect> REFRACTION = EFFECTS.register("refraction",
            () -> new MobEffect(MobEffectCategory.BENEFICIAL, 0xA98BEC) {});
    public static final RegistryObject<MobEffect> GOLD_DIGGER = EFFECTS.register("gold_digger",
            () -> new MobEffect(MobEffectCategory.BENEFICIAL, 0xEFBF32) {});
    public static final RegistryObject<MobEffect> DECAPITATE = EFFECTS.register("decapitate",
            () -> new MobEffect(MobEffectCategory.BENEFICIAL, 0xCA2345) {});
    public static final RegistryObject<MobEffect> REINFORCED = EFFECTS.register("reinforced",
            () -> new MobEffect(MobEffectCategory.BENEFICIAL, 0x56D4DC) {});
    public static final RegistryObject<MobEffect> GOING_CLUBBING = EFFECTS.register("going_clubbing",
            () -> new MobEffect(MobEffectCategory.BENEFICIAL, 0x96712E) {});
    public static final RegistryObject<MobEffect> VINE_WINDUP = EFFECTS.register("vine_windup",
            () -> new MobEffect(MobEffectCategory.NEUTRAL, 0x62AC47) {
                @Override public List<ItemStack> getCurativeItems() { return List.of(); }
            });
    public static final RegistryObject<MobEffect> UPPER_HAND = EFFECTS.register("upper_hand",
            () -> new MobEffect(MobEffectCategory.BENEFICIAL, 0xD92344) {});
    public static final RegistryObject<MobEffect> POWER_COOLDOWN = EFFECTS.register("power_cooldown",
            () -> new MobEffect(MobEffectCategory.NEUTRAL, 0x69B9D0) {
                @Override public List<ItemStack> getCurativeItems() { return List.of(); }
            });
}

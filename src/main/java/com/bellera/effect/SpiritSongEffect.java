/*
 * A beneficial effect adding 0.1 per level to one attribute, with the same 1–4 level clamp as the
 * momentum effect.
 */
package com.bellera.effect;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;

public final class SpiritSongEffect extends MobEffect {
    public SpiritSongEffect() {
        super(MobEffectCategory.BENEFICIAL, 0x64DACC);
        m_19472_(Attributes.f_22283_, "aa57aaf1-89ce-4660-8b0a-c838ea6d5eb2",
                0.1, AttributeModifier.Operation.ADDITION);
    }

    @Override
    public double m_7048_(int amplifier, AttributeModifier modifier) {
        // Amplifier 1 gives 0.2, and anything at 3 or above stays at 0.4.
        return modifier.m_22218_() * Math.max(1, Math.min(4, amplifier + 1));
    }
}

/*
 * A beneficial effect that adds two multiply-total modifiers of 0.15 to two attributes. The
 * override makes their strength grow with the amplifier up to a cap.
 */
package com.bellera.effect;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;

public final class MomentumEffect extends MobEffect {
    public MomentumEffect() {
        super(MobEffectCategory.BENEFICIAL, 0xE5B840);
        m_19472_(Attributes.f_22279_,
                "99004823-2dcd-41b2-aafb-55fb390c5419", 0.15, AttributeModifier.Operation.MULTIPLY_TOTAL);
        m_19472_(Attributes.f_22281_,
                "bf4237aa-b8e9-47bc-8755-0b337d6c3b2c", 0.15, AttributeModifier.Operation.MULTIPLY_TOTAL);
    }

    @Override
    public double m_7048_(int amplifier, AttributeModifier modifier) {
        // The multiplier is amplifier + 1 clamped to 1–4: amplifier 0 gives 0.15, 2 gives 0.45,
        // and 5 or more stays at 0.6, while a negative amplifier still yields 0.15.
        return modifier.m_22218_() * Math.min(4, Math.max(1, amplifier + 1));
    }
}

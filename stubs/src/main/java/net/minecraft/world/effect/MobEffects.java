// Stand-in of Minecraft 1.20.1 for running bellera here: the game's effects the mod uses.
package net.minecraft.world.effect;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;

/**
 * The game numbers these effects 2, 17, 18, 22 and 24; here their ids follow creation order.
 */
public class MobEffects {
    public static final MobEffect f_19597_ = new MobEffect(MobEffectCategory.HARMFUL, 0x8BAFE0) {} // MOVEMENT_SLOWDOWN
            .m_19472_(Attributes.f_22279_, "7107DE5E-7CE8-4030-940E-514C1F160890", -0.15, AttributeModifier.Operation.MULTIPLY_TOTAL);
    public static final MobEffect f_19612_ = new MobEffect(MobEffectCategory.HARMFUL, 0x587653) { // HUNGER
        @Override
        public void applyEffectTick(LivingEntity entity, int amplifier) {
            // The game skips invulnerable players and the client side here; this adds exhaustion
            // regardless.
            if (entity instanceof Player player) player.m_36324_().addExhaustion(0.005F * (amplifier + 1));
        }
    };
    public static final MobEffect f_19613_ = new MobEffect(MobEffectCategory.HARMFUL, 0x484D48) {} // WEAKNESS
            .m_19472_(Attributes.f_22281_, "22653B89-116E-49DC-9B6B-9971489B5BE5", -4.0, AttributeModifier.Operation.ADDITION);
    public static final MobEffect f_19617_ = new MobEffect(MobEffectCategory.BENEFICIAL, 0x2552A5) { // ABSORPTION
        @Override
        public void addAttributeModifiers(LivingEntity entity, int amplifier) {
            entity.setAbsorptionAmount(entity.m_6103_() + 4 * (amplifier + 1));
        }

        @Override
        public void removeAttributeModifiers(LivingEntity entity, int amplifier) {
            entity.setAbsorptionAmount(entity.m_6103_() - 4 * (amplifier + 1));
        }
    };
    public static final MobEffect f_19619_ = new MobEffect(MobEffectCategory.NEUTRAL, 0x94A061) {}; // GLOWING

    /** Makes sure the game's effects exist (and take the first ids) before any other effect. */
    static void init() {}
}

// Stand-in of Minecraft 1.20.1 for running bellera here: a status effect kind with its attribute modifiers.
package net.minecraft.world.effect;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

public class MobEffect {
    /** Numeric ids in creation order; the game's own effects are made first so their ids do not move. */
    private static final List<MobEffect> BY_ID = new ArrayList<>();

    static {
        MobEffects.init();
    }

    private final int id;
    private final Map<Attribute, AttributeModifier> modifiers = new LinkedHashMap<>();

    protected MobEffect(MobEffectCategory category, int color) {
        synchronized (BY_ID) {
            id = BY_ID.size() + 1;
            BY_ID.add(this);
        }
    }

    public static int m_19459_(MobEffect effect) { return effect == null ? 0 : effect.id; } // getId

    @Nullable
    public static MobEffect byId(int id) {
        synchronized (BY_ID) {
            return id >= 1 && id <= BY_ID.size() ? BY_ID.get(id - 1) : null;
        }
    }

    public MobEffect m_19472_(Attribute attribute, String uuid, double amount, AttributeModifier.Operation operation) { // addAttributeModifier
        modifiers.put(attribute, new AttributeModifier(UUID.fromString(uuid), amount, operation));
        return this;
    }

    public double m_7048_(int amplifier, AttributeModifier modifier) { // getAttributeModifierValue
        return modifier.m_22218_() * (amplifier + 1);
    }

    /** Applies this effect's modifiers to the entity's attributes at the given amplifier. */
    public void addAttributeModifiers(LivingEntity entity, int amplifier) {
        modifiers.forEach((attribute, modifier) -> {
            AttributeInstance instance = entity.m_21051_(attribute);
            if (instance == null) return;
            instance.removeModifier(modifier.getId());
            instance.addPermanentModifier(new AttributeModifier(modifier.getId(), m_7048_(amplifier, modifier), modifier.getOperation()));
        });
    }

    public void removeAttributeModifiers(LivingEntity entity, int amplifier) {
        modifiers.forEach((attribute, modifier) -> {
            AttributeInstance instance = entity.m_21051_(attribute);
            if (instance != null) instance.removeModifier(modifier.getId());
        });
    }

    /** Called every tick while the effect lasts. */
    public void applyEffectTick(LivingEntity entity, int amplifier) {}

    /** Forge: items that cure this effect when used (milk by default). */
    public List<ItemStack> getCurativeItems() {
        List<ItemStack> items = new ArrayList<>();
        items.add(new ItemStack(Items.f_42455_));
        return items;
    }
}

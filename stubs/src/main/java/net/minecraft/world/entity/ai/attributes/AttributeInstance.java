// Stand-in of Minecraft 1.20.1 for running bellera here: an entity's value of one attribute with its modifiers.
package net.minecraft.world.entity.ai.attributes;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class AttributeInstance {
    private final Attribute attribute;
    private final Map<UUID, AttributeModifier> modifiers = new LinkedHashMap<>();
    private double baseValue;

    public AttributeInstance(Attribute attribute, double baseValue) {
        this.attribute = attribute;
        this.baseValue = baseValue;
    }

    public Attribute getAttribute() { return attribute; }

    public double getBaseValue() { return baseValue; }

    /**
     * Only stores the base; Minecraft also marks the value dirty and reports the change to its
     * attribute map for syncing.
     */
    public void m_22100_(double value) { baseValue = value; } // setBaseValue

    public void addPermanentModifier(AttributeModifier modifier) {
        if (modifiers.putIfAbsent(modifier.getId(), modifier) != null) throw new IllegalArgumentException("Modifier is already applied on this attribute!");
    }

    public void removeModifier(UUID id) { modifiers.remove(id); }

    /** base, plus additions; times (1 + sum of base multipliers); times each (1 + total multiplier); within bounds. */
    public double getValue() {
        double base = baseValue;
        for (AttributeModifier modifier : modifiers.values())
            if (modifier.getOperation() == AttributeModifier.Operation.ADDITION) base += modifier.m_22218_();
        double value = base;
        for (AttributeModifier modifier : modifiers.values())
            if (modifier.getOperation() == AttributeModifier.Operation.MULTIPLY_BASE) value += base * modifier.m_22218_();
        for (AttributeModifier modifier : modifiers.values())
            if (modifier.getOperation() == AttributeModifier.Operation.MULTIPLY_TOTAL) value *= 1.0 + modifier.m_22218_();
        return attribute.sanitizeValue(value);
    }
}

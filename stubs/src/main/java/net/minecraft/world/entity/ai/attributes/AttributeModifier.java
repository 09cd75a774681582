// Stand-in of Minecraft 1.20.1 for running bellera here: a change to an attribute, added, scaling the base or the total.
package net.minecraft.world.entity.ai.attributes;

import java.util.UUID;

public class AttributeModifier {
    public enum Operation { ADDITION, MULTIPLY_BASE, MULTIPLY_TOTAL }

    private final UUID id;
    private final double amount;
    private final Operation operation;

    public AttributeModifier(UUID id, double amount, Operation operation) {
        this.id = id;
        this.amount = amount;
        this.operation = operation;
    }

    public UUID getId() { return id; }

    public double m_22218_() { return amount; } // getAmount

    public Operation getOperation() { return operation; }
}

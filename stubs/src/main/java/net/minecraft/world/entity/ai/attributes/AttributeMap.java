// Stand-in of Minecraft 1.20.1 for running bellera here: an entity's attribute instances.
package net.minecraft.world.entity.ai.attributes;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.annotation.Nullable;

public class AttributeMap {
    private final Map<Attribute, AttributeInstance> instances = new LinkedHashMap<>();

    public AttributeMap(AttributeSupplier supplier) {
        supplier.values().forEach((attribute, base) -> instances.put(attribute, new AttributeInstance(attribute, base)));
    }

    public Collection<AttributeInstance> all() { return instances.values(); }

    @Nullable public AttributeInstance getInstance(Attribute attribute) { return instances.get(attribute); }

    /** The attribute's value, or its default when the entity does not have it. */
    public double getValue(Attribute attribute) {
        AttributeInstance instance = instances.get(attribute);
        return instance != null ? instance.getValue() : attribute.getDefaultValue();
    }
}

// Stand-in of Minecraft 1.20.1 for running bellera here: the attributes (with base values) an entity type starts with.
package net.minecraft.world.entity.ai.attributes;

import java.util.LinkedHashMap;
import java.util.Map;

public class AttributeSupplier {
    private final Map<Attribute, Double> values;

    private AttributeSupplier(Map<Attribute, Double> values) { this.values = Map.copyOf(values); }

    public Map<Attribute, Double> values() { return values; }

    public static Builder builder() { return new Builder(); }

    public static class Builder {
        private final Map<Attribute, Double> values = new LinkedHashMap<>();

        public Builder m_22266_(Attribute attribute) { return m_22268_(attribute, attribute.getDefaultValue()); } // add

        public Builder m_22268_(Attribute attribute, double value) { values.put(attribute, value); return this; } // add

        public AttributeSupplier m_22265_() { return new AttributeSupplier(values); } // build
    }
}

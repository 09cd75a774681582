// Stand-in of Minecraft 1.20.1 for running bellera here: all states of an owner, one per combination of property values.
package net.minecraft.world.level.block.state;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.world.level.block.state.properties.Property;

public class StateDefinition<O, S extends StateHolder<O, S>> {
    private final O owner;
    private final List<Property<?>> properties;
    private final List<S> states = new ArrayList<>();

    private StateDefinition(O owner, List<Property<?>> properties, Factory<O, S> factory) {
        this.owner = owner;
        this.properties = properties;
        List<Map<Property<?>, Comparable<?>>> combos = new ArrayList<>();
        combos.add(new LinkedHashMap<>());
        for (Property<?> p : properties) {
            List<Map<Property<?>, Comparable<?>>> next = new ArrayList<>();
            for (Map<Property<?>, Comparable<?>> c : combos) {
                for (Comparable<?> v : p.m_6908_()) {
                    Map<Property<?>, Comparable<?>> m = new LinkedHashMap<>(c);
                    m.put(p, v);
                    next.add(m);
                }
            }
            combos = next;
        }
        Map<Map<Property<?>, Comparable<?>>, S> table = new LinkedHashMap<>();
        for (Map<Property<?>, Comparable<?>> c : combos) {
            S state = factory.create(owner, c);
            table.put(c, state);
            states.add(state);
        }
        for (S s : states) s.table = table;
    }

    public S m_61090_() { // any
        return states.get(0);
    }

    public Collection<Property<?>> m_61092_() { // getProperties
        return properties;
    }

    public interface Factory<O, S> {
        S create(O owner, Map<Property<?>, Comparable<?>> values);
    }

    public static class Builder<O, S extends StateHolder<O, S>> {
        private final O owner;
        private final List<Property<?>> properties = new ArrayList<>();

        public Builder(O owner) {
            this.owner = owner;
        }

        /**
         * Only duplicate names are rejected here; vanilla also rejects property and value names
         * outside lowercase letters, digits and underscores, and properties with fewer than two
         * values.
         */
        public Builder<O, S> m_61104_(Property<?>... added) { // add
            for (Property<?> p : added) {
                if (properties.stream().anyMatch(q -> q.m_61708_().equals(p.m_61708_())))
                    throw new IllegalArgumentException("Duplicate property " + p + " on " + owner);
                properties.add(p);
            }
            return this;
        }

        public StateDefinition<O, S> m_61101_(Factory<O, S> factory) { // create
            return new StateDefinition<>(owner, properties, factory);
        }
    }
}

// Stand-in of Minecraft 1.20.1 for running bellera here: a named block state property with its possible values.
package net.minecraft.world.level.block.state.properties;

import java.util.Collection;
import java.util.Optional;

public abstract class Property<T extends Comparable<T>> {
    private final String name;
    private final Class<T> clazz;

    protected Property(String name, Class<T> clazz) {
        this.name = name;
        this.clazz = clazz;
    }

    public String m_61708_() { // getName
        return name;
    }

    public Class<T> m_61709_() { // getValueClass
        return clazz;
    }

    public abstract Collection<T> m_6908_(); // getPossibleValues

    public abstract String m_6940_(T value); // getName

    public abstract Optional<T> m_6215_(String name); // getValue

    @Override
    public String toString() {
        return name;
    }
}

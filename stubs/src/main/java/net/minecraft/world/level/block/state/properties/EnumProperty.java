// Stand-in of Minecraft 1.20.1 for running bellera here: a block state property over an enum.
package net.minecraft.world.level.block.state.properties;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.Optional;

public class EnumProperty<T extends Enum<T>> extends Property<T> {
    private final List<T> values;

    protected EnumProperty(String name, Class<T> clazz, List<T> values) {
        super(name, clazz);
        this.values = values;
    }

    public static <T extends Enum<T>> EnumProperty<T> m_61587_(String name, Class<T> clazz) { // create
        return new EnumProperty<>(name, clazz, Arrays.asList(clazz.getEnumConstants()));
    }

    @Override
    public Collection<T> m_6908_() { // getPossibleValues
        return values;
    }

    @Override
    public String m_6940_(T value) { // getName
        // Lowercased constant name; vanilla EnumProperty uses each value's getSerializedName
        // instead.
        return value.name().toLowerCase(Locale.ROOT);
    }

    @Override
    public Optional<T> m_6215_(String name) { // getValue
        for (T v : values) if (m_6940_(v).equals(name)) return Optional.of(v);
        return Optional.empty();
    }
}

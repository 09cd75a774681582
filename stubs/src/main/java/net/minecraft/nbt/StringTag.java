// Stand-in of Minecraft 1.20.1 for running bellera here: an NBT string.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;
import java.util.Objects;

public final class StringTag implements Tag {
    private final String value;

    public StringTag(String value) { this.value = Objects.requireNonNull(value); }

    @Override public byte m_7060_() { return TAG_STRING; }
    @Override public Tag m_6426_() { return this; }
    @Override public String m_7916_() { return value; }
    @Override public void write(DataOutput out) throws IOException { out.writeUTF(value); }
    @Override public boolean equals(Object o) { return o instanceof StringTag s && s.value.equals(value); }
    @Override public int hashCode() { return value.hashCode(); }
    /**
     * Nothing is escaped here, unlike Minecraft, which escapes quotes and backslashes inside.
     */
    @Override public String toString() { return '"' + value + '"'; }
}

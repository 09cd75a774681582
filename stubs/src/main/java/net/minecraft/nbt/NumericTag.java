// Stand-in of Minecraft 1.20.1 for running bellera here: a numeric NBT value.
package net.minecraft.nbt;

public abstract class NumericTag implements Tag {
    protected final Number value;
    private final byte id;

    protected NumericTag(byte id, Number value) { this.id = id; this.value = value; }

    public long m_7046_() { return value.longValue(); } // getAsLong
    public int m_7047_() { return value.intValue(); } // getAsInt
    public byte m_7063_() { return value.byteValue(); } // getAsByte
    public double m_7061_() { return value.doubleValue(); } // getAsDouble
    public float m_7057_() { return value.floatValue(); } // getAsFloat

    @Override public byte m_7060_() { return id; }
    @Override public Tag m_6426_() { return this; }
    /**
     * Plain number text with no type suffix, where Minecraft writes forms such as 1b, 5L, 1.5f or
     * 2.0d.
     */
    @Override public String m_7916_() { return value.toString(); }
    @Override public boolean equals(Object o) { return o != null && o.getClass() == getClass() && ((NumericTag) o).value.equals(value); }
    @Override public int hashCode() { return value.hashCode(); }
    @Override public String toString() { return m_7916_(); }
}

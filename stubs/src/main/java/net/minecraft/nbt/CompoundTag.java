// Stand-in of Minecraft 1.20.1 for running bellera here: an NBT compound holding real values by key.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class CompoundTag implements Tag {
    /**
     * Keys keep insertion order, so write and toString list them in the order they were put;
     * Minecraft's CompoundTag keeps its tags in a plain HashMap, whose order is unspecified.
     */
    private final Map<String, Tag> tags = new LinkedHashMap<>();

    public Tag m_128365_(String key, Tag tag) { return tags.put(key, java.util.Objects.requireNonNull(tag)); } // put
    public void m_128379_(String key, boolean v) { tags.put(key, new ByteTag((byte) (v ? 1 : 0))); } // putBoolean
    public void m_128344_(String key, byte v) { tags.put(key, new ByteTag(v)); } // putByte
    public void m_128405_(String key, int v) { tags.put(key, new IntTag(v)); } // putInt
    public void m_128356_(String key, long v) { tags.put(key, new LongTag(v)); } // putLong
    public void m_128350_(String key, float v) { tags.put(key, new FloatTag(v)); } // putFloat
    public void m_128347_(String key, double v) { tags.put(key, new DoubleTag(v)); } // putDouble
    public void m_128359_(String key, String v) { tags.put(key, new StringTag(v)); } // putString
    public void m_128385_(String key, int[] v) { tags.put(key, new IntArrayTag(v)); } // putIntArray
    public void m_128388_(String key, long[] v) { tags.put(key, new LongArrayTag(v)); } // putLongArray
    public void m_128362_(String key, UUID id) { tags.put(key, NbtUtils.m_129226_(id)); } // putUUID

    public Tag m_128423_(String key) { return tags.get(key); } // get
    public boolean m_128441_(String key) { return tags.containsKey(key); } // contains
    public boolean m_128425_(String key, int type) { // contains
        Tag t = tags.get(key);
        if (t == null) return false;
        int id = t.m_7060_();
        return id == type || type == TAG_ANY_NUMERIC && t instanceof NumericTag;
    }
    public Set<String> m_128431_() { return tags.keySet(); } // getAllKeys
    public boolean m_128456_() { return tags.isEmpty(); } // isEmpty
    public void m_128473_(String key) { tags.remove(key); } // remove

    private NumericTag num(String key) { return tags.get(key) instanceof NumericTag n ? n : null; }
    public byte m_128445_(String key) { NumericTag n = num(key); return n == null ? 0 : n.m_7063_(); } // getByte
    public boolean m_128471_(String key) { return m_128445_(key) != 0; } // getBoolean
    public int m_128451_(String key) { NumericTag n = num(key); return n == null ? 0 : n.m_7047_(); } // getInt
    public long m_128454_(String key) { NumericTag n = num(key); return n == null ? 0L : n.m_7046_(); } // getLong
    public float m_128457_(String key) { NumericTag n = num(key); return n == null ? 0F : n.m_7057_(); } // getFloat
    public double m_128459_(String key) { NumericTag n = num(key); return n == null ? 0D : n.m_7061_(); } // getDouble
    public String m_128461_(String key) { return tags.get(key) instanceof StringTag s ? s.m_7916_() : ""; } // getString
    public int[] m_128465_(String key) { return tags.get(key) instanceof IntArrayTag a ? a.m_128648_() : new int[0]; } // getIntArray
    public long[] m_128467_(String key) { return tags.get(key) instanceof LongArrayTag a ? a.m_128851_() : new long[0]; } // getLongArray
    public CompoundTag m_128469_(String key) { return tags.get(key) instanceof CompoundTag c ? c : new CompoundTag(); } // getCompound
    public ListTag m_128437_(String key, int type) { // getList
        return tags.get(key) instanceof ListTag l && (l.isEmpty() || l.m_7264_() == type) ? l : new ListTag();
    }
    public boolean m_128403_(String key) { return tags.get(key) instanceof IntArrayTag a && a.m_128648_().length == 4; } // hasUUID
    public UUID m_128342_(String key) { return NbtUtils.m_129233_(tags.get(key)); } // getUUID

    @Override public byte m_7060_() { return TAG_COMPOUND; }
    @Override public CompoundTag m_6426_() {
        CompoundTag c = new CompoundTag();
        tags.forEach((k, v) -> c.tags.put(k, v.m_6426_()));
        return c;
    }
    @Override public String m_7916_() { return toString(); }
    @Override public void write(DataOutput out) throws IOException {
        for (Map.Entry<String, Tag> e : tags.entrySet()) {
            out.writeByte(e.getValue().m_7060_());
            out.writeUTF(e.getKey());
            e.getValue().write(out);
        }
        out.writeByte(TAG_END);
    }
    void putRaw(String key, Tag tag) { tags.put(key, tag); }

    @Override public boolean equals(Object o) { return o instanceof CompoundTag c && c.tags.equals(tags); }
    @Override public int hashCode() { return tags.hashCode(); }
    @Override public String toString() {
        StringBuilder b = new StringBuilder("{");
        tags.forEach((k, v) -> b.append(b.length() > 1 ? "," : "").append(k).append(':').append(v));
        return b.append('}').toString();
    }
}

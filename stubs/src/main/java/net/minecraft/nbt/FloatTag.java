// Stand-in of Minecraft 1.20.1 for running bellera here: an NBT float.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public final class FloatTag extends NumericTag {
    public FloatTag(float v) { super((byte) 5, v); }

    @Override public void write(DataOutput out) throws IOException { out.writeFloat(value.floatValue()); }
}

// Stand-in of Minecraft 1.20.1 for running bellera here: an NBT double.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public final class DoubleTag extends NumericTag {
    public DoubleTag(double v) { super((byte) 6, v); }

    @Override public void write(DataOutput out) throws IOException { out.writeDouble(value.doubleValue()); }
}

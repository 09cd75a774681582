// Stand-in of Minecraft 1.20.1 for running bellera here: an NBT long.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public final class LongTag extends NumericTag {
    public LongTag(long v) { super((byte) 4, v); }

    @Override public void write(DataOutput out) throws IOException { out.writeLong(value.longValue()); }
}

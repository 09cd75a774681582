// Stand-in of Minecraft 1.20.1 for running bellera here: an NBT byte.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public final class ByteTag extends NumericTag {
    public ByteTag(byte v) { super((byte) 1, v); }

    @Override public void write(DataOutput out) throws IOException { out.writeByte(value.byteValue()); }
}

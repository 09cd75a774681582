// Stand-in of Minecraft 1.20.1 for running bellera here: an NBT int.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public final class IntTag extends NumericTag {
    public IntTag(int v) { super((byte) 3, v); }

    @Override public void write(DataOutput out) throws IOException { out.writeInt(value.intValue()); }
}

// Stand-in of DataFixerUpper (Minecraft 1.20.1) for running bellera here: decodes values from data (JSON here).
package com.mojang.serialization;

import com.google.gson.JsonElement;

/** A lambda taking a JsonElement and returning a DataResult makes a Codec. */
@FunctionalInterface
public interface Codec<A> {
    DataResult<A> decodeJson(JsonElement json);

    default MapCodec<A> fieldOf(String name) { return MapCodec.field(name, this); }
}

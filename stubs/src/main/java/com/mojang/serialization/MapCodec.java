// Stand-in of DataFixerUpper (Minecraft 1.20.1) for running bellera here: decodes a value from the fields of a JSON object.
package com.mojang.serialization;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import java.util.function.Function;

public abstract class MapCodec<A> {
    public abstract DataResult<A> decode(JsonObject object);

    public <O> RecordCodecBuilder<O, A> forGetter(Function<O, A> getter) { return RecordCodecBuilder.of(getter, this); }

    public Codec<A> codec() {
        // JSON only; the real MapCodec decodes and encodes through any DynamicOps.
        return json -> json != null && json.isJsonObject() ? decode(json.getAsJsonObject()) : DataResult.error(() -> "Not a map: " + json);
    }

    static <A> MapCodec<A> field(String name, Codec<A> codec) {
        return new MapCodec<>() {
            @Override public DataResult<A> decode(JsonObject o) {
                JsonElement value = o.get(name);
                return value == null ? DataResult.error(() -> "No key " + name + " in " + o) : codec.decodeJson(value);
            }
        };
    }
}

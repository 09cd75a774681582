// Stand-in of DataFixerUpper (Minecraft 1.20.1) for running bellera here: builds a codec for a record from field codecs.
package com.mojang.serialization.codecs;

import com.google.gson.JsonObject;
import com.mojang.datafixers.Products;
import com.mojang.datafixers.kinds.App;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.MapCodec;
import java.util.function.Function;

public final class RecordCodecBuilder<O, F> implements App<RecordCodecBuilder.Mu<O>, F> {
    private final Function<O, F> getter;
    private final MapCodec<F> decoder;

    private RecordCodecBuilder(Function<O, F> getter, MapCodec<F> decoder) { this.getter = getter; this.decoder = decoder; }

    public static <O, F> RecordCodecBuilder<O, F> of(Function<O, F> getter, MapCodec<F> codec) { return new RecordCodecBuilder<>(getter, codec); }

    public static <O, F> RecordCodecBuilder<O, F> unbox(App<Mu<O>, F> box) { return (RecordCodecBuilder<O, F>) box; }

    @SuppressWarnings("unchecked")
    public static <F, T, R> App<F, R> map(App<F, T> box, Function<T, R> function) {
        MapCodec<T> inner = ((RecordCodecBuilder<Object, T>) box).decoder;
        // Drops the getter, as nothing here encodes; the real builder keeps it for encoding.
        return (App<F, R>) new RecordCodecBuilder<Object, R>(null, new MapCodec<R>() {
            @Override public DataResult<R> decode(JsonObject o) { return inner.decode(o).map(function); }
        });
    }

    public static <O> Codec<O> create(Function<Instance<O>, ? extends App<Mu<O>, O>> builder) { return mapCodec(builder).codec(); }

    public static <O> MapCodec<O> mapCodec(Function<Instance<O>, ? extends App<Mu<O>, O>> builder) {
        return unbox(builder.apply(new Instance<>())).decoder;
    }

    public static final class Mu<O> {}

    public static final class Instance<O> {
        /**
         * One field only; the real Instance.group has overloads for up to sixteen.
         */
        public <T1> Products.P1<Mu<O>, T1> group(App<Mu<O>, T1> t1) { return new Products.P1<>(t1); }
    }
}

// Stand-in of DataFixerUpper (Minecraft 1.20.1) for running bellera here: groups of record fields waiting for a constructor.
package com.mojang.datafixers;

import com.mojang.datafixers.kinds.App;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import java.util.function.Function;

public final class Products {
    private Products() {}

    public static final class P1<F, T1> {
        private final App<F, T1> t1;

        public P1(App<F, T1> t1) { this.t1 = t1; }

        public <R> App<F, R> apply(RecordCodecBuilder.Instance<?> instance, Function<T1, R> function) {
            return RecordCodecBuilder.map(t1, function);
        }
    }
}

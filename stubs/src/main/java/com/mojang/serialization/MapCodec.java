// Stand-in for DataFixerUpper's MapCodec, for running the mod without the game.
package com.mojang.serialization;

import java.util.function.Function;

/** Keeps only how to make the value from its single argument (the block properties for simpleCodec). */
public class MapCodec<A> {
    private final Function<Object, ? extends A> factory;

    @SuppressWarnings("unchecked")
    public <P> MapCodec(Function<P, ? extends A> factory) {
        this.factory = (Function<Object, ? extends A>) factory;
    }
}

// Stand-in for Minecraft's Holder, for running the mod without the game.
package net.minecraft.core;

public interface Holder<T> {
    T value();

    static <T> Holder<T> direct(T value) { return new Direct<>(value); }

    /** A holder of a plain value; equal when the values are. */
    record Direct<T>(T value) implements Holder<T> {}
}

// Stand-in for Minecraft's RegistryAccess, for running the mod without the game.
package net.minecraft.core;

import net.minecraft.resources.ResourceKey;

public interface RegistryAccess extends HolderLookup.Provider {
    /** Stand-in: the one access over every registry made (the built-in ones and the loader's). */
    RegistryAccess BUILTIN = new RegistryAccess() {};

    default <T> Registry<T> registryOrThrow(ResourceKey<? extends Registry<T>> key) {
        Registry<T> r = Registry.byKey(key);
        if (r == null) throw new IllegalStateException("Missing registry " + key);
        return r;
    }
}

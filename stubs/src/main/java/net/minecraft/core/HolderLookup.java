// Stand-in for Minecraft's HolderLookup, for running the mod without the game.
package net.minecraft.core;

import net.minecraft.resources.ResourceKey;

public interface HolderLookup {
    /** Looks entries up in the registries by key (see {@link Registry#byKey}). */
    interface Provider {
        default <T> Holder<T> holderOrThrow(ResourceKey<T> key) {
            Registry<T> registry = Registry.byKey(net.minecraft.resources.ResourceKey.<T>createRegistryKey(key.registry()));
            T value = registry == null ? null : registry.getOptional(key.location()).orElse(null);
            if (value == null) throw new IllegalStateException("Missing element " + key);
            return Holder.direct(value);
        }
    }
}

// Stand-in for NeoForge's DeferredHolder, for running the mod without the game.
package net.neoforged.neoforge.registries;

import java.util.function.Supplier;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

/** Points at a registry entry by key; bound once the entry is in the registry, get() throws before. */
public class DeferredHolder<R, T extends R> implements Holder<R>, Supplier<T> {
    private final ResourceKey<R> key;
    private T value;

    protected DeferredHolder(ResourceKey<R> key) {
        this.key = key;
    }

    @Override
    public T get() {
        T bound = lookup();
        if (bound == null) throw new IllegalStateException("Registry entry not present: " + key.location());
        return bound;
    }

    @Override
    public T value() {
        return get();
    }

    public ResourceLocation getId() {
        return key.location();
    }

    @SuppressWarnings("unchecked")
    private T lookup() {
        if (value == null) {
            Registry<R> registry = findRegistry(ResourceKey.createRegistryKey(key.registry()));
            if (registry != null) value = (T) registry.getOptional(key.location()).orElse(null);
        }
        return value;
    }

    /** The registry of that key; KNOWN's initialiser makes the built-in and NeoForge registries exist first. */
    static <R> Registry<R> findRegistry(ResourceKey<? extends Registry<R>> registryKey) {
        return Registry.byKey(registryKey);
    }

    @Override
    public String toString() {
        return "DeferredHolder[" + key.location() + "]";
    }
}

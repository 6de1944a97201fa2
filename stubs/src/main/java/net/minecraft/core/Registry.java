// Stand-in for Minecraft's Registry, for running the mod without the game.
package net.minecraft.core;

import java.util.*;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;

/**
 * Maps ids to objects both ways, and holds tag membership. Every registry made is findable by its key through
 * {@link #byKey}. Lookups first make sure the vanilla entries are there ({@link BuiltInRegistries#bootstrap()}).
 */
public class Registry<T> implements Iterable<T> {
    private static final Map<ResourceKey<?>, Registry<?>> ALL = new LinkedHashMap<>();
    private final ResourceKey<? extends Registry<T>> key;
    private final Map<ResourceLocation, T> byId = new LinkedHashMap<>();
    private final Map<T, ResourceLocation> byValue = new IdentityHashMap<>();
    private final Map<TagKey<T>, Set<T>> tags = new LinkedHashMap<>();
    private final ResourceLocation defaultId;

    public Registry(ResourceKey<? extends Registry<T>> key) {
        this(key, null);
    }

    /** Stand-in: a defaulted registry when defaultId is set: get gives that entry for a null or unknown id (BLOCK gives air). */
    public Registry(ResourceKey<? extends Registry<T>> key, ResourceLocation defaultId) {
        this.key = key;
        this.defaultId = defaultId;
        synchronized (ALL) { ALL.put(key, this); }
    }

    /** Stand-in: the registry made for this key, or null. */
    @SuppressWarnings("unchecked")
    public static <T> Registry<T> byKey(ResourceKey<? extends Registry<T>> key) {
        BuiltInRegistries.bootstrap();
        synchronized (ALL) { return (Registry<T>) ALL.get(key); }
    }

    /** Stand-in: adds an entry (returns it). An id may be bound once. */
    public synchronized <V extends T> V register(ResourceLocation id, V value) {
        if (byId.containsKey(id)) throw new IllegalStateException("Duplicate id " + id + " in " + key.location());
        byId.put(id, value);
        byValue.put(value, id);
        return value;
    }

    /** Stand-in: puts values in a tag (the game loads tags from data packs). */
    @SafeVarargs
    public final synchronized void addToTag(TagKey<T> tag, T... values) {
        Collections.addAll(tags.computeIfAbsent(tag, t -> Collections.newSetFromMap(new IdentityHashMap<>())), values);
    }

    private Map<ResourceLocation, T> ids() { BuiltInRegistries.bootstrap(); return byId; }

    public T get(ResourceLocation id) { Map<ResourceLocation, T> m = ids(); synchronized (this) { T t = id == null ? null : m.get(id); return t != null || defaultId == null ? t : m.get(defaultId); } }
    public Optional<T> getOptional(ResourceLocation id) { Map<ResourceLocation, T> m = ids(); synchronized (this) { return Optional.ofNullable(id == null ? null : m.get(id)); } }
    public ResourceLocation getKey(T value) { ids(); synchronized (this) { return byValue.get(value); } }
    public Set<ResourceLocation> keySet() { Map<ResourceLocation, T> m = ids(); synchronized (this) { return Collections.unmodifiableSet(new LinkedHashSet<>(m.keySet())); } }
    public boolean isInTag(TagKey<T> tag, T value) { ids(); synchronized (this) { Set<T> s = tags.get(tag); return s != null && s.contains(value); } }
    @Override public Iterator<T> iterator() { Map<ResourceLocation, T> m = ids(); synchronized (this) { return new ArrayList<>(m.values()).iterator(); } }
    @Override public String toString() { return "Registry[" + key.location() + "]"; }
}

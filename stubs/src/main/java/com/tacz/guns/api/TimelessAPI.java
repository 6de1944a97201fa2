// Stand-in for TaCZ's TimelessAPI, for running the mod without the game.
package com.tacz.guns.api;

import com.tacz.guns.resource.index.CommonGunIndex;
import java.util.AbstractMap;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import net.minecraft.resources.ResourceLocation;

/** The gun index. TaCZ fills it from gun packs; here the host or a test fills it with {@link #registerGun}. */
public final class TimelessAPI {
    private static final Map<ResourceLocation, CommonGunIndex> GUNS = new LinkedHashMap<>();

    private TimelessAPI() {}

    /** Stand-in: adds or replaces a gun kind (a null index stands for a broken entry). */
    public static synchronized void registerGun(ResourceLocation id, CommonGunIndex index) { GUNS.put(id, index); }

    /** Stand-in: empties the index. */
    public static synchronized void clearGuns() { GUNS.clear(); }

    public static synchronized Optional<CommonGunIndex> getCommonGunIndex(ResourceLocation id) {
        return Optional.ofNullable(id == null ? null : GUNS.get(id));
    }

    /** A snapshot of the index, in registration order. */
    public static synchronized Set<Map.Entry<ResourceLocation, CommonGunIndex>> getAllCommonGunIndex() {
        Set<Map.Entry<ResourceLocation, CommonGunIndex>> copy = new LinkedHashSet<>();
        for (Map.Entry<ResourceLocation, CommonGunIndex> e : GUNS.entrySet()) copy.add(new AbstractMap.SimpleImmutableEntry<>(e.getKey(), e.getValue()));
        return Collections.unmodifiableSet(copy);
    }
}

// Stand-in for FML's ModList, for running the mod without the game.
package net.neoforged.fml;

import java.util.Collection;
import java.util.Set;

public final class ModList {
    private static ModList current = new ModList(Set.of());

    private final Set<String> mods;

    private ModList(Collection<String> mods) {
        this.mods = Set.copyOf(mods);
    }

    public static ModList get() {
        return current;
    }

    /** Stand-in: the host names the mods that are present. */
    public static void setLoadedMods(Collection<String> ids) {
        current = new ModList(ids);
    }

    public boolean isLoaded(String modId) {
        return mods.contains(modId);
    }
}

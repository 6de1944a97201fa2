// Stand-in for Minecraft's LevelEntityGetter, for running the mod without the game.
package net.minecraft.world.level.entity;

import java.util.UUID;

/** Read access to a level's entities. */
public interface LevelEntityGetter<T> {
    /** A snapshot of all entities in the level. */
    Iterable<T> getAll();
    T get(UUID uuid);
    T get(int id);
}

// Stand-in for Minecraft's LevelResource, for running the mod without the game.
package net.minecraft.world.level.storage;

/** A place inside the world folder, by relative path. */
public class LevelResource {
    public static final LevelResource ROOT = new LevelResource(".");
    private final String id;

    public LevelResource(String id) { this.id = id; }

    public String getId() { return id; }
    @Override public String toString() { return "/" + id; }
}

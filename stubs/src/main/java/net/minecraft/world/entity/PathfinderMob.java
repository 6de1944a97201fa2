// Stand-in for Minecraft's PathfinderMob, for running the mod without the game.
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

/** A mob that would walk paths in the game; no pathfinding here. */
public abstract class PathfinderMob extends Mob {
    protected PathfinderMob(EntityType<? extends PathfinderMob> type, Level level) { super(type, level); }
}

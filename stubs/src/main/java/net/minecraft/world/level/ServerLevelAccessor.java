// Stand-in for Minecraft's ServerLevelAccessor, for running the mod without the game.
package net.minecraft.world.level;

public interface ServerLevelAccessor extends LevelAccessor {
}

// Stand-in for Minecraft's Enemy, for running the mod without the game.
package net.minecraft.world.entity.monster;

/** Marks hostile mobs. */
public interface Enemy {}

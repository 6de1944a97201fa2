// Stand-in for Minecraft's SpawnGroupData, for running the mod without the game.
package net.minecraft.world.entity;

/** Data a group of mobs spawned together shares; opaque here. */
public interface SpawnGroupData {}

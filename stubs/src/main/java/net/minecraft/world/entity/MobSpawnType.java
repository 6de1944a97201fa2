// Stand-in for Minecraft's MobSpawnType, for running the mod without the game.
package net.minecraft.world.entity;

public enum MobSpawnType { EVENT }

// Stand-in for Minecraft's MobSpawnType, for running the mod without the game.
package net.minecraft.world.entity;

public enum MobSpawnType { NATURAL, CHUNK_GENERATION, SPAWNER, STRUCTURE, BREEDING, MOB_SUMMONED, REINFORCEMENT, TRIGGERED, SPAWN_EGG, COMMAND, CONVERSION, EVENT }

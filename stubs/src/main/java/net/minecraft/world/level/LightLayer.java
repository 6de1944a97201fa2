// Stand-in for Minecraft's LightLayer, for running the mod without the game.
package net.minecraft.world.level;

public enum LightLayer { SKY, BLOCK }

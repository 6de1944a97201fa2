// Stand-in for Minecraft's SoundSource, for running the mod without the game.
package net.minecraft.sounds;

public enum SoundSource { BLOCKS, HOSTILE }

// Stand-in for Minecraft's InteractionHand, for running the mod without the game.
package net.minecraft.world;

public enum InteractionHand { MAIN_HAND }

// Stand-in for Minecraft's ItemDisplayContext, for running the mod without the game.
package net.minecraft.world.item;

public enum ItemDisplayContext { THIRD_PERSON_RIGHT_HAND }

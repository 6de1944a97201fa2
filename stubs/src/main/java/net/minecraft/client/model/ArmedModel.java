// Stand-in for Minecraft's ArmedModel, for running the mod without the game.
package net.minecraft.client.model;

/** Marks a model that places held items itself (its renderer draws them at the hand). */
public interface ArmedModel {
}

// Stand-in for Minecraft's Model, for running the mod without the game.
package net.minecraft.client.model;

/** Base of every model; concrete models keep their parts in ModelPart fields. */
public abstract class Model {
    protected Model() {}
}

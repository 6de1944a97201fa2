// Stand-in for Minecraft's EntityModel, for running the mod without the game.
package net.minecraft.client.model;

import net.minecraft.world.entity.Entity;

/** A model drawn for an entity of type T. */
public abstract class EntityModel<T extends Entity> extends Model {
    protected EntityModel() {}
}

// Stand-in for Minecraft's ModelLayerLocation, for running the mod without the game.
package net.minecraft.client.model.geom;

import net.minecraft.resources.ResourceLocation;

/** Names one baked model layer: the model id plus a layer name such as "main". */
public record ModelLayerLocation(ResourceLocation model, String layer) {
    @Override
    public String toString() { return model + "#" + layer; }
}

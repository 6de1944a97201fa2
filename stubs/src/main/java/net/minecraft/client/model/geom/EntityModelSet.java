// Stand-in for Minecraft's EntityModelSet, for running the mod without the game.
package net.minecraft.client.model.geom;

import java.util.HashMap;
import java.util.Map;

/** The model roots known to the client, by layer. Tests and the host fill it with {@link #put}; each bake gives a fresh copy, as the game bakes a new tree. */
public class EntityModelSet {
    private final Map<ModelLayerLocation, ModelPart> roots = new HashMap<>();

    /** Stand-in: makes a layer's root part known. */
    public synchronized void put(ModelLayerLocation layer, ModelPart root) {
        roots.put(layer, root);
    }

    public synchronized ModelPart bakeLayer(ModelLayerLocation layer) {
        ModelPart root = roots.get(layer);
        if (root == null) throw new IllegalArgumentException("No model for layer " + layer);
        return root.bakeCopy();
    }
}

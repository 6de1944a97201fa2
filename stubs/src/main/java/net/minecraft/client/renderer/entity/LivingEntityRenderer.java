// Stand-in for Minecraft's LivingEntityRenderer, for running the mod without the game.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.model.EntityModel;
import net.minecraft.world.entity.LivingEntity;

/** Draws a living entity with its model M. Renderers of entities drawn at another size override {@link #scale}. */
public class LivingEntityRenderer<T extends LivingEntity, M extends EntityModel<T>> {
    protected M model;

    public LivingEntityRenderer(M model) {
        this.model = model;
    }

    public M getModel() { return model; }

    /** Applies the entity's render size to the pose; the base renderer draws at model size, so it adds nothing. */
    protected void scale(T entity, PoseStack poseStack, float partialTick) {
    }
}

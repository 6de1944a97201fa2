// Stand-in for Minecraft's ModelPart, for running the mod without the game.
package net.minecraft.client.model.geom;

import com.mojang.blaze3d.vertex.PoseStack;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.NoSuchElementException;
import org.joml.Quaternionf;

/** One part of a model tree: an offset in pixels, rotations in radians, a scale and named children. */
public final class ModelPart {
    public float x, y, z;
    public float xRot, yRot, zRot;
    public float xScale = 1.0F, yScale = 1.0F, zScale = 1.0F;
    private final Map<String, ModelPart> children;

    /** Children keep the iteration order of the given map. */
    public ModelPart(Map<String, ModelPart> children) {
        this.children = new LinkedHashMap<>(children);
    }

    public ModelPart getChild(String name) {
        ModelPart child = children.get(name);
        if (child == null) throw new NoSuchElementException("Can't find part " + name);
        return child;
    }

    /** Stand-in: a fresh copy of this tree at its current pose, as baking a layer gives. */
    ModelPart bakeCopy() {
        Map<String, ModelPart> copies = new LinkedHashMap<>();
        children.forEach((name, child) -> copies.put(name, child.bakeCopy()));
        ModelPart copy = new ModelPart(copies);
        copy.x = x; copy.y = y; copy.z = z;
        copy.xRot = xRot; copy.yRot = yRot; copy.zRot = zRot;
        copy.xScale = xScale; copy.yScale = yScale; copy.zScale = zScale;
        return copy;
    }

    /** Moves the pose to this part's pivot (pixels are 1/16 of a block), rotates Z then Y then X, then scales. */
    public void translateAndRotate(PoseStack poseStack) {
        poseStack.translate(x / 16.0F, y / 16.0F, z / 16.0F);
        if (xRot != 0.0F || yRot != 0.0F || zRot != 0.0F) {
            poseStack.mulPose(new Quaternionf().rotationZYX(zRot, yRot, xRot));
        }
        if (xScale != 1.0F || yScale != 1.0F || zScale != 1.0F) {
            poseStack.scale(xScale, yScale, zScale);
        }
    }
}

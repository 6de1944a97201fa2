// Stand-in for Minecraft's ItemInHandRenderer, for running the mod without the game.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import org.joml.Matrix4f;

/** Draws held items. The stand-in records each draw: what, for whom, and with which pose matrix. */
public class ItemInHandRenderer {
    /** Stand-in: one item draw, with a copy of the pose matrix at the time of the call. */
    public record Drawn(LivingEntity entity, ItemStack stack, ItemDisplayContext context, boolean leftHand,
                        Matrix4f pose, MultiBufferSource buffers, int packedLight) {}

    private final List<Drawn> drawn = Collections.synchronizedList(new ArrayList<>());

    public void renderItem(LivingEntity entity, ItemStack stack, ItemDisplayContext context, boolean leftHand,
                           PoseStack poseStack, MultiBufferSource buffers, int packedLight) {
        drawn.add(new Drawn(entity, stack, context, leftHand, new Matrix4f(poseStack.last().pose()), buffers, packedLight));
    }

    /** Stand-in: the draws so far, oldest first (a live list; tests may clear it). */
    public List<Drawn> drawn() { return drawn; }
}

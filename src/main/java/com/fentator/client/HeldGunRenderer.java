/*
 * Draws the main-hand gun item on living entities whose model does not implement ArmedModel, after
 * the entity itself has rendered. It rebuilds the model's space on the event's pose stack and
 * follows the right-arm part chain found by ModelHandParts down to the hand. It then applies the
 * configured scale, pitch, reach and offsets and hands the item to the in-hand item renderer.
 * Every transform sits between one push and one pop, so the stack is left as it was.
 */
package com.fentator.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import com.fentator.config.FentaTorConfig;
import com.tacz.guns.api.item.IGun;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.ArmedModel;
import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.client.event.RenderLivingEvent;
import ru.velrotor.sporesuite.Module;

public final class HeldGunRenderer {
  private static final double MODEL_OFFSET_Y = -1.501;
  /**
   * Used only when no right-arm chain is found: a fixed spot 0.3125 along -X and 0.125 along +Y in
   * model space.
   */
  private static final double FALLBACK_HAND_X = -5.0 / 16.0;
  private static final double FALLBACK_HAND_Y = 0.5 / 4.0;
  private static final float AIMING_PITCH_DEGREES = -90.0F;

  private HeldGunRenderer() {}

  @SubscribeEvent
  public static void onRenderLivingPost(RenderLivingEvent.Post<LivingEntity, EntityModel<LivingEntity>> event) {
    if (!Module.isEnabled(Module.GUNS) || !FentaTorConfig.HAND_GUN_ON_CUSTOM_MODELS.get()) return;

    LivingEntity entity = event.getEntity();
    ItemStack stack = entity.getMainHandItem();
    if (stack.isEmpty() || !(stack.getItem() instanceof IGun)) return;

    LivingEntityRenderer<LivingEntity, EntityModel<LivingEntity>> renderer = event.getRenderer();
    EntityModel<LivingEntity> model = renderer.getModel();
    if (model instanceof ArmedModel) return;

    PoseStack poseStack = event.getPoseStack();
    poseStack.pushPose();
    try {
      applyModelSpace(entity, renderer, model, poseStack, event.getPartialTick());

      float scale = FentaTorConfig.HAND_GUN_SCALE.get().floatValue();
      poseStack.scale(scale, scale, scale);

      float reach = FentaTorConfig.HAND_GUN_REACH.get().floatValue();
      // With a configured pitch of 0 the gun is turned -90 degrees about X, then 180 degrees about
      // Y, before the hand offset and reach are applied.
      poseStack.mulPose(Axis.XP.rotationDegrees(-90.0F + FentaTorConfig.HAND_GUN_PITCH.get().floatValue()));
      poseStack.mulPose(Axis.YP.rotationDegrees(180.0F));
      poseStack.translate(-0.0625F, 0.125F, -reach);
      applyUserTweak(poseStack);

      Minecraft.getInstance()
          .getEntityRenderDispatcher()
          .getItemInHandRenderer()
          .renderItem(entity, stack, ItemDisplayContext.THIRD_PERSON_RIGHT_HAND, false,
              poseStack, event.getMultiBufferSource(), event.getPackedLight());
    } finally {
      // Popping in finally restores the stack even if scaling, a config read or item rendering
      // throws.
      poseStack.popPose();
    }
  }

  private static void applyModelSpace(
      LivingEntity entity,
      LivingEntityRenderer<?, ?> renderer,
      EntityModel<LivingEntity> model,
      PoseStack poseStack,
      float partialTick
  ) {
    // This follows the living renderer's order: body yaw, flip, entity scale, then the -1.501 Y
    // shift. Model part offsets only line up in that space.
    poseStack.mulPose(Axis.YP.rotationDegrees(180.0F - Mth.rotLerp(partialTick, entity.yBodyRotO, entity.yBodyRot)));
    poseStack.scale(-1.0F, -1.0F, 1.0F);
    EntityScaling.apply(renderer, entity, poseStack, partialTick);
    poseStack.translate(0.0, MODEL_OFFSET_Y, 0.0);

    List<ModelPart> path = ModelHandParts.rightArmChain(model);
    if (path.isEmpty()) {
      poseStack.translate(FALLBACK_HAND_X, FALLBACK_HAND_Y, 0.0);
    } else {
      for (ModelPart part : path) {
        part.translateAndRotate(poseStack);
      }
      // READY cancels the arm's own pitch and adds a fixed -90 degrees. An arm with xRot -0.5
      // radians (about -28.6 degrees) gets a rotation of about 28.6 - 90 = -61.4 degrees.
      if (FentaTorConfig.HAND_GUN_HOLD.get() == FentaTorConfig.HandGunHold.READY) {
        ModelPart hand = path.get(path.size() - 1);
        poseStack.mulPose(Axis.XP.rotationDegrees((float) -Math.toDegrees(hand.xRot) + AIMING_PITCH_DEGREES));
      }
    }
  }

  private static void applyUserTweak(PoseStack poseStack) {
    poseStack.translate(FentaTorConfig.HAND_GUN_OFFSET_X.get(),
        FentaTorConfig.HAND_GUN_OFFSET_Y.get(),
        FentaTorConfig.HAND_GUN_OFFSET_Z.get());
  }
}

/*
 * Finds a renderer's own per-entity scaling method by reflection and replays it on a pose stack,
 * so extra geometry lands in the same scaled space as the entity's model. The lookup walks the
 * renderer's class chain once per renderer class and later calls reuse the cached Method. A failed
 * lookup or a failed call just skips the scaling step.
 */
package com.fentator.client;

import com.mojang.blaze3d.vertex.PoseStack;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.world.entity.LivingEntity;

final class EntityScaling {
  private static final Map<Class<?>, Optional<Method>> CACHE = new ConcurrentHashMap<>();

  private EntityScaling() {}

  static void apply(LivingEntityRenderer<?, ?> renderer, LivingEntity entity, PoseStack poseStack, float tickDelta) {
    // A class with no match is cached as an empty Optional, so the search is not repeated for it.
    Method method = CACHE.computeIfAbsent(renderer.getClass(), cls -> Optional.ofNullable(locate(cls))).orElse(null);
    if (method == null) return;

    try {
      method.invoke(renderer, entity, poseStack, tickDelta);
    } catch (ReflectiveOperationException | RuntimeException ignored) {
      // Last-resort path: call is fully crash-proofed.
    }
  }

  private static Method locate(Class<?> rendererClass) {
    for (Class<?> owner = rendererClass; owner != null && owner != Object.class; owner = owner.getSuperclass()) {
      for (Method method : owner.getDeclaredMethods()) {
        if (isEntityScale(method)) {
          try {
            method.setAccessible(true);
            return method;
          } catch (RuntimeException ignored) {
            // Try the next candidate.
          }
        }
      }
    }
    return null;
  }

  private static boolean isEntityScale(Method method) {
    int modifiers = method.getModifiers();
    if (Modifier.isStatic(modifiers) || Modifier.isAbstract(modifiers) || method.isSynthetic() || method.isBridge()) {
      return false;
    }
    // A candidate must be a non-static void method taking a LivingEntity subtype, a PoseStack and
    // a float, in that order.
    if (method.getReturnType() != void.class || method.getParameterCount() != 3) return false;

    Class<?>[] parameters = method.getParameterTypes();
    return LivingEntity.class.isAssignableFrom(parameters[0])
        && parameters[1] == PoseStack.class
        && parameters[2] == float.class;
  }
}

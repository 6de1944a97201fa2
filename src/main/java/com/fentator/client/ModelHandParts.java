/*
 * Finds by reflection the chain of model parts leading from a model's top level to its right arm,
 * so a caller can apply each part's transform in turn and end up in hand space. score rates part
 * names, walk searches the part tree depth-first and keeps the best-scoring path, and find tries
 * the model's root first and its ModelPart fields second. Children are read through a Map field of
 * ModelPart that is located once, and results are cached per model instance.
 */
package com.fentator.client;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.WeakHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.Model;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;

public final class ModelHandParts {
  /**
   * score returns only 0, 65, 70, 80 or 100, so this threshold accepts any name that score matches
   * at all.
   */
  private static final int ACCEPT_SCORE = 60;
  /**
   * Weak keys let a model that is no longer referenced drop out of the cache; the synchronized
   * wrapper guards concurrent access.
   */
  private static final Map<Model, Optional<List<ModelPart>>> CACHE = Collections.synchronizedMap(new WeakHashMap<>());
  private static volatile Field childrenField;
  /**
   * Kept apart from childrenField so that a search that found nothing is not repeated.
   */
  private static volatile boolean childrenFieldSearched;

  private ModelHandParts() {}

  public static List<ModelPart> rightArmChain(Model model) {
    // The result is kept per model instance, since the chain holds that instance's own parts. A
    // failed search is cached too and returns an empty list.
    return CACHE.computeIfAbsent(model, key -> Optional.ofNullable(find(model))).orElse(List.of());
  }

  private static List<ModelPart> find(Model model) {
    BestMatch best = new BestMatch();

    // The layer is named by a static ModelLayerLocation field; the model's own root, matched against
    // the baked layer, gives part names from the layer definition.
    ModelPart root = rootOf(model);
    if (root != null) {
      Map<String, ModelPart> children = childrenOf(root);
      if (children != null) {
        for (Map.Entry<String, ModelPart> child : children.entrySet()) {
          if (child.getValue() == null) continue;
          // The root itself is not added to the chain; each path starts at one of its top-level
          // children.
          walk(child.getValue(), child.getKey(), new ArrayList<>(), best);
        }
      }
    }

    if (best.score < ACCEPT_SCORE) {
      for (Field field : modelPartFields(model.getClass())) {
        ModelPart part = read(field, model);
        if (part != null) walk(part, field.getName(), new ArrayList<>(), best);
      }
    }

    return best.score >= ACCEPT_SCORE ? best.path : null;
  }

  private static ModelPart rootOf(Model model) {
    ModelLayerLocation layer = layerLocation(model.getClass());
    if (layer == null) return null;

    ModelPart baked;
    try {
      baked = Minecraft.getInstance().getEntityModels().bakeLayer(layer);
    } catch (RuntimeException ignored) {
      return null;
    }
    // Baking gives a fresh copy that is never animated, so only its top-level names are used: the
    // model's part field with the same children is its root.
    Map<String, ModelPart> names = childrenOf(baked);
    for (Field field : modelPartFields(model.getClass())) {
      ModelPart part = read(field, model);
      Map<String, ModelPart> children = part == null ? null : childrenOf(part);
      // The key sets must be equal, so a field whose children match only in part is not taken as
      // the root.
      if (names != null && children != null && children.keySet().equals(names.keySet())) return part;
    }
    return null;
  }

  private static ModelLayerLocation layerLocation(Class<?> modelClass) {
    for (Class<?> owner = modelClass; owner != null && owner != Object.class; owner = owner.getSuperclass()) {
      for (Field field : owner.getDeclaredFields()) {
        // The first static ModelLayerLocation field that can be read with a non-null value wins;
        // the model class is checked before its superclasses.
        if (!Modifier.isStatic(field.getModifiers()) || !ModelLayerLocation.class.isAssignableFrom(field.getType())) continue;
        try {
          field.setAccessible(true);
          if (field.get(null) instanceof ModelLayerLocation layer) return layer;
        } catch (ReflectiveOperationException | RuntimeException ignored) {
          // Try the next static layer field.
        }
      }
    }
    return null;
  }

  private static void walk(ModelPart part, String name, List<ModelPart> chain, BestMatch best) {
    chain.add(part);

    int score = score(name);
    // The comparison is strict, so on a tie the first path reached in map iteration order is kept.
    if (score > best.score) {
      best.score = score;
      best.path = new ArrayList<>(chain);
    }

    Map<String, ModelPart> children = childrenOf(part);
    if (children != null) {
      for (Map.Entry<String, ModelPart> child : children.entrySet()) {
        ModelPart childPart = child.getValue();
        if (childPart != null) walk(childPart, child.getKey(), chain, best);
      }
    }

    // Removing the part on the way out keeps the shared chain equal to the current path.
    chain.remove(chain.size() - 1);
  }

  private static int score(String rawName) {
    if (rawName == null) return 0;
    // Names are lowercased and cut down to letters and digits first. Right_Arm becomes rightarm
    // and scores 100, rightArmLower scores 80 for its prefix, armRight2 scores 70 and handArm
    // scores 65, while leftArm scores 0.
    String name = rawName.toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9]", "");
    if (name.isEmpty() || !name.contains("arm")) return 0;
    if (name.contains("left") || name.contains("leg") || name.contains("fungus") || name.contains("crown")) return 0;
    if (name.equals("rightarm")) return 100;
    if (name.startsWith("rightarm") || name.endsWith("rightarm")) return 80;
    if (name.contains("right")) return 70;
    if (name.contains("hand")) return 65;
    return 0;
  }

  private static List<Field> modelPartFields(Class<?> modelClass) {
    List<Field> fields = new ArrayList<>();
    for (Class<?> owner = modelClass; owner != null && owner != Object.class; owner = owner.getSuperclass()) {
      for (Field field : owner.getDeclaredFields()) {
        if (Modifier.isStatic(field.getModifiers()) || field.isSynthetic()) continue;
        if (!ModelPart.class.isAssignableFrom(field.getType())) continue;
        try {
          field.setAccessible(true);
        } catch (RuntimeException ignored) {
          continue;
        }
        fields.add(field);
      }
    }
    return fields;
  }

  private static ModelPart read(Field field, Model model) {
    try {
      return (ModelPart) field.get(model);
    } catch (ReflectiveOperationException | RuntimeException ignored) {
      return null;
    }
  }

  private static Map<String, ModelPart> childrenOf(ModelPart part) {
    Field field = childrenField();
    if (field == null) return null;

    try {
      Object value = field.get(part);
      return value instanceof Map<?, ?> children ? (Map<String, ModelPart>) children : null;
    } catch (ReflectiveOperationException | RuntimeException ignored) {
      return null;
    }
  }

  private static Field childrenField() {
    // Double-checked locking: both fields are volatile and childrenField is written before the
    // flag, so a thread that sees the flag set also sees the located field, or null.
    if (!childrenFieldSearched) {
      synchronized (ModelHandParts.class) {
        if (!childrenFieldSearched) {
          childrenField = locateChildrenField();
          childrenFieldSearched = true;
        }
      }
    }
    return childrenField;
  }

  private static Field locateChildrenField() {
    for (Field field : ModelPart.class.getDeclaredFields()) {
      if (Modifier.isStatic(field.getModifiers())) continue;
      if (!Map.class.isAssignableFrom(field.getType())) continue;
      // The field is chosen by its declared generic type Map<String, ModelPart> rather than by
      // name, taking the first such instance field that can be made accessible.
      if (!(field.getGenericType() instanceof ParameterizedType generic)) continue;

      Type[] args = generic.getActualTypeArguments();
      if (args.length != 2 || args[0] != String.class || args[1] != ModelPart.class) continue;
      try {
        field.setAccessible(true);
        return field;
      } catch (RuntimeException ignored) {
        // Try the next candidate.
      }
    }
    return null;
  }

  /**
   * Result shared across one search: the best score so far, starting at 0, and a copy of the chain
   * that earned it.
   */
  private static final class BestMatch {
    private int score;
    private List<ModelPart> path;
  }
}

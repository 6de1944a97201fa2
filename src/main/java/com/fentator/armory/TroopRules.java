/*
 * Decides from an entity type's registry id whether a mob counts as a spore mob, a giver or a
 * troop, and reads the id lists and the recipient mode from FentaTorConfig on every call. isTroop
 * filters in a fixed order: it wants a hostile Mob in the spore namespace that is not a giver,
 * then it checks the exclusion list, then the extra list, and last the mode.
 */
package com.fentator.armory;

import com.fentator.config.FentaTorConfig;

import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.monster.Enemy;

public final class TroopRules {
  public static final String SPORE_NAMESPACE = "spore";

  private TroopRules() {}

  public static boolean isSporeEntity(Entity entity) {
    return SPORE_NAMESPACE.equals(idOf(entity).getNamespace());
  }

  public static boolean isGiver(Entity entity) {
    return FentaTorConfig.GIVERS.get().contains(idOf(entity).toString());
  }

  /**
   * The exclusion list is checked before the extra list, so an id listed in both is rejected.
   */
  public static boolean isTroop(Entity entity) {
    if (!(entity instanceof Mob mob) || !(mob instanceof Enemy)) return false;
    if (!isSporeEntity(mob) || isGiver(mob)) return false;
    String id = idOf(mob).toString();
    if (FentaTorConfig.EXCLUDED_RECIPIENTS.get().contains(id)) return false;
    if (FentaTorConfig.EXTRA_RECIPIENTS.get().contains(id)) return true;

    String path = idOf(mob).getPath();
    return switch (FentaTorConfig.RECIPIENT_MODE.get()) {
      case INFECTED_ONLY -> isInfectedTier(path);
      case INFECTED_AND_EVOLVED -> isInfectedTier(path) || FentaTorConfig.EVOLVED_RECIPIENTS.get().contains(id);
      case ALL_SPORE_MOBS -> true;
    };
  }

  private static boolean isInfectedTier(String path) {
    // Only the path part of the id is tested, so spore:inf_x qualifies while spore:x_inf does not.
    return path.startsWith("inf_");
  }

  private static ResourceLocation idOf(Entity entity) {
    return EntityType.getKey(entity.getType());
  }
}

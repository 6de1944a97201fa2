// Stand-in for the Spore mod's UtilityEntity, for running the mod without the game.
package com.Harbinger.Spore.Sentities.BaseEntities;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.level.Level;

/** A spore creature that is not an infected: organoids, scents and the like. */
public class UtilityEntity extends PathfinderMob implements Enemy {
    public UtilityEntity(EntityType<? extends UtilityEntity> type, Level level) { super(type, level); }
}

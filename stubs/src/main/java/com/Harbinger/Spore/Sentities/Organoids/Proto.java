// Stand-in for the Spore mod's Proto (the Proto Hivemind), for running the mod without the game.
package com.Harbinger.Spore.Sentities.Organoids;

import com.Harbinger.Spore.Sentities.BaseEntities.UtilityEntity;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

/** The hive's brain organoid, with its biomass counter. */
public class Proto extends UtilityEntity {
    private int biomass;

    public Proto(EntityType<? extends Proto> type, Level level) { super(type, level); }

    public int getBiomass() { return biomass; }
    /** Adds (or with a negative amount takes) biomass; it never drops below 0. */
    public void addBiomass(int amount) { biomass = Math.max(0, biomass + amount); }

    @Override protected void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        tag.putInt("biomass", biomass);
    }

    @Override protected void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        biomass = tag.getInt("biomass");
    }
}

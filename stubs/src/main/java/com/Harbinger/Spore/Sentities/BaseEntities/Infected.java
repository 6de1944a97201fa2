// Stand-in for the Spore mod's Infected, for running the mod without the game.
package com.Harbinger.Spore.Sentities.BaseEntities;

import com.Harbinger.Spore.core.Sentities;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.Level;

/** An infected monster: its kills, evolution points, the spot it searches, and whether it is linked to the hive. */
public class Infected extends Monster {
    private int kills;
    private int evoPoints;
    private BlockPos searchPos;
    private boolean linked;
    private boolean blockBreaker;

    public Infected(EntityType<? extends Infected> type, Level level) {
        super(type, level);
        blockBreaker = Sentities.BLOCK_BREAKERS.contains(type);
    }

    public int getKills() { return kills; }
    public void setKills(int kills) { this.kills = kills; }
    public int getEvoPoints() { return evoPoints; }
    public void setEvoPoints(int evoPoints) { this.evoPoints = evoPoints; }
    public BlockPos getSearchPos() { return searchPos; }
    public void setSearchPos(BlockPos searchPos) { this.searchPos = searchPos == null ? null : searchPos.immutable(); }
    public boolean isLinked() { return linked; }
    public void setLinked(boolean linked) { this.linked = linked; }

    /** Whether this infected breaks blocks in its way (true for the breaker kinds in Sentities.BLOCK_BREAKERS). */
    public boolean additionalBreakingTriggers() { return blockBreaker; }
    /** Stand-in: overrides the breaker flag of this one mob. */
    public void setBlockBreaker(boolean blockBreaker) { this.blockBreaker = blockBreaker; }

    @Override protected void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        tag.putInt("kills", kills);
        tag.putInt("evolution", evoPoints);
        tag.putBoolean("linked", linked);
        if (searchPos != null) {
            tag.putInt("search_x", searchPos.getX());
            tag.putInt("search_y", searchPos.getY());
            tag.putInt("search_z", searchPos.getZ());
        }
    }

    @Override protected void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        kills = tag.getInt("kills");
        evoPoints = tag.getInt("evolution");
        linked = tag.getBoolean("linked");
        searchPos = tag.contains("search_x") ? new BlockPos(tag.getInt("search_x"), tag.getInt("search_y"), tag.getInt("search_z")) : null;
    }
}

// Stand-in for the Spore mod's LivingStructureBlocks, for running the mod without the game.
package com.Harbinger.Spore.SBlockEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/** The block entity of the hive mind block (spore:hive_spawn): the kills the mind has gathered. */
public class LivingStructureBlocks extends BlockEntity {
    private int kills;

    public LivingStructureBlocks(BlockPos pos, BlockState state) { super(pos, state); }

    public int getKills() { return kills; }

    public void setKills(int kills) {
        this.kills = kills;
        setChanged();
    }
}

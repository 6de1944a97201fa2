// Stand-in for Minecraft's BlockEntity, for running the mod without the game.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

/** Data kept at a block position for an EntityBlock; made and dropped by the level as the block is set and replaced. */
public class BlockEntity {
    protected final BlockPos worldPosition;
    private BlockState blockState;
    protected Level level;
    protected boolean remove;
    private boolean changed;

    public BlockEntity(BlockPos pos, BlockState state) { this.worldPosition = pos.immutable(); this.blockState = state; }

    public BlockState getBlockState() { return blockState; }
    public void setBlockState(BlockState state) { blockState = state; }
    public void setLevel(Level level) { this.level = level; }
    public void setRemoved() { remove = true; }
    public void setChanged() { changed = true; }
    @Override public String toString() { return getClass().getSimpleName() + "@" + worldPosition.toShortString() + "[" + blockState + "]"; }
}

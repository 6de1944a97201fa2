// Stand-in for Minecraft's LevelAccessor, for running the mod without the game.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.state.BlockState;

public interface LevelAccessor extends BlockGetter {
    RandomSource getRandom();
    boolean isClientSide();
    boolean setBlock(BlockPos pos, BlockState state, int flags);
    boolean hasChunk(int chunkX, int chunkZ);
    long getGameTime();
}

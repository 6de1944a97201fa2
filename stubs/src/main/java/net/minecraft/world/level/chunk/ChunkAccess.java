// Stand-in for Minecraft's ChunkAccess, for running the mod without the game.
package net.minecraft.world.level.chunk;

import java.util.Set;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.ChunkPos;

/** A 16x16 column of the world. */
public abstract class ChunkAccess implements BlockGetter {
    protected final ChunkPos chunkPos;

    protected ChunkAccess(ChunkPos pos) { this.chunkPos = pos; }

    public ChunkPos getPos() { return chunkPos; }
    /** Positions of the block entities in this chunk. */
    public abstract Set<BlockPos> getBlockEntitiesPos();
}

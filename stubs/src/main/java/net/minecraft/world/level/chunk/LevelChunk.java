// Stand-in for Minecraft's LevelChunk, for running the mod without the game.
package net.minecraft.world.level.chunk;

import java.util.Set;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/** A loaded chunk of a server level: a view on the level's blocks inside its column. */
public class LevelChunk extends ChunkAccess {
    private final ServerLevel level;

    public LevelChunk(ServerLevel level, ChunkPos pos) { super(pos); this.level = level; }

    private boolean inside(BlockPos p) { return p.getX() >> 4 == chunkPos.x && p.getZ() >> 4 == chunkPos.z; }

    @Override public Set<BlockPos> getBlockEntitiesPos() { return level.blockEntityPositionsIn(chunkPos); }
    @Override public BlockEntity getBlockEntity(BlockPos pos) { return inside(pos) ? level.getBlockEntity(pos) : null; }
    @Override public BlockState getBlockState(BlockPos pos) { return level.getBlockState(new BlockPos((chunkPos.x << 4) | (pos.getX() & 15), pos.getY(), (chunkPos.z << 4) | (pos.getZ() & 15))); }
    @Override public String toString() { return "LevelChunk" + chunkPos + " in " + level.dimension().location(); }
}

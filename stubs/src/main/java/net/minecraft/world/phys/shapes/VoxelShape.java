// Stand-in for Minecraft's VoxelShape, for running the mod without the game.
package net.minecraft.world.phys.shapes;

/** A block's collision shape: empty or the full cube. */
public final class VoxelShape {
    public static final VoxelShape EMPTY = new VoxelShape(false), BLOCK = new VoxelShape(true);
    private final boolean full;

    private VoxelShape(boolean full) { this.full = full; }

    public boolean isEmpty() { return !full; }
    @Override public String toString() { return full ? "VoxelShape[block]" : "VoxelShape[empty]"; }
}

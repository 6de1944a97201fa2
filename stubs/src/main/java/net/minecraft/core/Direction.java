// Stand-in for Minecraft's Direction, for running the mod without the game.
package net.minecraft.core;

public enum Direction {
    UP(0, 1, 0);

    private final int x, y, z;

    Direction(int x, int y, int z) { this.x = x; this.y = y; this.z = z; }
}

// Stand-in for Minecraft's ChatFormatting, for running the mod without the game.
package net.minecraft;

public enum ChatFormatting {
    DARK_GRAY, GRAY, GREEN, AQUA, RED
}

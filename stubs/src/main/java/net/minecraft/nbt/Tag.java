// Stand-in for Minecraft's NBT Tag, for running the mod without the game.
package net.minecraft.nbt;

public interface Tag {
    Tag copy();
}

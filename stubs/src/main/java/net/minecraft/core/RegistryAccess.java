// Stand-in for Minecraft's RegistryAccess, for running the mod without the game.
package net.minecraft.core;

public interface RegistryAccess extends HolderLookup.Provider {
    /** Stand-in: the one access over every registry made (the built-in ones and the loader's). */
    RegistryAccess BUILTIN = new RegistryAccess() {};
}

// Stand-in for Minecraft's ClientLevel, for running the mod without the game.
package net.minecraft.client.multiplayer;

/** The client's copy of the world; particles are created in one. It holds nothing the stand-ins read. */
public class ClientLevel {
}

// Stand-in for Minecraft's MultiBufferSource, for running the mod without the game.
package net.minecraft.client.renderer;

/** Where drawn geometry would go; the stand-ins draw nothing, so it has no members. */
public interface MultiBufferSource {
}
